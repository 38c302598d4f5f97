/*
 * Lets a screen react to connectivity changes by calling back into whichever splash or exit screen
 * created it; the screen registers and unregisters this receiver itself.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.ExitActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.FirstSplashActivity;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    public NetworkChangeReceiver(Context activity) {
        this.context = activity;
    }

    public NetworkChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the screen passed to the one-argument constructor is used, and the broadcast's own
        // context is ignored; with the no-argument constructor the field stays null, so no branch
        // matches and nothing happens.
        if (this.context instanceof FirstSplashActivity) {
            ((FirstSplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        }
    }
}
