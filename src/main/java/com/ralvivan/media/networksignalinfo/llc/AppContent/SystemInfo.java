/*
 * Gathers device facts and writes each one as text into a TextView: build properties, CPU details
 * read from /proc and /sys, screen size, battery readings and telephony identifiers.
 * onActivityCreated finds the views and then calls update_UI once. The values are therefore a
 * snapshot taken at that point, and the empty FragmentLifecycle hooks never refresh them. The
 * helper methods return strings or a count that update_UI formats. Missing CPU files give empty
 * text, and an unreadable CPU directory gives a core count of 1.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivan.media.networksignalinfo.llc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class SystemInfo extends Fragment implements FragmentLifecycle{


    /**
     * Filled only by update_UI after onActivityCreated has looked each one up.
     */
    TextView si_android_os,si_battery_capacity,si_battery_status,si_battery_tech,si_battery_temp,
            si_battery_voltage,si_bootloader,si_brand,si_build_id,si_cpu,si_cpu_bogomips,si_cpu_freq,
            si_cpu_number,si_device_model,si_finger_print,si_imei_esn,si_imsi,si_manufacturer,si_phone_number,
            si_screen_height,si_screen_width,si_battery_health;

    public SystemInfo() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_system_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity rather than this fragment's own view, so each id must be
        // reachable from the activity's hierarchy; findViewById gives null otherwise, and
        // update_UI would then fail at that view's setText.
        si_android_os=getActivity().findViewById(R.id.s_android_os_Value);
        si_battery_capacity=getActivity().findViewById(R.id.s_battery_capacity_Value);
        si_battery_status=getActivity().findViewById(R.id.s_battery_status_Value);
        si_battery_tech=getActivity().findViewById(R.id.s_battery_tech_Value);
        si_battery_temp=getActivity().findViewById(R.id.s_battery_temp_Value);
        si_battery_voltage=getActivity().findViewById(R.id.s_battery_voltage_Value);
        si_bootloader=getActivity().findViewById(R.id.s_bootloader_Value);
        si_brand=getActivity().findViewById(R.id.s_brand_Value);
        si_build_id=getActivity().findViewById(R.id.s_build_id_Value);
        si_cpu=getActivity().findViewById(R.id.s_cpu_Value);
        si_cpu_bogomips=getActivity().findViewById(R.id.s_cpu_bogomips_Value);
        si_cpu_freq=getActivity().findViewById(R.id.s_cpu_frequency_Value);
        si_cpu_number=getActivity().findViewById(R.id.s_cpu_number_Value);
        si_device_model=getActivity().findViewById(R.id.s_device_model_Value);
        si_finger_print=getActivity().findViewById(R.id.s_finger_print_Value);
        si_imei_esn=getActivity().findViewById(R.id.s_imei_esn_Value);
        si_imsi=getActivity().findViewById(R.id.s_imsi_Value);
        si_manufacturer=getActivity().findViewById(R.id.s_manufracturer_Value);
        si_phone_number=getActivity().findViewById(R.id.s_phone_number_Value);
        si_screen_height=getActivity().findViewById(R.id.s_screen_height_Value);
        si_screen_width=getActivity().findViewById(R.id.s_screen_width_Value);
        si_battery_health=getActivity().findViewById(R.id.s_battery_health_Value);
        // Called only after every view above is assigned, because update_UI writes to all of them.
        update_UI();
    }
    public void onPauseFragment(int Tab_position) {
    }

    public void onResumeFragment(int Tab_position) {

    }
    /**
     * Reads /proc/cpuinfo line by line and keeps only the last matching line. The result is ""
     * when the file is absent or nothing matches.
     */
    public String getCpuInfo(boolean bogo_or_processor) {
        String path = "/proc/cpuinfo";
        String result="";
        File file = new File(path);
        if (file.exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null)
                {
                    if(bogo_or_processor) {
                        // With true, the word is removed and the rest of the line is kept, so
                        // "BogoMIPS\t: 38.40" becomes "\t: 38.40".
                        if (line.contains("BogoMIPS")) {
                            line = line.replace("BogoMIPS", "");
                            result = line;
                        }
                    } else {
                        // With false, the match is case-sensitive, so a line starting with
                        // "processor" in lower case does not count.
                        if (line.contains("Processor")) {
                            result = line;
                        }
                    }
                }
                br.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is "cpu" followed by digits. cpu0
     * through cpu7 give 8, while names such as cpufreq or cpuidle do not match.
     */
    private int getNumCores()
    {
        //Filter to list only CPU devices in the directory
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File pathname)
                {
                    //Check if filename is "cpu", followed by one or more digits
                    if(Pattern.matches("cpu[0-9]+", pathname.getName()))
                    {
                        return true;
                    }
                    return false;
                }
            }
            );
            // listFiles returns null when the directory cannot be listed; reading length then
            // throws, and the catch returns 1.
            return files.length;
        }
        catch(Exception e) {
            return 1;
        }

    }
    /**
     * Returns the last line of cpu0's maximum-frequency file as it is, with no unit conversion, or
     * "" when the file is absent.
     */
    public String getFrequency()
    {
        String result="";
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        File file = new File(path);
        if (file.exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null)
                {
                    result = line;
                }
                br.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    @SuppressLint("HardwareIds")
    public void update_UI(){
        // The strings start empty so that any left unset still print as empty text rather than
        // "null".
        String device_model="",manufacturer="",display="",bootloader="",brand="",build_id="",
                android_os,cpu="",screen_height="",screen_width="";
        String freq =getFrequency();
        String cores = getNumCores()+"";
        String bogo = getCpuInfo(true);
        device_model = Build.MODEL;
        String finger_print= Build.FINGERPRINT;
        manufacturer = Build.MANUFACTURER;
        display = Build.DISPLAY;
        bootloader = Build.BOOTLOADER;
        brand = Build.BRAND;
        build_id=Build.ID;
        // From Lollipop on, only the first entry of SUPPORTED_ABIS is shown; older releases use
        // CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (Build.SUPPORTED_ABIS[0] != null)
            {
                cpu = cpu + Build.SUPPORTED_ABIS[0];
            }
        }
        else
        {
            cpu = Build.CPU_ABI;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display; a height of 1920 shows as "1920 Pixels".
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_height = metrics.heightPixels + " Pixels";
        screen_width = metrics.widthPixels + " Pixels";
        // Names the release by the VERSION_CODES field whose value is SDK_INT; reflection gives
        // the fields in no set order.
        String codename = "";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) codename = field.getName();
            } catch (Exception e) {
                // A field that is not a static int names no release.
            }
        }
        // Release and codename are joined with no separator, so release "9" with a matching field
        // P shows as "9P". With no matching field, only the release is shown.
        android_os = Build.VERSION.RELEASE + codename;
        // Registering a null receiver for the sticky battery broadcast registers nothing; it only
        // returns the last battery intent, which the reads below use.
        Intent intent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int battery_health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Scale defaults to 100 so that a missing scale leaves level read as a percentage.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // Read as a string from the extras; if it is absent the view shows "null".
        String tech = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int millivolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        String health = get_health(battery_health);
        // The extra is in tenths of a degree Celsius, for example 310 gives "31.0 C".
        String temperature = temp / 10f + " C ";


        float volts = (float) (millivolts * .001);
        // Formatted with "." as the decimal separator whatever the locale, so that it parses back.
        DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        // For example, 4123 mV becomes 4.123 volts, is formatted with one decimal as "4.1", and is
        // parsed back to 4.1, shown as "4.1 Volts".
        double voltage = Double.valueOf(df.format(volts));

        String voltage_ = voltage + " Volts";
        // Multiplying before dividing keeps integer precision: level 45 of scale 100 gives 45, and
        // level 1 of scale 3 gives 33. Dividing first would give 0 in both cases.
        String capacity = level * 100 / scale + " (percent)";
        String status_string = get_status(status);
        // The identifier reads below need phone-state permission. Without it a SecurityException
        // skips the IMEI, IMSI and phone-number views, and the rest are still filled.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // getDeviceId and getSubscriberId can return null, which is then shown as the text
            // "null".
            String imei = telephonyManager.getDeviceId();
            String imsi = telephonyManager.getSubscriberId();

            String phone="";
            // A null number leaves phone empty, so that view shows blank instead of "null".
            if (telephonyManager.getLine1Number() != null) {
                phone = telephonyManager.getLine1Number();
            }

            si_imei_esn.setText(imei + "");
            si_imsi.setText(imsi + "");
            si_phone_number.setText(phone + "");
        } catch (SecurityException se) {

        }
        // These run whether or not the telephony block failed. Appending "" turns a null into the
        // text "null".
        si_android_os.setText(android_os + "");
        si_battery_health.setText(health + "");
        si_screen_width.setText(screen_width + "");
        si_screen_height.setText(screen_height + "");
        si_manufacturer.setText(manufacturer + "");
        si_battery_capacity.setText(capacity + "");
        si_battery_status.setText(status_string + "");
        si_battery_tech.setText(tech + "");
        si_battery_temp.setText(temperature + "");
        si_battery_voltage.setText(voltage_ + "");
        si_bootloader.setText(bootloader + "");
        si_brand.setText(brand + "");
        si_build_id.setText(build_id + "");
        si_cpu.setText(cpu + "");
        si_cpu_bogomips.setText(bogo + "");
        si_cpu_freq.setText(freq + "");
        si_cpu_number.setText(cores + "");
        si_device_model.setText(device_model + "");


    }
    /**
     * Maps a BatteryManager health code to a label. The independent checks set at most one label,
     * because the codes differ. Any other code, including the 0 used when the extra is missing,
     * gives "".
     */
    public String get_health(int h) {
        String des = "";

        if (h == BatteryManager.BATTERY_HEALTH_DEAD) {
            des = "Dead";
        }
        if (h == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            des = "Unknown";
        }
        if (h == BatteryManager.BATTERY_HEALTH_COLD) {
            des = "Cold";
        }
        if (h == BatteryManager.BATTERY_HEALTH_GOOD) {
            des = "Good";
        }
        if (h == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            des = "Unspecified Failure";
        }
        if (h == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            des = "Over Heat";
        }
        if (h == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            des = "Over Voltage";
        }
        return des;
    }
    /**
     * Maps a BatteryManager status code to a label in the same way as get_health. A code not
     * listed, such as the 0 default for a missing extra, gives "".
     */
    public String get_status(int s)
    {
        String des = "";
        if (s == BatteryManager.BATTERY_STATUS_CHARGING)
        {
            des = "Charging";
        }
        if (s == BatteryManager.BATTERY_STATUS_DISCHARGING)
        {
            des = "Discharging";
        }
        if (s == BatteryManager.BATTERY_STATUS_FULL)
        {
            des = "Full";
        }
        if (s == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
        {
            des = "Not Charging";
        }
        if (s == BatteryManager.BATTERY_STATUS_UNKNOWN)
        {
            des = "Unknown";
        }
        return des;
    }
}
