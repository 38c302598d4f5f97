package com.ralvivan.media.networksignalinfo.llc.SplashExit.parser;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvivan.media.networksignalinfo.llc.AppContent.AppSingleton;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the maker's app lists from the app-list server and turns their "data" array into
 * AppList entries.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appListArray, boolean isExit);
    }

    /**
     * Requests the server's base address plus path. A JSON reply is saved under "exit_json" or
     * "splash_json" for the offline screens, its links go to Globals, and its list goes to the
     * activity with the same flag; a failed request or a reply without a list gives null.
     */
    public void SelectAllApps(final Activity activity, String path, final boolean isExit) {
        // The activity must implement AppListListener, or this cast throws ClassCastException.
        final AppListListener listener = (AppListListener) activity;
        // The preference app_list_server points the app at another server, such as a stub one.
        String server = Globals.getPrefString(activity, "app_list_server");
        // An unset preference reads as "", so the built-in server address is used.
        if (TextUtils.isEmpty(server)) {
            server = activity.getString(R.string.app_list_server);
        }
        StringRequest request = new StringRequest(server + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<AppList> appLists = null;
                try {
                    JSONObject object = new JSONObject(response);
                    // Saved as soon as the reply parses as an object, even if "data" is missing.
                    // The offline read then fails on that missing array.
                    Globals.setPrefString(activity, isExit ? "exit_json" : "splash_json", response);
                    // An empty or missing link leaves the earlier value in place.
                    if (!TextUtils.isEmpty(object.optString("ac_link"))) {
                        Globals.accountLink = object.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(object.optString("privacy_link"))) {
                        Globals.privacyPolicy = object.optString("privacy_link");
                    }
                    appLists = SetAppListPropertiesFromJSONArray(object.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called for every reply, with null when parsing failed.
                listener.OnAppListReceived(appLists, isExit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.OnAppListReceived(null, isExit);
            }
        });
        AppSingleton.getInstance(activity).addToRequestQueue(request, path);
    }

    /**
     * A missing field becomes "". One entry that isn't an object throws and loses the whole list.
     * An empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            appLists.add(new AppList(app.optString("app_name"), app.optString("app_icon"), app.optString("app_link")));
        }
        return appLists;
    }
}
