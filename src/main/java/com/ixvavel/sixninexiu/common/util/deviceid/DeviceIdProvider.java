/*
 * Single-method contract for reading a device identifier from a Context.
 */
package com.ixvavel.sixninexiu.common.util.deviceid;

import android.content.Context;

public interface DeviceIdProvider {
    String getDeviceId(Context context);
}
