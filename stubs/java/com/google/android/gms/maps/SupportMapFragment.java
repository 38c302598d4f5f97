// Stand-in for the Google Maps SDK SupportMapFragment (play-services-maps).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a TextView standing for the map. The GoogleMap lives as long as the
 * fragment and writes into whichever view the fragment currently has.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        if (map == null) {
            map = new GoogleMap();
        }
        map.attach(view);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
        return view;
    }

    /** Hands the map over at once if the view exists, otherwise when it is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check, where the SDK throws IllegalStateException off it.
        if (map != null) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }
}
