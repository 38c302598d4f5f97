// Stand-in for the Google Mobile Ads (AdMob) InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A blank interstitial: loadAd always succeeds, and show() opens and closes it at once, after
 * which it must be loaded again.
 */
public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    /** Every unit gets the same blank ad, so the context is not kept. */
    public InterstitialAd(Context context) {
    }

    /** Every unit gets the same blank ad, so the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; otherwise calls onAdOpened, then onAdClosed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            // The real ad calls onAdClosed only once the user dismisses it.
            listener.onAdClosed();
        }
    }
}
