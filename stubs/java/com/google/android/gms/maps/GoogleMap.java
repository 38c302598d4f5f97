// Stand-in for the Google Maps SDK GoogleMap (play-services-maps).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A text map: each marker and the camera target are written as lines into the fragment's
 * TextView, for example "Marker 51.5, -0.12" and "Camera 51.5, -0.12 zoom 10".
 */
public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    private final UiSettings uiSettings = new UiSettings();
    private final List<String> markers = new ArrayList<>();
    private String camera;
    private TextView view;
    private boolean myLocationEnabled;
    private int mapType = 1;

    GoogleMap() {
    }

    /** Points the map at a (new) fragment view and redraws what it holds. */
    void attach(TextView view) {
        this.view = view;
        redraw();
    }

    /**
     * Only stores the flag, where the SDK throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        LatLng p = options.getPosition();
        markers.add("Marker " + format(p.latitude) + ", " + format(p.longitude));
        redraw();
        return new Marker();
    }

    /**
     * Moves the camera at once, unanimated.
     */
    public void animateCamera(CameraUpdate update) {
        camera = "Camera " + format(update.target.latitude) + ", " + format(update.target.longitude)
                + " zoom " + format(update.zoom);
        redraw();
    }

    /**
     * The phone's last known location (GPS, then network) while my-location is on, else null.
     */
    public Location getMyLocation() {
        // Gives null when my-location is off, where the SDK throws IllegalStateException.
        if (!myLocationEnabled || view == null) {
            return null;
        }
        LocationManager manager =
                (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void redraw() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder(mapType == MAP_TYPE_HYBRID ? "Map (hybrid)" : "Map");
        for (String line : markers) {
            text.append('\n').append(line);
        }
        if (camera != null) {
            text.append('\n').append(camera);
        }
        view.setText(text);
    }

    /** 10.0 as "10", 51.5 as "51.5", never in exponent form. */
    private static String format(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
