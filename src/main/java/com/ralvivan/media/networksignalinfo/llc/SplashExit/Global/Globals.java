package com.ralvivan.media.networksignalinfo.llc.SplashExit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

/**
 * App-wide state of the splash and exit screens: the loaded app lists, the account and privacy
 * links, and the saved server replies.
 */
public class Globals {
    /**
     * Holds no state; every field is static.
     */
    private static Globals instance;

    // Empty at start, because the screens call size() on them before anything is loaded.
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    /**
     * Both links stay null until a server reply carries them.
     */
    public static String accountLink;
    public static String privacyPolicy;

    private Globals() {
    }

    /**
     * Synchronized so two threads can't each build an instance. The context is not used.
     */
    public static synchronized Globals getInstance(Context context) {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which gives false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Reads a value from the default preferences; "" when nothing is saved under the key.
     */
    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk later, but a read in this process right after already sees the
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
