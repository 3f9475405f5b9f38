/*
 * Reads device identifiers and returns "" instead of null or an exception whenever one cannot be
 * read. IMEI and serial need READ_PHONE_STATE and are skipped from API 29 on; the Android ID comes
 * from secure settings; the device id and the OAID come from DeviceIdHelper and DeviceInfoHelper.
 */
package com.ixvavel.sixninexiu.common.security;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device identifiers the request headers carry; an identifier the app may not read is
 * returned as "".
 */
public class DeviceIdentityProvider {

    /**
     * checkCallingOrSelfPermission also counts the app's own grant, so this is true whenever the
     * app holds READ_PHONE_STATE.
     */
    private boolean canReadPhoneState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getImei(Context context) {
        // From API 29 these non-resettable identifiers are closed to ordinary apps, so the read is
        // skipped there instead of being tried and caught.
        if (!canReadPhoneState(context) || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null on devices without a telephony service, and getDeviceId can itself return
            // null.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSerialNo(Context context) {
        if (!canReadPhoneState(context) || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            // Below API 26 the Build.SERIAL field is read; from 26 on Build.getSerial is the
            // permission-checked read, which can throw SecurityException.
            if (Build.VERSION.SDK_INT < 26) {
                return Build.SERIAL;
            }
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and it is mapped to "" like the other identifiers.
        return id == null ? "" : id;
    }

    /** The device id (see DeviceIdHelper). */
    public String getDeviceId(Context context) {
        String id = new com.ixvavel.sixninexiu.common.util.deviceid.DeviceIdHelper().getDeviceId(context);
        return id == null ? "" : id;
    }

    /** The advertising id: on Android the OAID. */
    public String getIdfa(Context context) {
        String oaid = com.ixvavel.sixninexiu.common.util.DeviceInfoHelper.getInstance().deviceInfo.getOaid();
        return oaid == null ? "" : oaid;
    }
}
