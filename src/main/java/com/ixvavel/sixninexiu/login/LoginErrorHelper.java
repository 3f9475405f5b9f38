/*
 * Turns numeric login error codes into user-facing text and shows it. getErrorMessage builds a
 * string resource name from the code and looks it up at run time, falling back to a generic entry.
 * The three show methods resolve their text through it, let a non-empty server message override it
 * where they accept one, and post the display to the UI thread of the given context, which must be
 * an Activity. An instance only carries one error code, set at construction.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 登录错误码常量及错误提示工具。
 */
public class LoginErrorHelper {

    private static final long DEFAULT_FLAG = 1L;

    private int errorCode = 0;

    public static final int CODE_4100 = 4100;

    /**
     * SessionChecker compares server codes against these two: 4101 leads to a token check, and 400
     * clears the session and opens the login screen.
     */
    public static final int SESSION_EXPIRED = 4101;
    public static final int ACCOUNT_ABNORMAL = 400;
    public static final int INPUT_EMPTY = 4110;
    public static final int CODE_4111 = 4111;
    public static final int CODE_4112 = 4112;
    public static final int CODE_4113 = 4113;
    public static final int CODE_4114 = 4114;
    public static final int CODE_4115 = 4115;
    public static final int CODE_4116 = 4116;

    public static final int CODE_4120 = 4120;
    public static final int CODE_4121 = 4121;
    public static final int CODE_4122 = 4122;
    public static final int CODE_4123 = 4123;
    public static final int CODE_4124 = 4124;
    public static final int CODE_4125 = 4125;

    /**
     * Returned by LoginInputValidator together with INPUT_EMPTY; the validators use 200 for
     * success.
     */
    public static final int USERNAME_LENGTH_INVALID = 4126;
    public static final int PASSWORD_LENGTH_INVALID = 4127;
    public static final int CODE_4130 = 4130;
    public static final int CODE_4200 = 4200;
    public static final int CODE_4201 = 4201;
    public static final int CODE_4400 = 4400;

    public static final int CODE_401 = 401;
    public static final int CODE_413 = 413;
    
    public LoginErrorHelper(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 通过错误码拼接出对应的字符串资源名，
     * 运行时查找实际文本。找不到时回退到通用提示 ERRORCODE_error。
     */
    public static String getErrorMessage(int code) {
        Resources resources = NineShowApplication.appContext.getResources();
        // For code 4126 the name looked up is ERROR_CODE_4126; getIdentifier returns 0 when no
        // string resource has that name.
        int resId = resources.getIdentifier("ERROR_CODE_" + code, "string", NineShowApplication.appContext.getPackageName());
        if (resId == 0) {
            resId = resources.getIdentifier("ERRORCODE_error", "string", NineShowApplication.appContext.getPackageName());
        }
        // If the fallback name is also absent, resId is still 0 and getString throws
        // Resources.NotFoundException.
        return resources.getString(resId);
    }

    /**
     * 在主线程中弹出 Toast，显示预定义的错误信息。
     */
    public static void showErrorToast(final Context context, final int code) {
        final String message = getErrorMessage(code);
        // A null context skips the toast silently; any other context is cast to Activity, so a
        // non-Activity context throws ClassCastException.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is skipped for a finishing activity and is built on the
                    // application context.
                    if (!((Activity) context).isFinishing()) {
                        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 在主线程中弹出 Toast，传入自定义错误信息。
     * 若 errMsg 为空则回退到预定义消息。
     */
    public static void showErrorToastWithMessage(final Context context, final int code, String errMsg) {
        final String message;
        String msg = getErrorMessage(code);
        // A null or empty errMsg falls back to the resource text, which is looked up in either
        // case.
        if (TextUtils.isEmpty(errMsg)) {
            message = msg;
        } else {
            message = errMsg;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) context).isFinishing()) {
                        // The code is shown with the text, e.g. code 4127 with errMsg "x" displays
                        // 错误码 ：4127   错误信息 = x.
                        Toast.makeText(context.getApplicationContext(), "错误码 ：" + code + "   错误信息 = " + message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Shows the text through CommonUtils.showCustomToast on the UI thread; a non-empty
     * errorMessage replaces the resource text.
     */
    public static void showErrorDialog(Context context, int code, String errorMessage, String errMsgParam) {
        String errMsg = getErrorMessage(code);
        if (!TextUtils.isEmpty(errorMessage)) {
            errMsg = errorMessage;
        }
        if (context != null) {
            final String finalErrMsg = errMsg;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showCustomToast(finalErrMsg);
                }
            });
        }
    }
}
