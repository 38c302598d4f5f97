// Stand-in for the Google Maps SDK BitmapDescriptor (play-services-maps).
package com.google.android.gms.maps.model;

/** Names a drawable resource to use as a marker icon. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
