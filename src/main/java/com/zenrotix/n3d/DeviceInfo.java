/*
 * Collects device identifiers and properties as static helpers: telephony device IDs with an
 * Android ID fallback, the Wi-Fi MAC read through a shell command, package name and version, the
 * CPU name from /proc/cpuinfo, and a light-sensor emulator check. Most helpers catch failures and
 * return an empty string or a single-element array rather than throwing. The OAID is not read
 * here; it is held in a static field that SetOAID fills and GetOAID returns.
 */
package com.zenrotix.n3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    /**
     * Shared empty value returned as the fallback by most helpers.
     */
    private static String EmptyStr = "";
    private static String OAID = "";

    // 获取设备ID
    public static String GetDeviceID(Context context) {
        try {
            // getDeviceId can throw without the phone permission; that and any other exception
            // yield an empty string, as does a null ID.
            String str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return str == null ? "" : str;
        }
        catch (Exception e){
            return EmptyStr;
        }
    }

    // 没有光线传感器时视为模拟器
    public static boolean CheckEmulator(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);


        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        String sLightName = lightSensor != null ? lightSensor.getName() : "";
        UnityMainActivity.log("CheckEmulator:" + sLightName);
        // Besides a missing sensor, a sensor whose name is empty or only whitespace also counts as
        // an emulator.
        if (TextUtils.isEmpty(sLightName) || sLightName.trim().equals(EmptyStr)) {
            return true;
        }
        return false;
    }

    public static String GetAppVersionName(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }

    }

    public static String GetMAC(Context context) {
        String macAddress = "";
        try {
            // Reads the Wi-Fi interface address file through a shell process; any failure, a
            // missing file or no output leaves the empty string.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // The loop reads at most one line: a non-null line is kept trimmed and ends it, and a
            // null read ends it on the next pass.
            while (true) {
                if (line == null) {
                    break;
                }
                line = input.readLine();
                if (line != null) {
                    macAddress = line.trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (Exception ex) {
        }
        return macAddress;
    }
    public static String GetPackageName(Context context)
    {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            return EmptyStr;
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getImeiOrMeid(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        if (imei != null) {
            return imei;
        }
        // Used when the telephony lookup gives null or throws. This setting can itself be null, so
        // callers may receive null.
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    public static int getNumber(Context ctx) {
        String result = getImeiOrMeid(ctx);
        // Length of the trimmed identifier; a null result from getImeiOrMeid throws here, which
        // GetIMEI catches.
        return result.trim().length();
    }

    @SuppressLint({"MissingPermission"})
    private static String[] GetImei(Context context){
        List<String> imeis = new ArrayList<String>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sImei1 = telephonyManager.getDeviceId(0);
            String sImei2 = telephonyManager.getDeviceId(1);

            imeis.add(sImei1 == null ? EmptyStr : sImei1);
            // The second slot is added only when the first is non-blank, so the array has one or
            // two entries. An exception returns whatever was collected, possibly nothing.
            if (!TextUtils.isEmpty(sImei1) && !sImei1.trim().equals(EmptyStr)){
                imeis.add(sImei2);
            }
            return imeis.toArray(new String[0]);
        } catch (Exception e) {
            return imeis.toArray(new String[0]);
        }
    }

    public static String GetMEID(Context context){
        return getImeiOrMeid(context);
    }

    public static void SetOAID(String oaid){
        OAID = oaid;
    }

    /**
     * The context is ignored; this returns the value last passed to SetOAID, or the empty string
     * until then.
     */
    public static String GetOAID(Context context){
        return OAID;
    }

    public static String[] GetIMEI(Context context){
        try {
            // Below API 21, only an identifier of exactly 15 characters is returned, and lengths
            // 14 and others give a single empty string. From API 21 the per-slot lookup is used,
            // and an empty list is replaced by {""}, so the result always has at least one
            // element.
            if (Build.VERSION.SDK_INT < 21) {
                if (getNumber(context) == 14) {
                    return new String[]{EmptyStr};
                } else if (getNumber(context) == 15) {
                    return new String[]{getImeiOrMeid(context)};
                } else {
                    return new String[]{EmptyStr};
                }
            } else {
                String[] imeis = GetImei(context);
                if (imeis.length == 0) {
                    return new String[]{EmptyStr};
                } else {
                    return imeis;
                }
            }
        }
        catch (Exception e){
            return new String[]{EmptyStr};
        }
    }
    public static String getCpuName() {
        UnityMainActivity.log("获取cpu名称");
        String cpuName = EmptyStr;

        FileReader fr = null;
        BufferedReader reader = null;
        try {
            String path = "/proc/cpuinfo";
            fr = new FileReader(path);
            reader = new BufferedReader(fr);
            String line = reader.readLine();
            // Only the first line is parsed, split at the first colon followed by whitespace.
            // "Processor\t: ARMv7 rev 1" yields "ARMv7 rev 1", and a line with no such colon
            // leaves the empty string.
            String[] parts = line.split(":\\s+", 2);
            if(parts.length > 1){
                cpuName = parts[1];
            }
            return cpuName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuName;
    }
}
