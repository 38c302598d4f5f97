/*
 * Runs a fullscreen menu screen with buttons for the main screen, saved creations, more apps, a
 * privacy page and sharing, plus a one-row sideways list of promoted apps and a native ad. App
 * lists arrive through the parser's callback, OnAppListReceived, and are kept in static Globals
 * lists that other screens can read. A connectivity receiver built with this activity is
 * registered in onResume and removed in onPause. setNetworkdetail picks the path: when online it
 * requests the lists and loads the ad, and when offline it rebuilds the list from JSON cached in
 * preferences. Pressing back opens the exit screen, and this screen finishes only if that screen
 * returns OK.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralvivan.media.networksignalinfo.llc.AppContent.MainActivity;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter.SplashAdapter;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.parser.AppListJSONParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the parser's listener so both list requests report back here, and one click listener
 * handles every button through a switch on the view id.
 */
public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {

    public static final String VIDEO_TOTAL_DURATION = "VIDEO_TOTAL_DURATION";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    /**
     * Request code for the exit screen; onActivityResult acts only on results carrying this code.
     */
    private static final int REQ_LAST = 3;

    private SplashAdapter objAppListAdapter;

    private LinearLayout ll_Start, ll_Creation, ll_More;

    private AppListJSONParser objAppListJSONParser;

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    RecyclerView.LayoutManager layoutManager;

    RecyclerView rvSplashApps;

    /**
     * banner is assigned only in setNetworkdetail, not in onCreate, so the ad callbacks that
     * toggle it depend on that method having run first.
     */
    private ImageView iv_ad, banner;

    private FrameLayout ll_ad;

    private ImageView iv_privacy;
    private ImageView iv_share;
    private Globals pref;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);

        objAppListJSONParser = new AppListJSONParser();
        pref = Globals.getInstance(this);
        ll_ad = findViewById(R.id.ll_ad);
        iv_ad = findViewById(R.id.iv_ad);
        // Glide plays the animated raw resource in the ad image view.
        Glide.with(this).load(R.raw.gift).into(iv_ad);
        ll_ad.setOnClickListener(this);
        iv_privacy = findViewById(R.id.iv_privacy);
        iv_privacy.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        ll_Start = findViewById(R.id.ll_Start);
        ll_Start.setOnClickListener(this);
        ll_Creation = findViewById(R.id.ll_Creation);
        ll_Creation.setOnClickListener(this);
        ll_More = findViewById(R.id.ll_More);
        ll_More.setOnClickListener(this);
        // Sets only the layout manager; no adapter is attached until setRecyclerView receives
        // data.
        setRecyclerViewLayout();
    }


    private void setRecyclerViewLayout() {

        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 and horizontal orientation gives a single row
        // that scrolls sideways.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    /**
     * Holds the Uri from the most recent share so it stays set between calls.
     */
    private Uri urishare;

    private void setRecyclerView(ArrayList<AppList> dataList) {
        // The shuffle changes the passed list in place, so passing Globals.splashAppList also
        // reorders the shared static list; each call builds a new adapter.
        Collections.shuffle(dataList);
        rvSplashApps.setVisibility(View.VISIBLE);
        objAppListAdapter = new SplashAdapter(this, dataList);
        rvSplashApps.setAdapter(objAppListAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made and registered on each resume, so the field always points at the
        // one instance that onPause must unregister.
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
        // The ad exists only once a connectivity broadcast found the phone online.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitActivity.class);
        // Back does not close this screen directly; it opens the exit screen and waits for its
        // result.
        startActivityForResult(intent, REQ_LAST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQ_LAST closes this screen, and it passes OK on to its own caller; a
        // cancel leaves the splash showing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_LAST) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appListArray, boolean isExit) {
        // The flag tells the exit request from the splash request; the exit list is only stored,
        // while the splash list is also shown. A null list becomes an empty one, so later size()
        // checks in setNetworkdetail have a list to test.
        if (isExit) {
            if (appListArray != null) {
                Globals.exitAppList = appListArray;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        } else {
            if (appListArray != null) {
                Globals.splashAppList = appListArray;
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.splashAppList);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Start:
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
                break;
            case R.id.ll_More:
                if (Globals.CheckNet(this)) {
                    moreapp();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_Creation:
                Intent intentMyCreation = new Intent(this, MyCreationActivity.class);
                startActivity(intentMyCreation);
                break;
            case R.id.iv_privacy:
                // The privacy page opens only when the phone is online and a privacy link has been
                // loaded, for example by showMoreApps from the cached JSON.
                if (!Globals.CheckNet(this) || Globals.privacyPolicy == null) {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentPP = new Intent(SecondSplashActivity.this, WebActivity.class);
                    startActivity(intentPP);
                }
                break;
            case R.id.iv_share:
                share();
                break;

        }

    }

    private void moreapp() {

        try {
            Uri marketUri;
            // When no account link has been loaded, the tap does nothing; an
            // ActivityNotFoundException is raised when no installed app can open the link.
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                marketUri = Uri.parse(Globals.accountLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(intent);
            }

        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void gotoStore() {

        // The market: scheme opens this package's own store page and needs a store app to handle
        // it.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void share() {


        // Decodes the banner resource and writes it as a PNG to image.png in the external cache,
        // overwriting the previous copy; PNG is lossless, so the quality value of 100 does not
        // change the output.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File f = new File(getExternalCacheDir() + "/" + "image.png");
        try (FileOutputStream outStream = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            // A failure writing the image is reported, and the share never starts with a missing
            // file.
            Toast.makeText(this, "Cannot save the image to share", Toast.LENGTH_SHORT).show();
            return;
        }


        Intent share = new Intent(Intent.ACTION_SEND);
        // The chooser gets an image stream and, as text, a store link built from this package
        // name.
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // On API 23 and up the file goes out as a FileProvider content Uri whose authority,
        // package name plus ".provider", must match a declared provider; older versions send a
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            urishare = FileProvider.getUriForFile(this, getPackageName() + ".provider", f);
        } else {
            urishare = Uri.fromFile(f);
        }
        share.putExtra(Intent.EXTRA_STREAM, urishare);
        startActivity(Intent.createChooser(share, "Share Image using"));

    }


    /**
     * Each call creates a new NativeAd in the field and loads it asynchronously, and the listener
     * switches between the fallback banner and an inflated ad layout.
     */
    public void showNativeAd(final Context context, final LinearLayout view) {
        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError e) {
                // Native ad failed to load
                Log.i("hr", "onError:n " + e.getErrorCode() + " " + e.getErrorMessage());
                // When loading fails, the static banner image takes the ad's place.
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                banner.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                // The layout is inflated without attaching, and the container is then cleared
                // before the add, so a later load replaces the old ad instead of stacking under
                // it.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unit_fb, view, false);
                if (view != null) {
                    view.removeAllViews();
                }
                view.addView(adView);

                AdIconView adIconView = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE hides the button but keeps its space, so the layout does not shift
                // when an ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registers the media and icon views with the ad, with only the title and the
                // call-to-action button as click targets.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();
    }

    /**
     * When online, the splash list is requested, the ad starts loading and the exit list is
     * requested only if its cached copy is empty. A non-empty cached splash list, say five apps,
     * is shown at once, and the request made just above later replaces it through
     * OnAppListReceived. When offline, the cached JSON is used.
     */
    public void setNetworkdetail() {
        banner = findViewById(R.id.banner);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (Globals.CheckNet(this)) {
            requestAppList();
            showNativeAd(this, nativeAdContainer);
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    private void requestAppList() {
        // The false flag sends the result to the splash branch of OnAppListReceived.
        objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_splash/", false);
    }

    private void requestAppListExit() {
        // The true flag sends the result to the exit branch, which only stores the list.
        objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_exit/", true);
    }

    private void showMoreApps() {

        // With no cached JSON, or an empty string, nothing is shown and the globals keep their
        // values.
        String response = Globals.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(response)) {
            ArrayList<AppList> array = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                // optString returns an empty string, not null, for a missing key, so the isEmpty
                // test is what keeps a missing link from overwriting an earlier value.
                if (object.optString("ac_link") != null && !TextUtils.isEmpty(object.optString("ac_link"))) {
                    Globals.accountLink = object.optString("ac_link");
                }
                if (object.optString("privacy_link") != null && !TextUtils.isEmpty(object.optString("privacy_link"))) {
                    Globals.privacyPolicy = object.optString("privacy_link");
                }
                // getJSONArray throws when data is missing or is not an array; the catch below
                // logs it, while any links already read stay set.
                JSONArray dataArray = object.getJSONArray("data");
                // An empty data array leaves the list without an adapter.
                if (dataArray.length() != 0) {

                    array = objAppListJSONParser.SetAppListPropertiesFromJSONArray(dataArray);
                    setRecyclerView(array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
