// Stand-in for the Google Mobile Ads (AdMob) AdRequest.
package com.google.android.gms.ads;

/** A request with no targeting. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
