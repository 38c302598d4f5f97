// Stand-in for the Google Maps SDK UiSettings (play-services-maps).
package com.google.android.gms.maps;

/** Keeps the toolbar setting; the text map has no toolbar to show or hide. */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
