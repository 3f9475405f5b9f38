/*
 * Shows toast messages in several styles and maps server status codes to user-facing error text.
 * One group inflates a custom layout, attaches it with setView and positions it with gravity and
 * offsets. Another uses Toast.makeText through showToastWithFallback, which checks whether
 * notifications are enabled and, if not, routes the toast through forceShowToast. That method uses
 * reflection, once per process, to replace Toast's static notification service with a proxy cached
 * in notificationService, so later toasts pass through it as well. Methods without a Context use
 * NineShowApplication.appContext, and several are marked main-thread only.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Toast的统一管理类
 *
 */
public class ToastUtils {

    //general toast
    public static void showToast(Context context, String message)
    {
        // Any exception from inflating, setting text or showing is printed and swallowed, so the
        // caller gets no signal that nothing appeared.
        try {
            if (context == null) return;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, because the toast, not a view hierarchy, owns this view.
            View rootview = inflater.inflate(R.layout.ns_toast, null);

            Toast toast = new Toast(context);
            toast.setView(rootview);
            // setText comes after setView because it writes into the view already attached to the
            // toast.
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //center sign toast
    public static void showSignToast(Context context, String message)
    {
        try {
            if (context == null) return;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootview = inflater.inflate(R.layout.ns_sign_toast, null);

            Toast toast = new Toast(context);
            // Centred with zero x and y offsets, unlike the default toast, which uses the system
            // position.
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.setView(rootview);
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //top spannable toast
    public static void showSpannableToast(Context context, String message)
    {
        try {
            if (context == null) return;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootview = inflater.inflate(R.layout.ns_toast, null);

            Toast toast = new Toast(context);
            toast.setView(rootview);

            SpannableStringBuilder style=new SpannableStringBuilder(message);
            // Colours the first four characters only. The message must have at least four
            // characters; otherwise setSpan throws, and the catch below drops the toast.
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            toast.setText(style);
            toast.setDuration(Toast.LENGTH_LONG);

            // Places the toast 10dp below the top edge, converted to pixels for the current
            // density.
            int padding = CommonUtils.dpToPx(context, 10.0f);
            toast.setGravity(Gravity.TOP, 0, padding);

            toast.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void showCenterToast(Context context, String message)
    {
        try {
            if (context == null) return;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootview = inflater.inflate(R.layout.ns_center_toast, null);

            Toast toast = new Toast(context);
            toast.setView(rootview);
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);

            // Integer math multiplies before dividing. For example, a long side of 1920 gives 3840
            // / 5 = 768 px above the bottom.
            int yOffset = NineShowApplication.getScreenLongSideInfo(context) * 2 / 5;
            toast.setGravity(Gravity.BOTTOM, 0, yOffset);

            toast.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void showToast(String message)
    {
        // Despite sharing a name with showToast(Context, String), this overload always uses the
        // application context via showAppToast.
        showAppToast(message);
    }

    public static void show(String message)
    {
        // A plain system toast that uses the application context and the notification fallback; a
        // null appContext shows nothing.
        showToastWithFallback(NineShowApplication.appContext, message);
    }

    public static void show(Context context, String message)
    {
        showToastWithFallback(context, message);
    }

    public static void showMessage(String message)
    {
        // Goes through show(String), so it ends in the same fallback path with the application
        // context.
        show(message);
    }

    public static void showMessage(Context context, String message)
    {
        showToastWithFallback(context, message);
    }

    public static void showTip(Context context, String message)
    {
        // Uses the custom ns_toast layout, not the system style.
        showToast(context, message);
    }

    public static void showLong(Context context, String message)
    {
        // Unlike the methods above, this one has no try/catch and no notification fallback.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showDefaultToast(Context context, String message)
    {
        // Always short duration, in the middle layout placed 2/5 of the long side above the
        // bottom.
        showMiddleToast(context, message, Toast.LENGTH_SHORT);
    }

    //caution: must use in main thread
    public static void showAppToast(String message)
    {
        try {
            // A null application context silently skips the toast.
            if (NineShowApplication.appContext != null) {
                LayoutInflater inflater = (LayoutInflater) NineShowApplication.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootview = inflater.inflate(R.layout.ns_toast, null);

                Toast toast = new Toast(NineShowApplication.appContext);
                toast.setView(rootview);
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //caution: must use in main thread
    public static void showGlobalToast(String message)
    {
        showToastWithFallback(NineShowApplication.appContext, message);
    }

    //caution: must use in main thread
    public static void showToastById(int resId)
    {
        // -1 is treated as "no message". Any other id is looked up directly, so an unknown id or a
        // null appContext throws here.
        if (resId == -1) return;

        final Context context = NineShowApplication.appContext;
        final String message = context.getResources().getString(resId);

        showToastWithFallback(context, message);
    }

    public static void showDefaultAppToast(String message)
    {
        showDefaultToast(NineShowApplication.appContext, message);
    }

    @SuppressLint("WrongConstant")
    public static void showToastWithFallback(Context context, String message) {
        if (context != null) {
            // Takes the normal makeText path when notifications are on, and the reflection path
            // only when they are off.
            if (areNotificationsEnabled(context)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                forceShowToast(Toast.makeText(context, message, Toast.LENGTH_SHORT));
            }
        }
    }

    /**
     * Holds the real notification service, captured on the first forceShowToast call. Non-null
     * means the proxy is already installed for the whole process.
     */
    private static Object notificationService;

    public static void showMiddleToast(Context context, String message, int duration)
    {
        try {
            if (context == null) return;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootview = inflater.inflate(R.layout.ns_middle_toast, null);

            Toast toast = new Toast(context);
            toast.setView(rootview);
            toast.setText(message);
            toast.setDuration(duration);

            int yOffset = NineShowApplication.getScreenLongSideInfo(context) * 2 / 5;
            toast.setGravity(Gravity.BOTTOM, 0, yOffset);

            toast.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true when the check itself fails, so an error leads to the normal toast path rather
     * than the reflection one.
     */
    private static boolean areNotificationsEnabled(Context context) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private static void forceShowToast(Toast toast) {
        try {
            // Get the getService method from the Toast class
            @SuppressLint("DiscouragedPrivateApi")
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            // The capture and install happen only on the first call; later calls skip straight to
            // toast.show().
            if (notificationService == null) {
                // Invoke the getService method to get the INotificationManager instance
                notificationService = getServiceMethod.invoke(null);
                // Create a dynamic proxy for the INotificationManager interface
                Class<?> iNotificationManagerClass = Class.forName("android.app.INotificationManager");
                // Builds a proxy for the hidden notification-manager interface that forwards every
                // call to the captured real service.
                Object notificationManagerProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(),
                        new Class<?>[]{iNotificationManagerClass}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                //modify the current packageName
                                if ("enqueueToast".equals(method.getName()) ||
                                        "enqueueToastEx".equals(method.getName()) || "enqueueToastLog".equals(method.getName())) {
                                    // For the three enqueue methods, replaces the first argument,
                                    // the calling package name, with "android"; all other calls
                                    // pass through unchanged.
                                    args[0] = "android";
                                }
                                return method.invoke(notificationService, args);
                            }
                        });
                // Find the sService field in the Toast class
                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                // Set the sService field to the proxy object
                sServiceField.set(null, notificationManagerProxy);
            }
            // Show the Toast
            toast.show();
        } catch (Exception e) {
            // If any reflective step fails before toast.show(), the toast is never shown and the
            // stack trace is the only trace.
            e.printStackTrace();
        }
    }


    public static String getErrorMessage(int statusCode) {
        // Returned for any code not listed below, including 0 and negative values.
        String errorMessage = "操作失败";

        // Maps 600 and the 42xx codes one to one; each case only replaces the default text.
        switch (statusCode) {
            case 600:
                errorMessage = "您的权限不足";
                break;
            case 4250:
                errorMessage = "房间编号有误";
                break;
            case 4210:
                errorMessage = "操作人不存在";
                break;
            case 4211:
                errorMessage = "被操作人不存在，可能为游客";
                break;
            case 4212:
                errorMessage = "操作人不是主播";
                break;
            case 4213:
                errorMessage = "已经是管理员";
                break;
            case 4214:
                errorMessage = "不是管理员";
                break;
            case 4215:
                errorMessage = "操作人和被操作人为同一个人";
                break;
            case 4216:
                errorMessage = "用户已经被踢了";
                break;
            case 4217:
                errorMessage = "用户已经被禁言";
                break;
            case 4218:
                errorMessage = "用户没有被禁言";
                break;
            case 4219:
                errorMessage = "用户为vip，不能被禁言";
                break;
            case 4220:
                errorMessage = "用户信息不存在，非法用户";
                break;
            case 4221:
                errorMessage = "用户为贵族守护，普通管理员不能被踢";
                break;
            case 4222:
                errorMessage = "用户在黑名单中";
                break;
            case 4255:
                errorMessage = "用户余额不足";
                break;
            case 4230:
                errorMessage = "喇叭或者飞屏内容不能为空";
                break;
            case 4223:
                errorMessage = "普通管理员不能踢vip用户";
                break;
            case 4224:
                errorMessage = "低等级的贵族管理员不能踢高等级";
                break;
            case 4225:
                errorMessage = "普通管理员不能禁言vip用户";
                break;
            case 4226:
                errorMessage = "普通管理员不能禁言贵族用户";
                break;
            case 4227:
                errorMessage = "低等级的贵族管理员不能禁言高等级";
                break;

            default:
                break;
        }
        return errorMessage;
    }
}
