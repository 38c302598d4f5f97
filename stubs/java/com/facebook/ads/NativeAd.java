// Stand-in for the Facebook Audience Network NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A blank native ad: it always loads, has no texts and no call to action. */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    /** Every placement gets the same blank ad, so the context and id are not kept. */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Hands this ad to the listener's onAdLoaded straight away. */
    public void loadAd() {
        // The real ad reports later, after a network load; this one calls back inside loadAd.
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return false;
    }

    /** Drops the listener, so a destroyed ad loads no more. */
    public void destroy() {
        listener = null;
    }

    /** A blank ad has nothing to click through to. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
    }
}
