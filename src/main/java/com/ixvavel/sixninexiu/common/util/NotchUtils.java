/*
 * Decides whether the screen has a notch and, in portrait, moves views down to clear it. hasNotch
 * feeds both adjust methods. An OPPO system feature answers yes at once and a FLAG_FULLSCREEN
 * window answers no; otherwise a Xiaomi system property, a Huawei helper class or, from API 28,
 * the window's DisplayCutout decides. The vendor probes reach platform or vendor classes through
 * reflection and catch their exceptions, returning false or 0. hasAnyVendorNotch is a separate
 * Context-based chain of Vivo, OPPO, Huawei and MIUI probes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏适配
 */
public class NotchUtils {

    /**
     * Passed to FtFeature.isFeatureSupport by both Vivo probes.
     */
    public static final int VIVO_NOTCH_FLAG = 0x00000020; // VIVO刘海屏

    public static final int DEFAULT_PADDING_PERCENT = 8;

    /**
     * 适配刘海屏，竖屏时把 view 的上边距设为状态栏高度的 65%
     *
     * @param activity
     * @param view
     */
    public static void adjustViewTopMargin(final Activity activity, final View view) {
        if (NotchUtils.hasNotch(activity)) {
            // The height comes from the system dimen status_bar_height, and a missing resource
            // gives 0 and so a zero top margin. Example: 96 px gives 96 * 65 / 100 = 62 with
            // integer division. setMargins also zeroes the left, right and bottom margins, the
            // layout params must be MarginLayoutParams, and landscape leaves the view untouched.
            int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height","dimen", "android");
            int statusBarHeight = statusBarHeightId > 0 ? activity.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
            int rotation = activity.getResources().getConfiguration().orientation;
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMargins(0, statusBarHeight * 65 / 100, 0 ,0);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * view1 gets the same 65% margin as in adjustViewTopMargin. view2 gets that margin plus
     * live_more_volumelayout_topmargin, truncated to int, so 62 + 20.5 px gives 82.
     */
    public static void adjustTwoViewsTopMargin(final Activity activity, final View view1, final View view2) {
        if (NotchUtils.hasNotch(activity)) {
            int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height","dimen", "android");
            int statusBarHeight = statusBarHeightId > 0 ? activity.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
            int rotation = activity.getResources().getConfiguration().orientation;
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();
                int topMargin = statusBarHeight * 65 / 100;
                params1.setMargins(0, topMargin, 0 ,0);
                view1.setLayoutParams(params1);

                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                params2.setMargins(0, (int)(topMargin+ activity.getResources().getDimension(R.dimen.live_more_volumelayout_topmargin)), 0 ,0);
                view2.setLayoutParams(params2);
            }
        }
    }

    /**
     * 是否有刘海：OPPO 刘海屏直接判定为有；全屏时判定为无；否则按小米、华为及 RootWindowInsets 判断
     * @param context
     * @return 没有挖孔为:false，有挖孔为:true
     *
     */
    @SuppressLint("NewApi")
    public static boolean hasNotch(final Activity context) {
        // The OPPO check comes before the fullscreen test, so an OPPO notch device reports true
        // even in a fullscreen window. It reads NineShowApplication.appContext, which must already
        // be set.
        if(NotchUtils.hasOppoNotchApp()) return true;
        boolean isFullScreen = NotchUtils.isFullScreen(context);
        // The checks are short-circuited left to right, so the Huawei reflection call and the
        // insets check only run when the earlier ones are false. hasRootWindowInsets is true on
        // an API 28+ window whose insets report a display cutout.
        return !isFullScreen && (NotchUtils.getXiaomiSystemInt("ro.miui.notch", context) == 1
                || NotchUtils.hasHuaweiNotchApp() || NotchUtils.hasNoNotchFallback()
                || NotchUtils.hasRootWindowInsets(context));
    }

    /**
     * 是否为全面屏，全面屏:true,非全面屏::false
     * @param context
     * @return
     */
    public static boolean isFullScreen(final Activity context) {
        // FLAG_FULLSCREEN is 1024, so the masked value equals 1024 exactly when that flag is set
        // on the window; screen shape plays no part.
        return ((WindowManager.LayoutParams.FLAG_FULLSCREEN & context.getWindow().getAttributes().flags)) == 1024;
    }

    /**
     * 刘海检测的兜底开关，当前固定关闭
     * @return
     */
    public static boolean hasNoNotchFallback() {
        return false;
    }

    /**
     * API 28 及以上且 DecorView 的 RootWindowInsets 带有 DisplayCutout 时返回 true
     *
     * @param context
     * @return
     *
     */
    @SuppressLint("NewApi")
    public static Boolean hasRootWindowInsets(final Activity context) {
        // getRootWindowInsets is null while the decor view is not attached, so a call before
        // attachment returns false even on a notched screen.
        View decor = context.getWindow().getDecorView();
        if (decor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decor.getRootWindowInsets() != null
                && decor.getRootWindowInsets().getDisplayCutout() != null) {
            return true;
        }
        return false;
    }

    public static int getXiaomiSystemInt(String and_key, Activity activity) {
        int result = 0;
        // Runs only when Build.MANUFACTURER is exactly "Xiaomi", case-sensitive. getInt is static,
        // so the receiver passed to invoke is ignored. A missing property yields the default 0,
        // and any reflection failure prints its stack trace and leaves 0.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                Class<?> clazz = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method method = clazz.getMethod("getInt", String.class, Integer.TYPE);
                result = (Integer) method.invoke(clazz, new String(and_key), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Loads FtFeature through the given context's class loader. Any failure, including errors
     * caught by the Throwable clause, leaves false.
     */
    public static boolean hasVivoNotch(final Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", Integer.TYPE);
            result = (boolean)get.invoke(FtFeature, VIVO_NOTCH_FLAG);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * The same probe as hasVivoNotch, but through the application's class loader, and it logs
     * failures instead of printing stack traces.
     */
    public static boolean hasVivoNotchApp() {
        boolean result = false;
        try {

            ClassLoader cl = NineShowApplication.appContext.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", Integer.TYPE);
            result = (boolean)get.invoke(FtFeature, VIVO_NOTCH_FLAG);
        } catch (ClassNotFoundException e) {
            Logger.logError("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.logError("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Logger.logError("hasNotchAtVivo Exception");
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean hasOppoNotchApp(){
        // Unlike hasOppoNotch there is no try block, so an exception from the package manager
        // reaches the caller.
        return NineShowApplication.appContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * The probes run in Vivo, OPPO, Huawei, MIUI order and the first true one wins. Unlike
     * hasNotch, there is no fullscreen or DisplayCutout check.
     */
    public static boolean hasAnyVendorNotch(final Context context) {
        if (hasVivoNotch(context)) {
            return true;
        }
        if (hasOppoNotch(context)) {
            return true;
        }
        if (hasHuaweiNotch(context)) {
            return true;
        }
        if (hasMiuiNotch(context)) {
            return true;
        }

        return false;
    }

    public static boolean hasOppoNotch(final Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * hasNotchInScreen is static, so the class object passed to invoke is not used; any failure is
     * logged and gives false.
     */
    public static boolean hasHuaweiNotchApp() {
        boolean result = false;
        try {

            ClassLoader cl = NineShowApplication.appContext.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = (boolean)get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.logError("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.logError("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Logger.logError("hasNotchAtHuawei Exception");
        } catch (Throwable e) {
        }
        return result;
    }
    /**
     * The same Huawei probe through the given context's class loader, printing stack traces
     * instead of logging.
     */
    public static boolean hasHuaweiNotch(final Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = (boolean)get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Unlike getXiaomiSystemInt, this reads ro.miui.notch on any manufacturer. Only the value 1
     * counts as a notch, and a missing property reads as 0.
     */
    public static boolean hasMiuiNotch(final Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            int notch = (int) get.invoke(null, "ro.miui.notch", 0);
            result = notch == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }


    public static void noOp() {
    }


}
