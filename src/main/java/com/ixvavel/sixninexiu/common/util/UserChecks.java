/*
 * Static checks against the logged-in user in NineShowApplication.currentUser, plus small null and
 * visibility helpers. Each user check returns false when no one is logged in.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import org.jetbrains.annotations.Contract;

public class UserChecks {
    public static boolean isCurrentUser(long userId) {
        if (NineShowApplication.currentUser == null) {
            return false;
        }

        return userId == NineShowApplication.currentUser.getUid();
    }

    public static boolean isCurrentUserId(String userId) {
        if (NineShowApplication.currentUser == null) {
            return false;
        }
        // A null or empty id becomes 0 before it is compared with the uid; a non-numeric string
        // makes Long.valueOf throw NumberFormatException. Example: "123" with uid 123 gives true.
        long userIdParsed = !TextUtils.isEmpty(userId) ? Long.valueOf(userId) : 0;

        return userIdParsed == NineShowApplication.currentUser.getUid();
    }

    public static boolean isAnchor() {
        // Only an is_anchor value of exactly 1 counts as an anchor.
        return NineShowApplication.currentUser == null
                ? false
                : NineShowApplication.currentUser.getIs_anchor() == 1;
    }

    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isFirstLogin() {
        return NineShowApplication.currentUser == null
                ? false
                : NineShowApplication.currentUser.isFirstLogin();
    }

    @Contract(value = "null -> false")
    public static boolean isPopupShowing(PopupWindow popup) {
        // False for a null popup, so callers need not check for null first.
        return popup != null && popup.isShowing();
    }

    @Contract(value = "null -> false")
    public static boolean isDialogShowing(Dialog dlg) {
        return dlg != null && dlg.isShowing();
    }

    public static boolean isOne(int num) {
        return num == 1;
    }

    @Contract(value = "null -> true; !null -> false", pure = true)
    public static boolean isNull(Object o) {
        return o == null;
    }

    // Watching on a mobile network counts as allowed only once the user has said so; the app has no such setting, so it stays off
    public static boolean mobileNetworkAllowed = false;

    public static boolean isMobileNetworkAllowed() {
        // Returns the public static field, which any code can assign directly.
        return mobileNetworkAllowed;
    }
}
