/*
 * Shows mobile network details for the SIM in use (operators, network and phone type, MCC/MNC,
 * data state and activity, roaming, device ID, IP), along with live signal strength and a list of
 * visible cells. onActivityCreated binds the views. Once the location and phone-state permissions
 * are held (asked for with request code 11 if not) and the SIM is usable, update_UI fills the
 * fields and registers MyPhoneStateListener. Each signal callback rewrites the dBm/ASU text, picks
 * a bar image and, unless a scan is flagged as running, calls getneighbors_signal, which lists the
 * reported cells and saves their values to the "neighbours" preferences. Pager callbacks refresh
 * or stop page 0, and onDestroy unregisters the listener.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.networksignalinfo.llc.R;

import java.lang.reflect.Method;
import java.util.List;


public class Cell extends Fragment implements FragmentLifecycle {
    /**
     * Latest dBm read by the listener. It stays 0 until the first callback and is 999 when the
     * reflective read fails; update_UI shows whatever value is current.
     */
    public int signalStrengthValue;
    TextView a_netOperator,a_simOperator,a_mnc,a_mcc,a_countryCode,a_ip;
    TextView a_netType,a_deviceid,a_phonetype,a_roaming;
    TextView a_dataActivity,a_dataState, a_title_text;
    TextView a_netStrength, a_cell;
    ImageView signalImage;
    TelephonyManager tManager;
    MyPhoneStateListener mPhoneStatelistener;
    /**
     * True while getneighbors_signal is scanning; the listener does not start a new scan while it
     * is set.
     */
    boolean processing = false;
    /**
     * Reused by the scan for the latitude of a CDMA cell or the LAC of a WCDMA cell, whichever was
     * handled last.
     */
    private  int lac_lat;



    /**
     * Code 11 is the request made in onActivityCreated. Only grantResults[0] is read, so both
     * permissions are checked again directly before the same SIM check and UI fill that
     * onActivityCreated does.
     */
    @SuppressLint("WrongConstant") @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 11:
                    if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(
                            getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
                    {


                        if (sim_state()) {
                            update_UI();

                        } else {
                            a_title_text.setText("No Network!");
                            a_netOperator.setText("No Network!");
                            a_simOperator.setText("Insert a valid SIM");

                        }


                    }
                    else
                    {
                        // Reached when either permission is refused or the result array is empty,
                        // as when the request is interrupted; nothing is filled and no listener is
                        // registered.
                        Toast.makeText(getActivity(),"Cannot function as permissions are not granted",Toast.LENGTH_LONG).show();
                    }
        }
    }

    public Cell() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reads the "data_roaming" setting as 0 or 1, from Settings.System before API 17 and from
     * Settings.Global from API 17 on. A missing setting defaults to 0, and any exception counts as
     * not enabled, so both cases give false.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static final Boolean isDataRoamingEnabled(final Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(
                        context.getContentResolver(),
                        "data_roaming", 0) == 1;
            }
            return Settings.Global.getInt(
                    context.getContentResolver(),
                    "data_roaming", 0) == 1;
        } catch (final Exception ex) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_cell, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity's whole hierarchy rather than this fragment's root.
        // update_UI and the listener write to these fields, so this binding has to happen first.
        a_title_text = getActivity().findViewById(R.id.signal_highlighter_text);
         a_netOperator = getActivity().findViewById(R.id.c_netoperator_Value);
         a_simOperator = getActivity().findViewById(R.id.c_simOperator_Value);
         a_netType = getActivity().findViewById(R.id.c_netType_Value);
         a_netStrength = getActivity().findViewById(R.id.c_netStrength_Value);
         a_dataState = getActivity().findViewById(R.id.c_DataState_Value);
         a_dataActivity = getActivity().findViewById(R.id.c_DataActivity_Value);
         a_cell = getActivity().findViewById(R.id.c_Cell_Value);
         a_mnc = getActivity().findViewById(R.id.c_mnc_Value);
         a_mcc = getActivity().findViewById(R.id.c_mcc_Value);
         a_countryCode = getActivity().findViewById(R.id.c_countryCode_Value);
         a_ip = getActivity().findViewById(R.id.c_IP_Value);
         a_roaming = getActivity().findViewById(R.id.c_Roaming_Value);
         a_phonetype = getActivity().findViewById(R.id.c_PhoneType_Value);
         a_deviceid = getActivity().findViewById(R.id.c_DeviceId_Value);
         signalImage=getActivity().findViewById(R.id.signal_showing);

        // From API 23 both permissions must be granted at runtime. If either is missing, both are
        // requested with code 11 and the work resumes in onRequestPermissionsResult. Below API 23
        // they are granted at install, so the SIM check runs straight away.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
            {

                if (sim_state()) {
                    update_UI();

                } else {
                    // With no usable SIM, only these three views get placeholder text; the rest
                    // keep their layout text and no signal listener is started.
                    a_title_text.setText("No Network!");
                    a_netOperator.setText("No Network!");
                    a_simOperator.setText("Insert a valid SIM");

                }

            }

            else
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE},11);
            }
        }
        else
        {
            if (sim_state()) {
                update_UI();
            } else {
                a_title_text.setText("No Network!");
                a_netOperator.setText("No Network!");
                a_simOperator.setText("Insert a valid SIM");
            }
        }

    }

    /**
     * Absent, unknown, PIN-locked, PUK-locked and network-locked states give false. READY and any
     * state not listed here give true, so a SIM reporting some other state still takes the update
     * path.
     */
    @SuppressLint("WrongConstant")
    public  boolean sim_state(){
        boolean ready = false;

        TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                ready = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                ready = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                ready = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                ready = false;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                ready = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                ready = true;
                break;
            default:
                ready = true;

        }

        return ready;

    }

    @Override
    public void onDestroy() {

        if (tManager != null && mPhoneStatelistener != null) {
            // LISTEN_NONE stops signal callbacks, which would otherwise keep writing to this
            // fragment's views after it is destroyed.
            tManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Reads the telephony values, starts signal updates and fills the views. Callers check the
     * coarse-location and phone-state permissions first. If neither location permission is held,
     * this stops after registering the listener and leaves the views unfilled.
     */
    @SuppressLint("WrongConstant")
    public  void update_UI() {

        // Kept in a field because onDestroy, onPauseFragment and getneighbors_signal use the same
        // manager; getneighbors_signal does nothing while it is null.
        tManager=(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null name into the text "null", so the blank-name fallback
        // below only catches an empty name.
        String simOperator_Value="" + tManager.getSimOperatorName();
        String netOperator_Value="" + tManager.getNetworkOperatorName();
        String netType_Value="" + getNetworktype(tManager.getNetworkType());

        // A new listener is stored on each call so onPauseFragment and onDestroy can unregister
        // the current one; its callbacks drive the signal text, the bar image and the cell scan.
        mPhoneStatelistener=new MyPhoneStateListener();
        tManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);


        String dataState_Value="" + getdatastate(tManager.getDataState());
        String dataActivity_Value="" + getdataactivity(tManager.getDataActivity());

        // The operator string is the MCC followed by the MNC: the first three digits are the MCC
        // and the rest is the MNC. For example, "310260" gives 310 and 260, and "23415" gives 234
        // and 15. parseInt drops leading zeros, so "23401" shows MNC 1. An empty string leaves
        // both at 0.
        String networkoperator =  ""+ tManager.getNetworkOperator();
        int mcc = 0;
        int mnc = 0;
        if (!TextUtils.isEmpty(networkoperator))
        {
            mcc = Integer.parseInt(networkoperator.substring(0, 3));
            mnc = Integer.parseInt(networkoperator.substring(3));
        }

        String countryCode_Value="";
        String roaming_Value="";
        String phoneType_Value="";
        String ip_Value="";
        String deviceid_Value="";

        
        // Without either location permission this returns before any view is set; the listener
        // registered above still updates the signal text and image.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&  ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if(tManager.getCellLocation() instanceof GsmCellLocation)
        {
            countryCode_Value="" + tManager.getNetworkCountryIso();

            ip_Value="" + Utils.getIPAddress(true);


        }
        else
        {
            countryCode_Value="" + tManager.getNetworkCountryIso();
            ip_Value="" + Utils.getIPAddress(true);

        }


        roaming_Value =(tManager.isNetworkRoaming()) ? "Yes" : "No";
        phoneType_Value="" + getPhonetype(tManager.getPhoneType());
        // getDeviceId needs READ_PHONE_STATE, which every caller checks before calling this
        // method.
        deviceid_Value="" + tManager.getDeviceId();

        
        // A blank SIM operator name falls back to the parsed MNC, for example "260 (MNC - Mobile
        // Network Code)".
        if(simOperator_Value.equals("")) { a_simOperator.setText( mnc + " (MNC - Mobile Network Code)");} else {a_simOperator.setText(simOperator_Value); }
        a_netOperator.setText(netOperator_Value);
        a_deviceid.setText(deviceid_Value);
        a_countryCode.setText(countryCode_Value);
        a_dataActivity.setText(dataActivity_Value);
        a_dataState.setText(dataState_Value);
        // Only an empty IP string is replaced; a null one has already become "null" through the
        // concatenation above.
        if(ip_Value.equals("")){ ip_Value="not Connected";}
        a_ip.setText(ip_Value);
        a_mcc.setText(mcc+" - (Mobile Country Code)");

        a_mnc.setText(mnc + " - (Mobile Network Code)");

        // This is the last stored dBm, which is 0 before any callback; the listener overwrites
        // both views with the fuller dBm and ASU text when it fires.
        a_netStrength.setText("" + this.signalStrengthValue);
        a_title_text.setText("Signal Strength : " + this.signalStrengthValue);

        a_netType.setText(netType_Value);
        a_phonetype.setText(phoneType_Value);
        a_roaming.setText(roaming_Value);




    }

     /**
      * An inner class, so its callback writes the enclosing fragment's views and fields directly;
      * it is registered only through update_UI.
      */
     class MyPhoneStateListener extends PhoneStateListener{
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Both getters are called by name through getSignalStrengthByName, so a failed lookup
            // shows 999 instead of throwing.
            signalStrengthValue = getSignalStrengthByName(
                    signalStrength, "getDbm");
            a_netStrength.setText(signalStrengthValue + " Dbm "
                    + " *  "
                    + getSignalStrengthByName(signalStrength, "getAsuLevel")+ " Asu");
            a_title_text.setText("Signal Strength : " + signalStrengthValue + " Dbm "
                    + " *  "
                    + getSignalStrengthByName(signalStrength, "getAsuLevel")+ " Asu");
            // A scan starts on every signal update unless the previous one left processing set.
            if(!processing){getneighbors_signal();}
            // Bands are 5 dBm wide from -110 to -65. For example, -97 is at least -100 and below
            // -95, so it gets three, and -112 gets zero. The 999 failure value falls in the last
            // band and shows full bars.
            if(signalStrengthValue < -110){
                signalImage.setImageResource(R.drawable.zero);
            }
            else if(signalStrengthValue >=-110 && signalStrengthValue<-105 ){
                signalImage.setImageResource(R.drawable.one);
            }
            else if(signalStrengthValue >=-105 && signalStrengthValue<-100 ){
                signalImage.setImageResource(R.drawable.two);
            }
            else if(signalStrengthValue >=-100 && signalStrengthValue<-95 ){
                signalImage.setImageResource(R.drawable.three);
            }
            else if(signalStrengthValue >=-95 && signalStrengthValue<-90 ){
                signalImage.setImageResource(R.drawable.four);
            }
            else if(signalStrengthValue >=-90 && signalStrengthValue<-85 ){
                signalImage.setImageResource(R.drawable.five);
            }
            else if(signalStrengthValue >=-85 && signalStrengthValue<-80 ){
                signalImage.setImageResource(R.drawable.six);
            }
            else if(signalStrengthValue >=-80 && signalStrengthValue<-75 ){
                signalImage.setImageResource(R.drawable.seven);
            }
            else if(signalStrengthValue >=-75 && signalStrengthValue<-70 ){
                signalImage.setImageResource(R.drawable.eight);
            }
            else if(signalStrengthValue >=-70 && signalStrengthValue<-65 ){
                signalImage.setImageResource(R.drawable.nine);
            }
            else if(signalStrengthValue >=-65){
                signalImage.setImageResource(R.drawable.signal_full);
            }

        }
        // Reads a SignalStrength getter reflectively; 999 when it is unavailable
        private int getSignalStrengthByName(SignalStrength ss, String methodName)
        {
            int result=999;
            try {
                // getDeclaredMethod sees only methods declared on SignalStrength itself; a missing
                // method, an access or invocation error, or a non-Integer result all end in the
                // catch.
                Method method = SignalStrength.class.getDeclaredMethod(methodName);
                result = (Integer) method.invoke(ss);

            } catch (final Exception e) {
               result=999;
            }

            return result;
        }

    }

    /**
     * Walks getAllCellInfo, building one text line per GSM, LTE, CDMA or WCDMA cell and saving
     * that cell's values under keys ending in its 1-based position. For example, cells [LTE, GSM]
     * write id_1 with the LTE cell identity and id_2 with the GSM cell ID, leaving x at 2. Keys at
     * higher positions from an earlier, longer scan stay in the preferences.
     */
    public void getneighbors_signal()
    {
        int cellID = 0;
        String neighbors_signal_val="";


       // tManager is set by update_UI; before that, nothing is scanned.
       if(tManager!=null)
        {

            try {
                // Set before the permission check. processing is reset to false when the API
                // branch runs to the end or the permission is missing.
                processing = true;
                // Runs on API 18 and above, where CellInfoWcdma, used below, is available.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        processing = false;
                        return;
                    }
                    List<CellInfo> cellInfoList = tManager.getAllCellInfo();
                    // A null or empty list leaves the cell text unchanged.
                    if (cellInfoList != null && cellInfoList.size() >= 1) {
                        int index = 0;
                        for (CellInfo info : cellInfoList) {
                            // Counted before the type test, so a cell of an unhandled type still
                            // uses up a position and leaves a gap in the keys.
                            index++;
                            if (info instanceof CellInfoGsm) {
                                CellSignalStrengthGsm cellSignalStrength = ((CellInfoGsm) info).getCellSignalStrength();
                                int db = cellSignalStrength.getDbm();


                                CellIdentityGsm cellIdentity = ((CellInfoGsm) info).getCellIdentity();

                                int lac = cellIdentity.getLac();
                                int mnc = cellIdentity.getMnc();
                                int mcc = cellIdentity.getMcc();

                                cellID = cellIdentity.getCid();

                                // Each cell is committed on its own, synchronously. GSM, LTE and
                                // WCDMA entries write cdma_ false with lac_, mnc_ and mcc_; CDMA
                                // entries write cdma_ true with lat_ and lon_ instead, so a reader
                                // picks the keys by that flag. x ends as the position of the last
                                // handled cell.
                                SharedPreferences sharedPref = getActivity().getSharedPreferences("neighbours",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPref.edit();
                                edit.putBoolean("cdma_"+index, false);
                                edit.putInt("lac_"+index, lac);
                                edit.putInt("mnc_"+index, mnc);
                                edit.putInt("mcc_"+index, mcc);
                                edit.putInt("id_"+index, cellID);
                                edit.putInt("signal_"+index, db);
                                edit.putString("netw_"+index, "GSM");
                                edit.putInt("x",index);
                                edit.commit();



                                neighbors_signal_val += "Cell Id : " + cellID + "- S.Strength : " + db + " Dbm \n ";

                            } else if (info instanceof CellInfoLte) {

                                CellSignalStrengthLte cellSignalStrength = ((CellInfoLte) info).getCellSignalStrength();
                                int db = cellSignalStrength.getDbm();


                                CellIdentityLte cellIdentity = ((CellInfoLte) info).getCellIdentity();

                                // The LTE tracking area code is stored under the lac_ key, so all
                                // non-CDMA entries share the same key names.
                                int tac = cellIdentity.getTac();
                                int mnc = cellIdentity.getMnc();
                                int mcc = cellIdentity.getMcc();

                                cellID = cellIdentity.getCi();

                                neighbors_signal_val += "Cell Id : " + cellID + "- S.Strength : " + db + " Dbm \n";

                                SharedPreferences sharedPref = getActivity().getSharedPreferences("neighbours",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPref.edit();
                                edit.putBoolean("cdma_"+index, false);
                                edit.putInt("lac_"+index, tac);
                                edit.putInt("mnc_"+index, mnc);
                                edit.putInt("mcc_"+index, mcc);
                                edit.putInt("id_"+index, cellID);
                                edit.putInt("x",index);
                                edit.putInt("signal_"+index, db);
                                edit.putString("netw_"+index, "LTE");
                                edit.commit();


                            } else if (info instanceof CellInfoCdma) {

                                CellSignalStrengthCdma cellSignalStrength = ((CellInfoCdma) info).getCellSignalStrength();
                                int db = cellSignalStrength.getDbm();


                                CellIdentityCdma cellIdentity = ((CellInfoCdma) info).getCellIdentity();

                                // CDMA cells save no LAC, MNC or MCC here; the base station's
                                // latitude and longitude are saved instead, and the system ID is
                                // shown and stored as the cell id.
                                lac_lat = cellIdentity.getLatitude();
                                int longt = cellIdentity.getLongitude();

                                cellID = cellIdentity.getSystemId();

                                neighbors_signal_val += "Cell Id : " + cellID + "- S.Strength :" + db + " Dbm \n";

                                SharedPreferences sharedPref = getActivity().getSharedPreferences("neighbours",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPref.edit();
                                edit.putBoolean("cdma_"+index, true);
                                edit.putInt("lat_"+index, lac_lat);
                                edit.putInt("lon_"+index, longt);
                                edit.putInt("id_"+index, cellID);
                                edit.putInt("signal_"+index, db);
                                edit.putString("netw_"+index, "CDMA");
                                edit.putInt("x",index);
                                edit.commit();


                            } else if (info instanceof CellInfoWcdma) {

                                CellSignalStrengthWcdma cellSignalStrength = ((CellInfoWcdma) info).getCellSignalStrength();
                                int db = cellSignalStrength.getDbm();


                                CellIdentityWcdma cellIdentity = ((CellInfoWcdma) info).getCellIdentity();

                                lac_lat = cellIdentity.getLac();
                                int mnc = cellIdentity.getMnc();
                                int mcc = cellIdentity.getMcc();

                                cellID = cellIdentity.getCid();
                                neighbors_signal_val += "Cell Id : " + cellID + "- S.Strength : " + db + "Dbm \n";

                                SharedPreferences sharedPref = getActivity().getSharedPreferences("neighbours",Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPref.edit();
                                edit.putBoolean("cdma_"+index, false);
                                edit.putInt("lac_"+index, lac_lat);
                                edit.putInt("mnc_"+index, mnc);
                                edit.putInt("mcc_"+index, mcc);
                                edit.putInt("id_"+index, cellID);
                                edit.putInt("signal_"+index, db);
                                // WCDMA cells are labelled "UMTS" in the saved network name.
                                edit.putString("netw_"+index, "UMTS");
                                edit.putInt("x",index);
                                edit.commit();


                            }

                        }
                        // The whole list replaces the text once, after every cell has been
                        // processed.
                        a_cell.setText(neighbors_signal_val);
                    }

                    // Reached only when the loop finishes or the list was null or empty; clearing
                    // the flag lets the next signal callback start a new scan.
                    processing = false;
                }

            } catch(NullPointerException npe) {

            }
        }
    }

    /**
     * Only position 0 refreshes the screen, since the pager calls this for every page, and only
     * with the permissions that onActivityCreated asks for.
     */
    @Override
    public void onResumeFragment(int position) {
        if (position==0&&ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED)
        {
            update_UI();
        }
    }

    /**
     * When page 0 leaves view, this stops signal updates and drops the listener; the next
     * onResumeFragment for page 0 registers a new one through update_UI.
     */
    @Override
    public void onPauseFragment(int position) {
        if (position==0)
        {
            if (tManager != null && mPhoneStatelistener != null) {
                tManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStatelistener=null;
        }

    }

    /**
     * Groups radio technology constants into labels. For example, NETWORK_TYPE_HSPAP and
     * NETWORK_TYPE_HSDPA both give "HSPA - 3G", and GPRS and EDGE give "EDGE - 2G". Any type not
     * listed gives "Unknown".
     */
    public  String getNetworktype(int networkType){
        String networkClass="Unknown";

        switch(networkType)
        {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkClass = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkClass = "UMTS - 3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkClass = "LTE-4G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkClass="EDGE - 2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkClass ="EVDO - 3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkClass="HSPA - 3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkClass="3G";
                break;
            default:
                networkClass="Unknown";

        }
        return networkClass;
    }

    /**
     * Maps the phone radio type to its name; a value outside the four listed leaves the result
     * empty.
     */
    public  String getPhonetype(int phonetype)
    {
        String result="";
        switch (phonetype)
        {
            case TelephonyManager.PHONE_TYPE_CDMA:
                result="CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                result="GSM";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                result="SIP";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                result="None";
                break;
            default:

        }
        return result;
    }

    /**
     * Unlisted values give an empty string.
     */
    public  String getdataactivity(int dataactivity_Value)
    {
        String result="";
        switch (dataactivity_Value)
        {
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                result="Dormant";
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                result="In";
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                result="Out";
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                result="In Out";
                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                result="None";
                break;
            default:

        }
        return result;
    }

    /**
     * Maps the data connection state to a label; an unlisted state leaves it empty.
     */
    public  String getdatastate(int datastate_Value){
        String result="";
        switch (datastate_Value)
        {
            case TelephonyManager.DATA_CONNECTING:
                result="Connecting";
                break;
            case TelephonyManager.DATA_CONNECTED:
                result="Connected";
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                result="Not Connected";
                break;
            case TelephonyManager.DATA_SUSPENDED:
                result="Suspended";
                break;
            default:

        }

        return result;
    }
}
