/*
 * Collects device facts for the ad code: system settings and build fields, the default locale,
 * telephony data, a root check and network interface MAC addresses. Every method is static and
 * keeps no state, and the telephony readers fetch the TelephonyManager system service on each call
 * through one helper. getImei and getMac catch exceptions and return an empty string instead,
 * while getSimSlotCount, hasSimCard and getOperatorName let exceptions through. getDeviceId
 * combines two of the readers.
 */
package com.ralnetor.ad.openapi.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Locale;

/**
 * 设备信息; 读不到(无权限等)时为 ""
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, so null is mapped to an empty string.
        return id == null ? "" : id;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getImei(Context context, int slot) {
        try {
            // TelephonyManager.getImei(int) exists only from API 26, so older devices fall through
            // to the empty string without querying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String imei = telephony(context).getImei(slot);
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getSimSlotCount(Context context) {
        // getPhoneCount needs API 23, so older devices are reported as having one slot.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? telephony(context).getPhoneCount() : 1;
    }

    public static boolean hasSimCard(Context context) {
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIM states all give false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getOperatorName(Context context) {
        String name = telephony(context).getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static boolean isRooted() {
        // Returns true on the first of these four directories that holds a file named su. Only the
        // file's existence is checked, not whether it can run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getPrimaryMac() {
        return getMac("wlan0");
    }

    public static String getSecondaryMac() {
        return getMac("eth0");
    }

    /**
     * 设备自身的标识: IMEI, 读不到时为 androidId
     */
    public static String getDeviceId(Context context) {
        // Only slot 0 is read. An unreadable or missing IMEI comes back empty, and that empty
        // result selects the Android ID.
        String imei = getImei(context, 0);
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A missing interface, a null hardware address or any thrown exception all give an empty
     * string.
     */
    private static String getMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The separator is added only once something has been written, and %02X formats a
                // byte as unsigned, so the bytes 0x0A and 0xAB become "0A:AB".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
