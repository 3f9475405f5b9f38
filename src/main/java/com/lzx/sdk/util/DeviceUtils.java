/*
 * Produces a stable device identifier. getDeviceId first returns any hash saved earlier in
 * PrefsManager, checking the IMEI, MAC and Android ID keys in that order. Otherwise it computes
 * MD5 hashes of the Android ID, the MAC address (via getMacAddress) and the IMEI, saving each one
 * it obtains. Later sources overwrite earlier ones, so the returned value follows the same IMEI,
 * then MAC, then Android ID priority as the lookup. md5 and getOsVersion are also used on their
 * own.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;

/**
 * 获取设备唯一标识
 */

public class DeviceUtils {

    /**
     * 获取设备ID
     *
     * @return 返回设备ID字符串 优先获取手机 imei_id 中
     */
    public static String getDeviceId(Context context) {
        PrefsManager manager = PrefsManager.getInstance();
        // Stays empty when no source yields a value, so callers can receive an empty string.
        String device_id = "";

        //获取记录的imei_id
        device_id = manager.getString("lzx.utils_imei_id", "");
        if (!device_id.isEmpty())
            return device_id;

        //获取记录的mac_id
        device_id = manager.getString("lzx.utils_mac_id", "");
        if (!device_id.isEmpty())
            return device_id;

        //获取记录的android_id
        device_id = manager.getString("lzx.utils_android_id", "");
        if (!device_id.isEmpty())
            return device_id;

        //android id
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            String md5Code = md5(androidId);
            device_id = md5Code;
            manager.putString("lzx.utils_android_id", device_id);
        }

        //mac address
        String mac = getMacAddress(context);
        // getMacAddress returns an empty string, never null, on every failure path, so isEmpty is
        // enough here.
        if (!mac.isEmpty()) {
            String md5Code = md5(mac);
            device_id = md5Code;
            manager.putString("lzx.utils_mac_id", device_id);
        }

        //imei
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            // The IMEI is read only when READ_PHONE_STATE is granted.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
                // tm.getDeviceId throws SecurityException on newer Android versions even when the
                // permission is granted, so the IMEI is skipped in that case.
                String imei = null;
                try {
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (imei != null && !imei.isEmpty()) {
                    String md5Code = md5(imei);
                    device_id = md5Code;
                    manager.putString("lzx.utils_imei_id", device_id);
                }
            }
        }

        // For example, a device with an Android ID and a MAC but no readable IMEI returns the MAC
        // hash, the last one written.
        return device_id;
    }

    /**
     * 暴力获取mac地址
     */
    private static String getMacAddress(Context context) {
        try {
            // Tries eth1 first, then wlan0; if neither interface exists, or the one found has no
            // hardware address, the result is empty.
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                return "";
            }
            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return "";
            }

            StringBuffer mac = new StringBuffer();
            for (byte b : macBytes) {
                // Each byte becomes two upper-case hex digits plus a colon, with negative bytes
                // printed as unsigned, so {0x0A, 0xFF} gives "0A:FF:" before the trailing colon is
                // removed.
                mac.append(String.format("%02X:", b));
            }
            if (mac.length() > 0) {
                mac.deleteCharAt(mac.length() - 1);
            }
            return mac.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }


    //获取系统版本
    public static String getOsVersion(FragmentActivity activity) {
        //系统
        String osVersionStr = "";
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            // The release string is returned only when the telephony service exists; otherwise the
            // result is empty.
            osVersionStr = Build.VERSION.RELEASE;
        }
        return osVersionStr;

    }

    /**
     * MD5
     */
    public static String md5(String strKey) {
        String hashtext = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md5.update(strKey.getBytes());
            byte[] key = md5.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < key.length; i++) {
                int digit = key[i];
                // Java bytes are signed: adding 256 maps -1 to 255 ("ff"), and values below 16 get
                // a leading zero (10 becomes "0a"), so a successful digest gives 32 hex
                // characters.
                if (digit < 0) digit += 256;
                if (digit < 16) hexString.append("0");
                hexString.append(Integer.toHexString(digit));
            }
            hashtext = hexString.toString();
            return hashtext.toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure yields an empty string instead of an exception.
            return hashtext;
        }
    }

}
