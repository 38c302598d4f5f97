package com.ralvivan.media.networksignalinfo.llc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.ralvivan.media.networksignalinfo.llc.AppContent.AppSingleton;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stub server from stubs/ for one test and points the app's server settings at it.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 takes any free port; baseUrl() then carries the real one.
        server = StubServer.start(0);
        // commit, so the settings are written before any activity of the test reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_list_server", server.baseUrl())
                .putString("cell_lookup_url", server.baseUrl() + "/v2/process.php")
                .commit();
    }

    @Override
    protected void after() {
        // A reply still on its way would otherwise reach the next test's screens.
        AppSingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll((RequestQueue.RequestFilter) request -> true);
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come in from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds of sleep, before giving up.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more so the last round counts; a miss fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Takes the phone's network away: no active network any more. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
