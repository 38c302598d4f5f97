/*
 * Robolectric tests that launch MainActivity with faked battery, SIM, cell, permission and
 * location state, then check what each page shows and stores. Before each test, battery() posts a
 * sticky battery broadcast and marks the SIM ready. Tests then grant permissions, launch, and
 * switch tabs with setCurrentItem, whose page-change callback pauses and resumes the pages.
 * Results are read from text views, drawables, toasts and the "neighbours" preferences. The map
 * tests use StubServerRule to wait for replies and to go offline, and the label tests call page
 * methods on fragments built without an activity.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.emredavarci.circleprogressbar.CircleProgressBar;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.BatteryManager.*;
import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit wraps every test in this rule; only its static waitFor and goOffline are called
     * directly.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Both fields are set in battery() before each test and shared by the helpers below.
     */
    private Application app;
    private ShadowTelephonyManager tel;

    @Before
    public void battery() {
        app = RuntimeEnvironment.getApplication();
        // Because the broadcast is sticky, a receiver registered later for ACTION_BATTERY_CHANGED
        // gets these extras at once. The system-info test expects 310 as "31.0 C ", 4123 as "4.1
        // Volts", and level 57 of scale 100 as "57 (percent)".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(EXTRA_TEMPERATURE, 310)
                .putExtra(EXTRA_VOLTAGE, 4123)
                .putExtra(EXTRA_LEVEL, 57)
                .putExtra(EXTRA_SCALE, 100)
                .putExtra(EXTRA_HEALTH, BATTERY_HEALTH_GOOD)
                .putExtra(EXTRA_STATUS, BATTERY_STATUS_CHARGING)
                .putExtra(EXTRA_TECHNOLOGY, "Li-ion"));
        tel = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Ready by default so that the Cell page registers its listener; noSimShowsNoNetwork
        // overrides this before launching.
        tel.setSimState(SIM_STATE_READY);
    }

    private void grant() {
        // Grants all three before launch; tests that skip this either call label methods without
        // launching or grant only part of the set.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE);
    }

    private static MainActivity launch() {
        // setup() drives create, start, resume and visibility, so all four pages are created and
        // resumed when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T> T page(MainActivity a, Class<T> type) {
        // Returns the first attached fragment of the type; a missing page fails the test right
        // here rather than with a null pointer later.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SignalStrength lte(int rsrp) {
        // A SignalStrength holding one LTE entry with only RSRP set. Passed to
        // tel.setSignalStrength after launch, it reaches the Cell page's listener, whose texts and
        // bar image the tests then read.
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build();
    }

    private static void storeCell(SharedPreferences.Editor e, int i, int mcc, int mnc, int lac, int id) {
        // Writes one cell under the 1-based index i, using the mcc_, mnc_, lac_ and id_ keys the
        // Cell page is asserted to store, so the map page reads it like a saved cell; callers
        // still set the count under "x".
        e.putInt("mcc_" + i, mcc).putInt("mnc_" + i, mnc).putInt("lac_" + i, lac).putInt("id_" + i, id);
    }

    @Test
    public void pagerKeepsFourPagesAndTellsEachOfPageChanges() {
        grant();
        MainActivity a = launch();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Class<?>[] types = {Cell.class, SystemInfo.class, CellLocation.class, RefreshFragment.class};
        String[] titles = {"Cell", "System Info", "Cell Location", "Refresh"};
        // There are four because the pager keeps every page alive. Each page is found by the tag
        // FragmentPagerAdapter gives position i: "android:switcher:" plus the pager id and the
        // position.
        assertEquals(4, a.getSupportFragmentManager().getFragments().size());
        for (int i = 0; i < 4; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertTrue(types[i].isInstance(f));
            assertTrue(f.isResumed());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        Cell cell = page(a, Cell.class);
        CellLocation map = page(a, CellLocation.class);
        // On the Cell tab only the Cell page holds a phone-state listener, and the map page has no
        // objects yet.
        assertNotNull(cell.mPhoneStatelistener);
        assertNull(map.objects);

        // Without smooth scrolling the item is selected at once, so the pause and resume calls
        // have run before the next assertion reads the fields.
        pager.setCurrentItem(2, false);
        assertNull(cell.mPhoneStatelistener);
        assertNotNull(map.objects);

        // Coming back registers the listener again, so pausing is not one-way.
        pager.setCurrentItem(0, false);
        assertNotNull(cell.mPhoneStatelistener);
    }

    @Test
    public void cellPageShowsNetworkSignalAndStoresEachCell() {
        grant();
        tel.setNetworkOperatorName("T-Mobile");
        tel.setSimOperatorName("T-Mobile US");
        tel.setNetworkOperator("310260");
        tel.setNetworkType(NETWORK_TYPE_LTE);
        tel.setDataState(DATA_CONNECTED);
        tel.setDataActivity(DATA_ACTIVITY_INOUT);
        tel.setPhoneType(PHONE_TYPE_GSM);
        tel.setDeviceId("356938035643809");
        tel.setNetworkCountryIso("us");
        tel.setIsNetworkRoaming(true);
        // The CDMA cell is built through its constructor, with private fields set by reflection.
        // Its system id 4 is what the page should store as the cell id, and its latitude and
        // longitude are expected under lat_3 and lon_3.
        CellInfoCdma cdma = ReflectionHelpers.callConstructor(CellInfoCdma.class);
        ReflectionHelpers.setField(cdma.getCellIdentity(), "mSystemId", 4);
        ReflectionHelpers.setField(cdma.getCellIdentity(), "mLatitude", 171000);
        ReflectionHelpers.setField(cdma.getCellIdentity(), "mLongitude", -441000);
        ReflectionHelpers.setField(cdma.getCellSignalStrength(), "mCdmaDbm", -85);
        tel.setAllCellInfo(Arrays.<CellInfo>asList(
                CellInfoGsmBuilder.newBuilder()
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("310").setMnc("260").setLac(7033).setCid(17811).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build()).build(),
                CellInfoLteBuilder.newBuilder()
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01").setTac(4000).setCi(12345).build())
                        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build()).build(),
                cdma,
                CellInfoWcdmaBuilder.newBuilder()
                        .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("234").setMnc("15").setLac(120).setCid(4821).build())
                        .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-95).build()).build()));
        MainActivity a = launch();
        // Set after launch so that the listener registered during launch receives it; -83 dBm is
        // expected to pick drawable six.
        tel.setSignalStrength(lte(-83));

        assertEquals("T-Mobile", text(a, R.id.c_netoperator_Value));
        assertEquals("T-Mobile US", text(a, R.id.c_simOperator_Value));
        assertEquals("LTE-4G", text(a, R.id.c_netType_Value));
        assertEquals("310 - (Mobile Country Code)", text(a, R.id.c_mcc_Value));
        assertEquals("260 - (Mobile Network Code)", text(a, R.id.c_mnc_Value));
        assertEquals("Connected", text(a, R.id.c_DataState_Value));
        assertEquals("In Out", text(a, R.id.c_DataActivity_Value));
        assertEquals("Yes", text(a, R.id.c_Roaming_Value));
        assertEquals("GSM", text(a, R.id.c_PhoneType_Value));
        assertEquals("356938035643809", text(a, R.id.c_DeviceId_Value));
        assertEquals("us", text(a, R.id.c_countryCode_Value));
        // The IP text depends on the test machine's interfaces, so either "not Connected" or a
        // dotted four-part address passes.
        assertTrue(text(a, R.id.c_IP_Value).matches("not Connected|\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(text(a, R.id.c_netStrength_Value).startsWith("-83 Dbm"));
        assertTrue(text(a, R.id.signal_highlighter_text).startsWith("Signal Strength : -83 Dbm"));
        ImageView bar = a.findViewById(R.id.signal_showing);
        assertEquals(R.drawable.six, shadowOf(bar.getDrawable()).getCreatedFromResId());

        String cells = text(a, R.id.c_Cell_Value);
        int[] ids = {17811, 12345, 4, 4821};
        int[] dbm = {-75, -90, -85, -95};
        String[] netw = {"GSM", "LTE", "CDMA", "UMTS"};
        // Per cell in list order, this holds LAC or TAC, MCC and MNC. The CDMA cell has none and
        // is checked through its cdma_ and lat/lon keys, and MNC "01" is expected stored as the
        // int 1.
        int[][] lacMccMnc = {{7033, 310, 260}, {4000, 262, 1}, null, {120, 234, 15}};
        SharedPreferences p = a.getSharedPreferences("neighbours", Context.MODE_PRIVATE);
        // "x" holds the number of stored cells, and the keys for list entry i use i + 1, so the
        // first cell is under _1.
        assertEquals(4, p.getInt("x", 0));
        for (int i = 0; i < 4; i++) {
            // (?s) lets .* run across the line breaks in the multi-line cell text, and the
            // optional spaces accept either spacing around the number.
            assertTrue(cells, cells.matches("(?s).*Cell Id : " + ids[i] + "- S\\.Strength : ?" + dbm[i] + " ?Dbm.*"));
            int n = i + 1;
            assertEquals(netw[i], p.getString("netw_" + n, null));
            assertEquals(ids[i], p.getInt("id_" + n, 0));
            assertEquals(dbm[i], p.getInt("signal_" + n, 0));
            // The default is the opposite of the expected value, so a missing cdma_ key fails the
            // test: the CDMA cell must be true and the others false.
            assertEquals(lacMccMnc[i] == null, p.getBoolean("cdma_" + n, lacMccMnc[i] != null));
            if (lacMccMnc[i] != null) {
                assertEquals(lacMccMnc[i][0], p.getInt("lac_" + n, 0));
                assertEquals(lacMccMnc[i][1], p.getInt("mcc_" + n, 0));
                assertEquals(lacMccMnc[i][2], p.getInt("mnc_" + n, 0));
            }
        }
        assertEquals(171000, p.getInt("lat_3", 0));
        assertEquals(-441000, p.getInt("lon_3", 0));
    }

    @Test
    public void systemInfoPageShowsBatteryScreenAndDevice() {
        grant();
        ShadowBuild.setModel("Pixel 7");
        ShadowBuild.setBrand("google");
        tel.setSubscriberId("310260000000001");
        tel.setSimSerialNumber("89014103211118510720");
        MainActivity a = launch();
        assertEquals("310260000000001", text(a, R.id.s_imsi_Value));
        // Expects the OS release string followed directly by the codename, with no separator.
        assertEquals(android.os.Build.VERSION.RELEASE + "VANILLA_ICE_CREAM", text(a, R.id.s_android_os_Value));
        // Temperature 310 appears as 31.0 with a trailing space after C, and voltage 4123 appears
        // to one decimal as 4.1.
        assertEquals("31.0 C ", text(a, R.id.s_battery_temp_Value));
        assertEquals("4.1 Volts", text(a, R.id.s_battery_voltage_Value));
        assertEquals("57 (percent)", text(a, R.id.s_battery_capacity_Value));
        assertEquals("Good", text(a, R.id.s_battery_health_Value));
        assertEquals("Charging", text(a, R.id.s_battery_status_Value));
        assertEquals("Li-ion", text(a, R.id.s_battery_tech_Value));
        // The width and height match Robolectric's default display of 320 by 470 pixels.
        assertEquals("320 Pixels", text(a, R.id.s_screen_width_Value));
        assertEquals("470 Pixels", text(a, R.id.s_screen_height_Value));
        assertEquals("Pixel 7", text(a, R.id.s_device_model_Value));
        assertEquals("google", text(a, R.id.s_brand_Value));
    }

    @Test
    @Config(qualifiers = "de")
    public void systemInfoPageReadsVoltageUnderACommaLocale() {
        // German formatting writes decimals with a comma, yet the voltage label must still read
        // 4.1 with a dot.
        grant();
        assertEquals("4.1 Volts", text(launch(), R.id.s_battery_voltage_Value));
    }

    @Test
    public void mapPagePlotsStoredCellsFoundByLookupAndTheDevice() throws Exception {
        grant();
        MainActivity a = launch();
        // Of the five stored cells, only 1, 2 and 4 should produce a lookup, because cell 3 has a
        // zero MNC and cell 5 is marked CDMA.
        SharedPreferences.Editor e = a.getSharedPreferences("neighbours", Context.MODE_PRIVATE).edit();
        storeCell(e, 1, 310, 260, 7033, 17811);
        storeCell(e, 2, 262, 1, 4000, 12345);
        storeCell(e, 3, 234, 0, 120, 4821);     // zero field: skipped
        storeCell(e, 4, 310, 260, 9999, 99999); // not in the table: error reply
        storeCell(e, 5, 310, 260, 7035, 30110); // flagged CDMA: skipped
        e.putBoolean("cdma_5", true).putInt("x", 5).commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.62);
        here.setLongitude(-122.35);
        // The device position comes from the last known GPS fix and becomes one of the three
        // markers.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Counts finished requests on the shared queue, whether they succeeded or failed. The
        // holder is atomic because the lambda can capture only an effectively final variable.
        AtomicInteger replies = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> counter = r -> replies.incrementAndGet();
        RequestQueue queue = AppSingleton.getInstance(app).getRequestQueue();
        queue.addRequestFinishedListener(counter);
        try {
            ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2, false);
            CellLocation map = page(a, CellLocation.class);
            // Three lookups go out, one each for cells 1, 2 and 4.
            assertEquals(3, map.request_number);
            // Waits until all three requests are finished, including cell 4's error reply, before
            // reading the map text.
            StubServerRule.waitFor(() -> replies.get() == 3);
            String shown = ((TextView) map.getView()).getText().toString();
            assertTrue(shown, shown.contains("Marker 47.62, -122.35\n"));
            assertTrue(shown, shown.contains("Marker 47.6062, -122.3321\n"));
            assertTrue(shown, shown.contains("Marker 52.52, 13.405\n"));
            // Splitting on "Marker " gives one more part than there are markers, so 3 markers make
            // 4 parts; cell 4's error adds no marker.
            assertEquals(shown, 3, shown.split("Marker ").length - 1);
            // The camera lands on one of the two found cells at zoom 10; either is accepted
            // because the replies may finish in any order.
            assertTrue(shown, shown.matches("(?s).*\nCamera (47\\.6062, -122\\.3321|52\\.52, 13\\.405) zoom 10"));
        } finally {
            // Removed in finally so that the counter does not outlive this test on the shared
            // queue.
            queue.removeRequestFinishedListener(counter);
        }
    }

    @Test
    public void refreshButtonRunsProgressToDone() {
        grant();
        MainActivity a = launch();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        RefreshFragment refresh = page(a, RefreshFragment.class);
        CircleProgressBar progress = refresh.getView().findViewById(R.id.progressBar);
        refresh.getView().findViewById(R.id.btn).performClick();
        // Advances the fake main looper by six seconds, which must be enough for the run to reach
        // Done at 100.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Done", progress.getText());
        assertEquals(100f, progress.getProgress(), 0f);
    }

    @Test
    public void networkPhoneAndDataLabels() {
        // Built without an activity; only its label methods are called.
        Cell cell = new Cell();
        int[] types = {NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN, NETWORK_TYPE_UMTS, NETWORK_TYPE_LTE,
                NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_EVDO_B,
                NETWORK_TYPE_HSPAP, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_HSDPA, NETWORK_TYPE_EHRPD,
                NETWORK_TYPE_GSM, NETWORK_TYPE_UNKNOWN};
        // GSM and UNKNOWN both map to "Unknown", and EHRPD maps to a bare "3G".
        String[] typeLabels = {"2G", "2G", "2G", "UMTS - 3G", "LTE-4G", "EDGE - 2G", "EDGE - 2G", "EVDO - 3G",
                "EVDO - 3G", "EVDO - 3G", "HSPA - 3G", "HSPA - 3G", "HSPA - 3G", "HSPA - 3G", "3G", "Unknown", "Unknown"};
        for (int i = 0; i < types.length; i++) assertEquals(typeLabels[i], cell.getNetworktype(types[i]));

        int[] phones = {PHONE_TYPE_GSM, PHONE_TYPE_CDMA, PHONE_TYPE_SIP, PHONE_TYPE_NONE, 99};
        // Out-of-range codes such as 99 give an empty label in each mapping here, and data
        // activity 4 is labelled "Dormant".
        String[] phoneLabels = {"GSM", "CDMA", "SIP", "None", ""};
        for (int i = 0; i < phones.length; i++) assertEquals(phoneLabels[i], cell.getPhonetype(phones[i]));
        int[] activities = {DATA_ACTIVITY_NONE, DATA_ACTIVITY_IN, DATA_ACTIVITY_OUT, DATA_ACTIVITY_INOUT, 4, 99};
        String[] activityLabels = {"None", "In", "Out", "In Out", "Dormant", ""};
        for (int i = 0; i < activities.length; i++) assertEquals(activityLabels[i], cell.getdataactivity(activities[i]));
        int[] states = {DATA_CONNECTING, DATA_CONNECTED, DATA_DISCONNECTED, DATA_SUSPENDED, 99};
        String[] stateLabels = {"Connecting", "Connected", "Not Connected", "Suspended", ""};
        for (int i = 0; i < states.length; i++) assertEquals(stateLabels[i], cell.getdatastate(states[i]));
    }

    @Test
    public void batteryHealthAndStatusLabels() {
        // As with Cell, the unknown code 99 gives "" for both health and status.
        SystemInfo info = new SystemInfo();
        int[] health = {BATTERY_HEALTH_DEAD, BATTERY_HEALTH_UNKNOWN, BATTERY_HEALTH_COLD, BATTERY_HEALTH_GOOD,
                BATTERY_HEALTH_UNSPECIFIED_FAILURE, BATTERY_HEALTH_OVERHEAT, BATTERY_HEALTH_OVER_VOLTAGE, 99};
        String[] healthLabels = {"Dead", "Unknown", "Cold", "Good", "Unspecified Failure", "Over Heat", "Over Voltage", ""};
        for (int i = 0; i < health.length; i++) assertEquals(healthLabels[i], info.get_health(health[i]));
        int[] status = {BATTERY_STATUS_CHARGING, BATTERY_STATUS_DISCHARGING, BATTERY_STATUS_FULL,
                BATTERY_STATUS_NOT_CHARGING, BATTERY_STATUS_UNKNOWN, 99};
        String[] statusLabels = {"Charging", "Discharging", "Full", "Not Charging", "Unknown", ""};
        for (int i = 0; i < status.length; i++) assertEquals(statusLabels[i], info.get_status(status[i]));
    }

    @Test
    public void signalBandsPickTheBarImage() {
        grant();
        MainActivity a = launch();
        ImageView bar = a.findViewById(R.id.signal_showing);
        // The pairs -111/-110 and -66/-65 sit on either side of the lowest and highest band edges,
        // and each new strength must swap the image at once.
        int[] dbm = {-111, -110, -97, -66, -65};
        int[] images = {R.drawable.zero, R.drawable.one, R.drawable.three, R.drawable.nine, R.drawable.signal_full};
        for (int i = 0; i < dbm.length; i++) {
            tel.setSignalStrength(lte(dbm[i]));
            assertEquals("at " + dbm[i], images[i], shadowOf(bar.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void noSimShowsNoNetwork() {
        grant();
        // An absent SIM, set before launch, makes the Cell page show the no-network texts and
        // never register its listener.
        tel.setSimState(SIM_STATE_ABSENT);
        MainActivity a = launch();
        assertEquals("No Network!", text(a, R.id.signal_highlighter_text));
        assertEquals("No Network!", text(a, R.id.c_netoperator_Value));
        assertEquals("Insert a valid SIM", text(a, R.id.c_simOperator_Value));
        assertNull(page(a, Cell.class).mPhoneStatelistener);
    }

    @Test
    public void deniedPermissionsShowToast() {
        // Only coarse location is granted, and the activity is then expected to ask for coarse
        // location and phone state.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        MainActivity a = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, READ_PHONE_STATE}, request.requestedPermissions);
        // Phone state is denied, so the test expects a toast and no listener.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("Cannot function as permissions are not granted", ShadowToast.getTextOfLatestToast());
        assertNull(page(a, Cell.class).mPhoneStatelistener);
        // Coming back to the Cell page without the phone-state permission leaves it as it is.
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        assertNull(page(a, Cell.class).mPhoneStatelistener);
    }

    @Test
    public void offlineMapPageShowsToast() {
        grant();
        MainActivity a = launch();
        // Stores one complete cell that the map page would otherwise look up.
        a.getSharedPreferences("neighbours", Context.MODE_PRIVATE).edit()
                .putInt("mcc_1", 310).putInt("mnc_1", 260).putInt("lac_1", 7033).putInt("id_1", 17811).putInt("x", 1).commit();
        // Going offline before the map tab is selected means no lookup is sent, and the toast
        // appears instead.
        StubServerRule.goOffline();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        assertEquals("Cannot Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(a, CellLocation.class).request_number);
    }
}
