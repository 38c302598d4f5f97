// Stand-in for the Google Maps SDK Marker (play-services-maps).
package com.google.android.gms.maps.model;

/** A placed marker; the text map shows its position, so the icon is only kept. */
public final class Marker {
    private BitmapDescriptor icon;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
