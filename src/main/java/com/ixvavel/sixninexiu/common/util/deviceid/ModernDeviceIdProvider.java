package com.ixvavel.sixninexiu.common.util.deviceid;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id from API 23 on, where the telephony id is no longer readable: the ANDROID_ID.
 */
public class ModernDeviceIdProvider implements DeviceIdProvider {
    @Override
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
