/*
 * Chooses how to read a device ID by Android version. Below API 23 (M) it asks a new
 * LegacyDeviceIdProvider, and otherwise a new ModernDeviceIdProvider, returning that provider's
 * value.
 */
package com.ixvavel.sixninexiu.common.util.deviceid;

import android.content.Context;
import android.os.Build;

/**
 * 按系统版本选择设备ID的获取方式
 */
public class DeviceIdHelper implements DeviceIdProvider {

    @Override
    public String getDeviceId(Context context) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deviceId = new LegacyDeviceIdProvider().getDeviceId(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceId = new ModernDeviceIdProvider().getDeviceId(context);
        }
        return deviceId;
    }
}
