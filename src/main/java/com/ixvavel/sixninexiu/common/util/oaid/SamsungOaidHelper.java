/*
 * Points OaidServiceReader at a vendor device-id service by explicit class name and descriptor,
 * with no arguments after the interface token; getInstance keeps one shared instance.
 */
package com.ixvavel.sixninexiu.common.util.oaid;

import android.content.Context;
import android.content.Intent;

/**
 * Reads the OAID from Samsung's device-id service.
 */
public class SamsungOaidHelper extends OaidServiceReader {
    private static SamsungOaidHelper instance;

    private SamsungOaidHelper(Context context) {
        super(context);
    }

    public static synchronized SamsungOaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SamsungOaidHelper(context);
        }
        return instance;
    }

    @Override
    protected Intent serviceIntent() {
        // An explicit component, so the bind fails on devices without that package.
        return new Intent().setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
    }

    @Override
    protected String descriptor() {
        return "com.samsung.android.deviceidservice.IDeviceIdService";
    }
}
