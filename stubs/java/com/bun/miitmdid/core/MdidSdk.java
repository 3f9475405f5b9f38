// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not on Maven Central): no identifier service, every device is unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    /** The SDK's code for an unsupported device; the listener is never called. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
