/*
 * Robolectric tests that drive the splash, exit, creation and web screens against the local HTTP
 * server that StubServerRule starts for each test and points the app's preferences at. The static
 * Globals lists and links are shared by every screen, so they are reset before each test. Tests
 * that need server data send the connectivity broadcast and then poll with StubServerRule.waitFor
 * until adapters and Globals hold the expected counts. Offline cases clear the active network with
 * goOffline. Results between screens are passed by hand with receiveResult, because Robolectric
 * does not route them.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivan.media.networksignalinfo.llc.AppContent.MainActivity;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.StubServerRule;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.ExitActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.FirstSplashActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.MyCreationActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.SecondSplashActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The rule starts the server and writes its address into the app_list_server and
     * cell_lookup_url preferences before each test. Afterwards it cancels queued Volley requests
     * and stops the server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Globals holds static fields, which can keep values from an earlier test in the same run. The
     * exact counts awaited below (5 and 4) assume each test starts from empty lists and null
     * links.
     */
    @Before
    public void clearGlobals() {
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.accountLink = null;
        Globals.privacyPolicy = null;
    }

    /**
     * The screens react to this broadcast, so it stands for the phone coming online.
     */
    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the registered receivers handle the broadcast before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The second splash, online, once the server's lists and links have arrived. */
    private static SecondSplashActivity loadedSecondSplash() throws Exception {
        // Stays on the second splash until all three replies have landed: 5 splash apps, 4 exit
        // apps and a privacy link. Later clicks can then rely on loaded data. waitFor polls up to
        // 200 times at 25 ms, about 5 seconds, before failing with "timed out".
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        connectivityChanged();
        RecyclerView rv = activity.findViewById(R.id.rv_splash_apps);
        StubServerRule.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5
                && Globals.exitAppList.size() == 4 && Globals.privacyPolicy != null);
        return activity;
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so without this
     * getChildAt(0) would be null. MeasureSpec value 0 means UNSPECIFIED, and the 1000 by 2000 box
     * leaves room for at least the first row.
     */
    private static View firstRow(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(0);
    }

    private static String saved(String file) throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root to find stubs/data.
        return new String(Files.readAllBytes(Paths.get("stubs", "data", file)), StandardCharsets.UTF_8);
    }

    @Test
    public void firstSplashListsAppsFromServerAndGoesOn() throws Exception {
        FirstSplashActivity activity = Robolectric.setupActivity(FirstSplashActivity.class);
        connectivityChanged();
        RecyclerView rv = activity.findViewById(R.id.rv_first_splash_apps);
        StubServerRule.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 && Globals.exitAppList.size() == 4);
        // The expected link is fixed, so this test depends on the first splash keeping the
        // server's order for its first row.
        firstRow(rv).findViewById(R.id.cvApp).performClick();
        assertEquals("market://details?id=com.example.compasspro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Next starts the second splash for a result. Handing back RESULT_OK must make the first
        // splash finish, so leaving from the second screen closes both.
        activity.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SecondSplashActivity.class.getName(), next.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondSplashListsAppsAndOpensOne() throws Exception {
        SecondSplashActivity activity = loadedSecondSplash();
        View row = firstRow((RecyclerView) activity.findViewById(R.id.rv_splash_apps));
        TextView name = row.findViewById(R.id.txtName);
        // The name is read from the same row that is clicked, so both assertions refer to entry 0.
        row.findViewById(R.id.card_view).performClick();
        // The list is shuffled in place, so the first row shows the first entry of the global list.
        assertEquals(Globals.splashAppList.get(0).getAppName(), name.getText().toString());
        assertEquals(Globals.splashAppList.get(0).getAppUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startOpensTheMainScreen() {
        // No wait for the server here, so Start must work before any data has arrived.
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        activity.findViewById(R.id.ll_Start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationOpensTheSavedFilesList() {
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        activity.findViewById(R.id.ll_Creation).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent actually sent, so any extras the click added are
        // kept.
        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) creation.findViewById(R.id.lv_creation)).getAdapter().getCount());
        assertEquals(View.VISIBLE, creation.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void moreAppsOpensTheAccountLinkOrSaysOffline() throws Exception {
        SecondSplashActivity activity = loadedSecondSplash();
        activity.findViewById(R.id.ll_More).performClick();
        assertEquals("market://search?q=pub:Example+Apps", shadowOf(activity).getNextStartedActivity().getDataString());

        // No broadcast follows, so this part only passes if the network is checked at the moment
        // of the click.
        StubServerRule.goOffline();
        activity.findViewById(R.id.ll_More).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyShowsThePolicyPage() throws Exception {
        SecondSplashActivity activity = loadedSecondSplash();
        activity.findViewById(R.id.iv_privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The page is the server's base URL plus /privacy, which shows the link came from the
        // server's reply and not from a fixed value.
        assertEquals(stub.server.baseUrl() + "/privacy", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void privacyWithoutLinkOrNetworkShowsToast() {
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        // Nothing has been loaded and privacyPolicy is null after clearGlobals, so the click can
        // only show the toast.
        activity.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());

        Globals.privacyPolicy = "http://localhost/privacy";
        StubServerRule.goOffline();
        // Clears the first toast, so the next assertion cannot pass on the old one.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes intents off a queue, so null here means neither of the two
        // clicks started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheBannerThroughTheFileProvider() {
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        // Share must write the image into the external cache and wrap a send intent in a chooser.
        // The stream is a content URI whose authority is the package name plus ".provider".
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/image.png"));
        File image = new File(activity.getExternalCacheDir(), "image.png");
        assertTrue(image.length() > 0);

        // The image just written must come back as the first entry of the creation list.
        MyCreationActivity creation = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals("image.png", ((ListView) creation.findViewById(R.id.lv_creation)).getAdapter().getItem(0));
    }

    @Test
    public void shareThatCannotWriteTheImageSaysSo() {
        SecondSplashActivity activity = Robolectric.setupActivity(SecondSplashActivity.class);
        // A directory now stands at the image's path, so no file can be written there. mkdirs
        // returns true only when it creates something, which also shows nothing was there before.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").mkdirs());
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals("Cannot save the image to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeAdsShowOnSplashAndInThanksDialog() throws Exception {
        SecondSplashActivity activity = loadedSecondSplash();
        // The NativeAd class used in these tests calls onAdLoaded at once and returns "Sponsored"
        // as its label. The native container is therefore expected to show and the banner to be
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        View container = activity.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Sponsored", ((TextView) container.findViewById(R.id.sponsored_label)).getText().toString());

        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        exit.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.native_ad_container).getVisibility());
        // Exactly one child means the thanks dialog has filled its ad container once.
        assertEquals(1, ((android.view.ViewGroup) thanks.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void exitScreenListsAppsAsksToRateAndShowsTheBarOnBack() throws Exception {
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        connectivityChanged();
        GridView grid = activity.findViewById(R.id.rvAppList);
        // The four exit apps appear in the grid once the exit reply has been read.
        StubServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Position 1 is the second entry of the reply, which this test expects to be the battery
        // saver app.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.batterysaver", shadowOf(activity).getNextStartedActivity().getDataString());

        // One second on the main looper is enough for the delayed rate prompt to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rating must store isRated, open the store page for this app's own package and dismiss
        // the dialog.
        rate.findViewById(R.id.rt).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isRated", false));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        View bar = activity.findViewById(R.id.exit_dialog);
        // The exit bar stays hidden while the list has apps, and only back brings it up.
        assertEquals(View.GONE, bar.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.txtNo).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitYesShowsThanksAndDoneClosesBothSplashes() {
        SecondSplashActivity splash = Robolectric.setupActivity(SecondSplashActivity.class);
        // Back on the second splash opens the exit screen for a result instead of closing.
        splash.onBackPressed();
        ShadowActivity.IntentForResult toExit = shadowOf(splash).getNextStartedActivityForResult();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit.intent).setup().get();

        exit.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.thankyou_btn).performClick();
        assertTrue(exit.isFinishing());
        // Done in the thanks dialog finishes the exit screen with RESULT_OK. The result is fed to
        // the splash below, which then finishes with RESULT_OK too, and the first splash reacts to
        // that as in the first test.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        shadowOf(splash).receiveResult(toExit.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void rateDialogIsNotShownOnceRated() {
        // commit writes synchronously, so the flag is stored before the exit screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isRated", true).commit();
        Robolectric.setupActivity(ExitActivity.class);
        // Two seconds is twice the wait that was enough for the prompt above, yet no dialog may
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noBeforeTheRatePromptLeavesNoDialog() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // No closes the screen before the prompt's delay runs out, and the prompt must not show
        // afterwards.
        exit.findViewById(R.id.txtNo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineScreensShowTheSavedReplies() throws Exception {
        // Offline from the start with nothing saved, the exit list is empty and so the bar shows
        // at once.
        StubServerRule.goOffline();
        ExitActivity emptyExit = Robolectric.setupActivity(ExitActivity.class);
        connectivityChanged();
        // Nothing saved yet: only the exit bar.
        assertEquals(View.VISIBLE, emptyExit.findViewById(R.id.exit_dialog).getVisibility());

        // The same bodies the server sends are stored as saved replies. The screens must then fill
        // their lists from preferences alone, with no network.
        Globals.setPrefString(RuntimeEnvironment.getApplication(), "splash_json", saved("splash.json"));
        Globals.setPrefString(RuntimeEnvironment.getApplication(), "exit_json", saved("exit.json"));
        FirstSplashActivity first = Robolectric.setupActivity(FirstSplashActivity.class);
        SecondSplashActivity second = Robolectric.setupActivity(SecondSplashActivity.class);
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        connectivityChanged();
        // These counts are checked right after the broadcast without waitFor, so building from
        // saved replies has to finish on the main looper.
        assertEquals(5, ((RecyclerView) first.findViewById(R.id.rv_first_splash_apps)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) second.findViewById(R.id.rv_splash_apps)).getAdapter().getItemCount());
        assertEquals(4, ((GridView) exit.findViewById(R.id.rvAppList)).getAdapter().getCount());
        assertEquals(View.GONE, exit.findViewById(R.id.exit_dialog).getVisibility());
        assertEquals("market://search?q=pub:Example+Apps", Globals.accountLink);
    }

    @Test
    public void replyWithoutDataGivesAnEmptyListThatOpensTheExitBar() throws Exception {
        // Port 0 lets the system pick a free port. This server replaces the one from the rule for
        // app list requests.
        HttpServer noData = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        noData.createContext("/", exchange -> {
            // The reply has status true and an account link but no app list. The test expects an
            // empty exit list, the exit bar, the new account link and the raw reply saved under
            // exit_json.
            byte[] body = "{\"status\":true,\"ac_link\":\"market://search?q=pub:Other\"}".getBytes(StandardCharsets.UTF_8);
            // The header carries the byte length of the UTF-8 body, not the character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        try {
            // This overrides the app_list_server address the rule set, for this test only.
            Globals.setPrefString(RuntimeEnvironment.getApplication(), "app_list_server", "http://localhost:" + noData.getAddress().getPort());
            ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
            connectivityChanged();
            StubServerRule.waitFor(() -> exit.findViewById(R.id.exit_dialog).getVisibility() == View.VISIBLE);
            assertEquals(0, Globals.exitAppList.size());
            assertEquals("market://search?q=pub:Other", Globals.accountLink);
            assertTrue(Globals.getPrefString(exit, "exit_json").contains("pub:Other"));
        } finally {
            // Runs even when an assertion fails, so the port is freed. The delay of 0 stops the
            // server without waiting for open exchanges.
            noData.stop(0);
        }
    }
}
