/*
 * Shows a short Toast, either with a given Context or with the application Context from
 * SdkRoute.getContext.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.lzx.sdk.route.SdkRoute;

public class ToastUtils {

    public static void showToast(String tip) {
        showToast(tip, SdkRoute.getContext());
    }

    public static void showToast(String tip, Context context) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
