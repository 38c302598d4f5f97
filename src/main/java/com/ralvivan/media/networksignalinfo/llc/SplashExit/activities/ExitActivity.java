/*
 * Runs the exit screen: it shows a grid of other apps, a yes/no panel, a rate prompt and a
 * thank-you dialog with a native ad. Each time the screen resumes it registers a connectivity
 * receiver whose callback, setNetworkdetail, either shows the cached list and asks the parser for
 * a fresh one when online, or rebuilds the list from JSON saved in preferences when offline. The
 * parser answers through OnAppListReceived, which stores the list in Globals.exitAppList before
 * displaying it. Tapping Yes shows a preloaded interstitial, or the thank-you dialog if none is
 * ready, and that dialog's done button ends the screen with RESULT_OK. No finishes at once.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.FontTextView;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter.ExitAdapter;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.parser.AppListJSONParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {
    private GridView rvApplist;
    private ExitAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Yes/no panel; it is revealed when the app list turns out empty, when no saved JSON exists
     * offline, or when Back is pressed.
     */
    private LinearLayout exit_dialog;
    private LinearLayout txtYes, txtNo;

    private InterstitialAd mInterstitialAd;
    private NativeAd nativeAd;
    /**
     * dialog is the thank-you dialog, built once in onCreate and shown only after Yes; rateDialog
     * is created only when the user has not rated yet.
     */
    private Dialog dialog, rateDialog;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    private FontTextView txtMoreApps;
    private LinearLayout nativeAdContainer;

    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView, so these
        // two lines cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        objAppListJSONParser = new AppListJSONParser();
        bindView();
        // The rate prompt opens one second after creation, unless the screen has closed by then.
        // It only appears if the user has never tapped its rate image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    RateDialog();
            }
        }, 1000);
        openThankyouDialog();
        // The interstitial is created and its load starts at creation, so it may be ready by the
        // time the user taps Yes.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    private void bindView() {
        rvApplist = findViewById(R.id.rvAppList);
        exit_dialog = findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);
        txtYes = findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtMoreApps = findViewById(R.id.txtMoreApps);
        txtMoreApps.setOnClickListener(this);
        txtNo = findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        rvApplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // The tapped position indexes Globals.exitAppList directly; this works because
                    // every call to setRecyclerView in this class passes that same list to the
                    // adapter.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.exitAppList.get(i).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setRecyclerView(ArrayList<AppList> objAppList) {
        rvApplist.setVisibility(View.VISIBLE);
        // An empty list gives nothing to browse, so the yes/no panel slides in straight away
        // instead of waiting for Back.
        if (objAppList.size() <= 0) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
        objAppListAdapter = new ExitAdapter(this, objAppList, false, true);
        rvApplist.setAdapter(objAppListAdapter);
    }

    public void setNetworkdetail() {
        // When online, any list already held in memory is shown at once and then replaced when the
        // exit-list request answers through OnAppListReceived.
        if (Globals.CheckNet(ExitActivity.this)) {
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            requestAppList(true);

        } else {
            showMoreApps();
        }
    }

    private void requestAppList(boolean isExit) {
        // This screen always passes true; the false branch selects the splash list endpoint
        // instead.
        if (isExit)
            objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_exit/", isExit);
        else
            objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_splash/", isExit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh receiver bound to this screen is registered on each resume and unregistered in
        // onPause, so network callbacks only arrive while the screen is in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // nativeAd is always set by this point, because onCreate calls openThankyouDialog, which
        // calls showNativeAd.
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen: it only reveals the panel, and once the panel is visible
        // Back does nothing, so leaving goes through Yes, No or the thank-you dialog.
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> bottomBanner, boolean isExit) {
        // Replies for the splash list are ignored here; a null reply becomes an empty list, which
        // in turn reveals the yes/no panel.
        if (isExit) {
            if (bottomBanner != null) {
                Globals.exitAppList = bottomBanner;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.exitAppList);
        }

    }

    private void showMoreApps() {
        // Offline fallback using the last exit-list JSON kept in preferences under "exit_json";
        // with nothing saved, only the yes/no panel is shown.
        String jsonString = Globals.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(jsonString)) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
                // If status is false the grid and panel are left as they are; a parse error is
                // only printed and likewise changes nothing on screen.
                if (jsonObject.getBoolean("status")) {
                    // Each link replaces the global value only when present and non-empty, so an
                    // earlier value survives a payload that lacks it.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        Globals.accountLink = jsonObject.optString("ac_link");
                    }
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = jsonObject.optString("privacy_link");
                    }
                    // A missing "data" array throws JSONException and ends up in the catch below;
                    // an empty array yields an empty list, which reveals the panel.
                    JSONArray d = jsonObject.getJSONArray("data");
                    if (d.length() != 0) {
                        Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(d);
                        setRecyclerView(Globals.exitAppList);
                    } else {
                        Globals.exitAppList = new ArrayList<AppList>();
                        setRecyclerView(Globals.exitAppList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtMoreApps:
                // Opening the account page needs the network, so offline taps only get a toast.
                if (Globals.CheckNet(this)) {
                    moreapp();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtNo:
                finish();
                break;
            case R.id.txtYes:
                // Yes does not finish the screen; it leads to the thank-you dialog, either after
                // the interstitial closes or directly.
                showAdmobInterstitial();
                break;
        }
    }


    private void moreapp() {

        try {
            // With no account link set, the tap does nothing.
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                Uri marketUri = Uri.parse(Globals.accountLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(intent);
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void RateDialog() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written only from the rate image's click handler below, so dismissing the
        // dialog any other way shows it again on the next visit.
        Boolean isRated = preferences.getBoolean("isRated", false);
        if (!isRated) {
            rateDialog = new Dialog(ExitActivity.this, android.R.style.Theme_Translucent);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            final ImageView rt = rateDialog.findViewById(R.id.rt);
            rt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    gotoStore("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });
            rateDialog.show();
        }


    }

    public void gotoStore(String url) {
        final Uri marketUri = Uri.parse(url);
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void openThankyouDialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double height = displaymetrics.heightPixels;
        double width = displaymetrics.widthPixels;
        // Although the dialog is cancelable, the key listener below consumes Back and outside
        // touches are ignored, so the done button is the only way to close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog fills the whole screen, for example 1080 by 1920 on a 1080x1920 display.
        dialog.getWindow().setLayout((int) width, (int) height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_thanks);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String thx = "Please press done to close.";
        SpannableString ss1 = new SpannableString(thx);
        // Offsets 13 to 17 cover the word "done" in "Please press done to close.", which is
        // coloured red.
        ss1.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0); // set color
        builder.append(ss1);

        TextView thanksText = dialog.findViewById(R.id.thanks_msg);
        thanksText.setText(builder, TextView.BufferType.SPANNABLE);
        dialog.findViewById(R.id.thankyou_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        nativeAdContainer = dialog.findViewById(R.id.native_ad_container);
        // The native ad starts loading as soon as the dialog is built, so it may be filled in by
        // the time the dialog is shown.
        showNativeAd(this, nativeAdContainer);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }
            }
        });
    }


    /**
     * Creates the native ad, loads it, and fills the container only in onAdLoaded; on error the
     * container is left untouched and the failure is only logged.
     */
    public void showNativeAd(final Context context, final LinearLayout nativeAdContainer) {
        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.setPadding(3, 3, 3, 3);
                LayoutInflater inflater = LayoutInflater.from(context);
                // Add the Ad view into the ad container.

                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb, nativeAdContainer, false);
                // Old children are cleared before adding, so a second load replaces the ad view
                // instead of stacking another one.
                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add adChoices icon
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are clickable; the media and icon
                // views are passed separately for the ad to render into.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    private void initAdmobInterstitial(final Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial moves straight on to the thank-you dialog, which
                // continues the Yes flow.
                dialog.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is not retried here; showAdmobInterstitial then finds isLoaded
                // false and shows the dialog instead.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });

    }

    /**
     * Loads once per activity creation. After a failed load, showAdmobInterstitial falls back to
     * the dialog.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    private void showAdmobInterstitial() {
        // If the ad has not finished loading when Yes is tapped, the user goes straight to the
        // thank-you dialog rather than waiting.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        } else {
            dialog.show();
        }
    }

}
