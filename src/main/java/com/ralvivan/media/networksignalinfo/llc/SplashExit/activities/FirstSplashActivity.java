/*
 * Runs the launcher splash: it shows a full-screen app list and keeps a network-change receiver
 * registered only between onResume and onPause. setNetworkdetail fills the list either from two
 * server requests or from the last saved splash reply. Replies come back through
 * OnAppListReceived, which stores the exit list in Globals and both stores and shows the splash
 * list. The Next button starts the second splash for a result, and only an OK result for that
 * request ends this screen.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter.AppListAdapterFirstSplash;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.parser.AppListJSONParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: lists the maker's apps and goes on to the second splash, which it closes with when
 * that one returns RESULT_OK.
 */
public class FirstSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    /**
     * The request code checked in onActivityResult, where results from any other request are
     * ignored.
     */
    private static final int REQ_SECOND = 2;

    private RecyclerView rvFirstSplashApps;
    private AppListJSONParser objAppListJSONParser;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);

        objAppListJSONParser = new AppListJSONParser();
        rvFirstSplashApps = findViewById(R.id.rv_first_splash_apps);
        rvFirstSplashApps.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FirstSplashActivity.this, SecondSplashActivity.class), REQ_SECOND);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume, and onPause unregisters exactly the one that the
        // last resume registered, so the two calls stay paired.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED, as from the back key on the second splash, leaves this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SECOND) {
            finish();
        }
    }

    /**
     * Online, loads the splash and exit lists from the server; offline, shows the saved splash
     * reply.
     */
    public void setNetworkdetail() {
        // Both requests go out at once and may answer in either order; the boolean tells
        // OnAppListReceived which list each reply belongs to.
        if (Globals.CheckNet(this)) {
            objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_splash/", false);
            objAppListJSONParser.SelectAllApps(this, "/app_link/eastern_media_llc_exit/", true);
        } else {
            // Offline, only the splash list is restored and the exit list stays as it was. If no
            // reply was saved, or it has no "data" array, the JSONException is caught and the list
            // is left untouched.
            try {
                JSONObject object = new JSONObject(Globals.getPrefString(this, "splash_json"));
                setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(object.getJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appListArray, boolean isExit) {
        // A failed request arrives as null and becomes an empty list, so the previous list is
        // replaced by an empty one and neither Globals nor the adapter gets null.
        ArrayList<AppList> appLists = appListArray != null ? appListArray : new ArrayList<AppList>();
        if (isExit) {
            Globals.exitAppList = appLists;
        } else {
            Globals.splashAppList = appLists;
            setRecyclerView(appLists);
        }
    }

    private void setRecyclerView(ArrayList<AppList> appLists) {
        // Each call replaces the old adapter with a new one instead of updating its data.
        rvFirstSplashApps.setAdapter(new AppListAdapterFirstSplash(this, appLists));
    }
}
