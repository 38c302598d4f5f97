package com.ralvivan.media.networksignalinfo.llc.SplashExit;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.StubServerRule;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.Global.Globals;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.FirstSplashActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.SecondSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void clearLists() {
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
    }

    @Test
    public void firstSplashListsAppsFromServerAndGoesOn() throws Exception {
        final FirstSplashActivity activity = Robolectric.setupActivity(FirstSplashActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final RecyclerView rv = activity.findViewById(R.id.rv_first_splash_apps);
        StubServerRule.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 && Globals.exitAppList.size() == 4);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).findViewById(R.id.cvApp).performClick();
        assertEquals("market://details?id=com.example.compasspro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(SecondSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
