/*
 * Marks neighbouring cells on a map by sending each cell's identifiers to a web lookup service and
 * placing a marker at the latitude and longitude it returns. When onResumeFragment is called with
 * position 2, the fragment rebuilds objects from the "neighbours" preferences file and calls
 * updateUI. updateUI posts one request per complete cell through the AppSingleton queue and then
 * centres on the device's own location. The GoogleMap arrives later through getMapAsync and
 * onMapReady and is kept in mMap, so lookups are skipped until it is set. Each successful reply
 * adds a marker and moves the camera to it.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellLocation extends SupportMapFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
        ,FragmentLifecycle
        ,OnMapReadyCallback
        , LocationListener{
    /**
     * Rebuilt by onResumeFragment just before it calls updateUI, which is the only reader, so the
     * list never carries entries over from an earlier resume.
     */
    ArrayList<ObjectCell> objects;
    /**
     * Incremented before each request is queued, and its decimal text becomes that request's tag,
     * so the first lookup is tagged "1", the next "2", and so on for the life of the fragment.
     */
    int request_number=0;
    /**
     * Stays null until onMapReady runs; setUpMapIfNeeded and updateUI test it before drawing.
     */
    private GoogleMap mMap;



    public CellLocation() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but a map is only requested while mMap is still null, so a later
        // resume does not ask again.
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {

            // The map is delivered later to onMapReady on this fragment, not returned here.
            getMapAsync(this );
        }
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setUpMap runs, because setUpMap reads mMap.
        mMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {
        // Unless fine or coarse location permission is granted, this returns early, so the
        // my-location layer, the hybrid map type and the toolbar setting are all left at their
        // defaults.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    public void onPauseFragment(int position) {

    }

    /**
     * Looks up one cell and marks it on the map. The signal and network type are not used.
     */
    public void setJsonObjectsForData(int cid,int lac,int mcc,int mnc,int signal,String networkType) {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setContentView(R.layout.forprogress);
        pDialog.setCancelable(false);

        try {
            // Builds the request body with the token, mcc and mnc at the top level and a
            // one-element "cells" array. For example, cid 1234, lac 56, mcc 310 and mnc 260 give
            // "cells":[{"cid":1234,"lac":56}] next to "mcc":310 and "mnc":260.
            JSONObject holder = new JSONObject();
            holder.put("token", "YOUR_UNWIREDLABS_TOKEN");
            holder.put("mcc", mcc);
            holder.put("mnc", mnc);

            JSONArray cell_array = new JSONArray();

            JSONObject cell_obj = new JSONObject();
            cell_obj.put("cid", cid);
            cell_obj.put("lac", lac);

            cell_array.put(cell_obj);
            holder.put("cells", cell_array);

            // the request body carries the API token, so only the cell data is logged
            Log.e("network_info",cell_array.toString());
            // The preference cell_lookup_url points the lookup at another server, such as a stub one.
            String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("cell_lookup_url", "https://ap1.unwiredlabs.com/v2/process.php");
            // Posts holder as the JSON body; Volley runs the listener or the error listener on the
            // main thread once the reply arrives.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, holder,
                    new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject response) {
                            Log.e("network_info", response.toString());
                            try {
                                // getDouble throws JSONException if "lat" or "lon" is missing or
                                // not numeric, as in a reply that reports an error; the empty
                                // catch then ends the handler with no marker and no log line.
                                double latitude = response.getDouble("lat");
                                double longitude = response.getDouble("lon");


                                MarkerOptions mo = new MarkerOptions();
                                mo.position(new LatLng(latitude,longitude));
                                // Each reply adds its own marker and animates to zoom 10 there, so
                                // with several cells the camera ends on whichever reply is handled
                                // last.
                                mMap.addMarker(mo).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.nine));
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                                        longitude), 10));

                            } catch (JSONException e2) {
                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed request is only logged; no marker or message is shown.
                public void onErrorResponse(VolleyError error) {

                    Log.e("network_info", error.toString());
                }
            });
            request_number =request_number+ 1;
            AppSingleton.getInstance(getContext()).addToRequestQueue(jsObjRequest,""+request_number);
        } catch (JSONException e3) {
            // A failure while building the body means nothing is queued and the counter is not
            // incremented.
            e3.printStackTrace();
            Log.e("network_info", e3.toString());
        }
    }
    /**
     * Returns true only when there is an active network that is connected or connecting; no active
     * network at all gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    @SuppressLint("WrongConstant")
    public void updateUI() {
        // Offline shows only a message. With a map, every complete cell is looked up and then the
        // view is centred. Without a map, it tries to centre and asks the user to come back.
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Cannot Connect to Internet.", Toast.LENGTH_LONG).show();

        } else if (mMap != null) {
            for(int i=0;i<objects.size();i++){
                // Entries with 0 in any of id, lac, mcc or mnc are skipped. 0 is also the default
                // read for a missing key, so an entry with id 1234, lac 0 never reaches the
                // service.
                if(objects.get(i).getid()!=0&&objects.get(i).getlac()!=0&&objects.get(i).getMcc()!=0&&objects.get(i).getMnc()!=0){
                    setJsonObjectsForData(objects.get(i).getid(),objects.get(i).getlac(),
                            objects.get(i).getMcc(),objects.get(i).getMnc(),objects.get(i).getsignal(),objects.get(i).getNetw());
                }
            }
            // Runs right after the requests are only queued, so replies handled later move the
            // camera again to their own cell.
            centerMapOnMyLocation();
        } else {
            centerMapOnMyLocation();
            Toast.makeText(getActivity(),"Revisit! As maps are not loaded.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("neighbours")) {
        }

    }

    public void onResumeFragment(int Tab_position) {
        // Only position 2 reloads the cells; every other position is ignored.
        if (Tab_position == 2) {
            objects=new ArrayList<ObjectCell>();
            SharedPreferences prefs;

            // Keys in this file end in an index. The loop treats x as the last index inclusive, so
            // x = 2 reads entries 0, 1 and 2. With no "x" key the list stays empty, but updateUI
            // still runs.
            prefs = getActivity().getSharedPreferences("neighbours", Context.MODE_PRIVATE);

            if(prefs.contains("x")){
                int x = prefs.getInt("x",0);
                for(int i=0;i<=x;i++){

                    // An entry flagged cdma_i true is left out; a missing flag reads as false, so
                    // the entry is kept.
                    if(!prefs.getBoolean("cdma_"+i,false)){
                        ObjectCell tmp = new ObjectCell();
                        tmp.setId(prefs.getInt("id_"+i,0));
                        tmp.setlac(prefs.getInt("lac_"+i,0));
                        tmp.setMcc(prefs.getInt("mcc_"+i,0));
                        tmp.setMnc(prefs.getInt("mnc_"+i,0));
                        tmp.setsignal(prefs.getInt("signal_"+i,0));
                        // A missing network type reads as "GSM".
                        tmp.setNetw(prefs.getString("netw_"+i,"GSM"));
                        objects.add(tmp);
                    }

                }
            }
            updateUI();
        }
    }

    /**
     * Adds a pin marker for each reported location and zooms to 10 there; earlier pins stay on the
     * map, so markers build up over repeated updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(new LatLng(location.getLatitude(),location.getLongitude()));
        mMap.addMarker(mo).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                location.getLongitude()), 10));

    }

    private void centerMapOnMyLocation() {

        // Without fine or coarse location permission this returns quietly, with no marker and no
        // message.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Any exception from the map calls is swallowed, so neither a marker nor the message
        // appears in that case.
        try {
            mMap.setMyLocationEnabled(true);
            // Null while the map has no location fix yet, which leads to the "Can't Get Cell
            // Location" message instead of a marker.
            Location myLocation = mMap.getMyLocation();
            if (myLocation != null) {
                LatLng latLng = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                MarkerOptions mo = new MarkerOptions();
                mo.position(latLng);
                mMap.addMarker(mo).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));

            } else {
                Toast.makeText(getActivity(), "Revisit! Can't Get Cell Location.", Toast.LENGTH_SHORT)
                        .show();
            }
        }catch(Exception x)
        {

        }
    }

}
