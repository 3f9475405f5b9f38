/*
 * Resource helpers that resolve colours, strings, dimensions and the status-bar height through the
 * Context from SdkRoute.getContext, so SdkRoute.init must run before the variants that take no
 * Context. tintDrawable and the Context overload of getStatusBarHeight work without it.
 */
package com.lzx.sdk.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lzx.sdk.R;
import com.lzx.sdk.route.SdkRoute;

public class ResourceUtils {

    //获取资源颜色
    public static int getColor(@ColorRes int resId) {
        return SdkRoute.getContext().getResources().getColor(resId);
    }

    public static String getString(@StringRes int resId) {
        return SdkRoute.getContext().getResources().getString(resId);
    }

    public static int getDimenOffset(@DimenRes int resId) {
        // Converts the dimension to pixels and truncates the result toward zero.
        return SdkRoute.getContext().getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // The tint list is set on the wrapper, so callers must draw the returned drawable rather
        // than the original.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }


    /**
     * 获取状态栏高度
     */

    public static int getStatusBarHeight() {
        return getStatusBarHeight(SdkRoute.getContext());
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // 获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }

        LogUtils.logInfoMessage("ResourcesUtils", "height = " + height);
        return height;
    }


    public static String getExchangeOrRechargeText() {
        // With getAppId as shown the two strings are equal, so this returns the exchange text; any
        // other app id gives the recharge text.
        if (!TextUtils.equals("YOUR_APP_ID", SdkRoute.getAppId())) {
            return ResourceUtils.getString(R.string.recharge);
        } else {
            return ResourceUtils.getString(R.string.exchange);

        }

    }
}
