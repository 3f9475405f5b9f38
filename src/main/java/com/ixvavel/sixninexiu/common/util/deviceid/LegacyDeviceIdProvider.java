/*
 * Returns the telephony device id, or null when the phone-state permission is missing, there is no
 * telephony service, or the platform throws a SecurityException.
 */
package com.ixvavel.sixninexiu.common.util.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Device id below API 23: the telephony device id, when the phone-state permission is granted.
 */
public class LegacyDeviceIdProvider implements DeviceIdProvider {
    @Override
    public String getDeviceId(Context context) {
        // Checked first so that, without the permission, null comes back without touching
        // TelephonyManager.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
