package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helpers: toasts and dialogs, tap throttling, sizes, the stored-value encoding
 * and request signing, dates, counts and the cache directories.
 */
public class CommonUtils {

    /** The login screen, the app's login entry. */
    public static final String LOGIN_ENTRY_CLASS = "com.ixvavel.sixninexiu.login.LoginActivity";

    /** The user level last read from the server. */
    public static int cachedLevel;

    private static CommonUtils instance;
    private Activity activity;

    public static CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Answer of a confirm dialog: confirm gets the input (or the message), cancle the dismissal. */
    public interface ConfirmCallback {
        void confirm(String content);

        void cancle();
    }

    // ---- toasts

    /** 提醒绑定手机号；确定后打开绑定页（RegisterActivity type 3）。 */
    public static void showBindingPhoneDialog(final Context context, final ConfirmCallback callback) {
        showConfirmDialog(context, "去绑定", null, "为了账户安全，请绑定手机号", 0, new ConfirmCallback() {
            @Override
            public void confirm(String message) {
                Intent intent = new Intent(context, com.ixvavel.sixninexiu.activity.RegisterActivity.class);
                intent.putExtra("type", 3);
                context.startActivity(intent);
                if (callback != null) {
                    callback.confirm(message);
                }
            }

            @Override
            public void cancle() {
                if (callback != null) {
                    callback.cancle();
                }
            }
        });
    }

    /** 给别的应用（安装器）读的文件地址，经 FileProvider（authority: 包名.fileprovider）。 */
    public static android.net.Uri getUriForFile(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** H5 游戏页（com.aldano.h5sdk 的游戏 Activity）正开着。 */
    public static boolean isGameProcessRunning() {
        android.app.ActivityManager am = (android.app.ActivityManager) NineShowApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (android.app.ActivityManager.AppTask task : am.getAppTasks()) {
            android.content.ComponentName top = task.getTaskInfo().topActivity;
            if (top != null && top.getClassName().startsWith("com.aldano.h5sdk.view.activity.")) {
                return true;
            }
        }
        return false;
    }

    /** 昵称是自己的时显示“我”，否则原样。 */
    public static String getDisplayNameOrMe(String nickname, String myNickname) {
        return !TextUtils.isEmpty(nickname) && nickname.equals(myNickname) ? "我" : nickname;
    }

    /** 拍短视频：本机没有录制模块，只提示（requestCode 为录制页回来时的请求码）。 */
    public static void openVideoRecord(Activity activity, int requestCode) {
        showCustomToast("当前设备不支持录制视频");
    }

    public static void openVideoRecord(Activity activity, int actId, int requestCode) {
        openVideoRecord(activity, requestCode);
    }

    public static void openVideoRecordWithAct(Activity activity, int actId, int requestCode) {
        openVideoRecord(activity, actId, requestCode);
    }

    /** 打开 QQ 与该号码的会话；没有 QQ 时提示。 */
    public static void openQqChat(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            showCustomToast("请先安装QQ");
            return;
        }
        context.startActivity(intent);
    }

    public static void showCustomToast(String message) {
        ToastUtils.showToastWithFallback(NineShowApplication.appContext, message);
    }

    public static void showToast(String message) {
        showCustomToast(message);
    }

    /** Writes the reply's code and message to the log (callable from any thread). */
    public static void showResultMessage(BaseResultInfo result) {
        if (result != null) {
            Logger.logInfo("result", result.getCode() + " " + result.getMessage());
        }
    }

    public static void showLoginRequiredToast(Activity activity, String message) {
        initLoginHelper(activity, message);
    }

    // ---- taps

    private static long lastTap600;
    private static long lastTap;
    private static long lastFastClick;
    private static long lastDoubleClick;

    private static boolean throttled(long[] last, long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        // a second check within the same tap (the same instant, as a listener and its branch make) is no new tap
        boolean result = last[0] != 0 && now != last[0] && now - last[0] < interval;
        last[0] = now;
        return result;
    }

    /** True when the previous tap was less than 600 ms ago. */
    public static boolean isTapThrottled600() {
        long[] t = {lastTap600};
        boolean r = throttled(t, 600);
        lastTap600 = t[0];
        return r;
    }

    public static boolean isTapThrottled() {
        long[] t = {lastTap};
        boolean r = throttled(t, 1000);
        lastTap = t[0];
        return r;
    }

    public static boolean isFastClick() {
        long[] t = {lastFastClick};
        boolean r = throttled(t, 500);
        lastFastClick = t[0];
        return r;
    }

    public static boolean isDoubleClick() {
        long[] t = {lastDoubleClick};
        boolean r = throttled(t, 800);
        lastDoubleClick = t[0];
        return r;
    }

    private static long lastRapid;

    public static boolean isRapidRepeat() {
        long[] t = {lastRapid};
        boolean r = throttled(t, 1000);
        lastRapid = t[0];
        return r;
    }

    public static boolean isFastDoubleClick() {
        return isDoubleClick();
    }

    private static boolean skipNextStatistics;

    /** True once after a login that must not be counted; clears the flag. */
    public static boolean consumeFlag() {
        boolean skip = skipNextStatistics;
        skipNextStatistics = false;
        return skip;
    }

    // ---- sizes and screen

    public static int dpToPx(Context context, float dp) {
        Context c = context == null ? NineShowApplication.appContext : context;
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isLandscape() {
        return NineShowApplication.appContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        return NineShowApplication.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return NineShowApplication.getScreenWidth(context);
    }

    // ---- keyboard

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideSoftKeyboard((Activity) context, focus);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            hideKeyboard(context);
            return;
        }
        InputMethodManager imm = (InputMethodManager) NineShowApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- dialogs

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showConfirmDialog(Context context, String message, int type, ConfirmCallback callback) {
        showConfirmDialog(context, null, null, message, type, true, callback);
    }

    public static void showConfirmDialog(Context context, String message, int type, boolean cancelable, ConfirmCallback callback) {
        showConfirmDialog(context, null, null, message, type, cancelable, callback);
    }

    public static void showConfirmDialog(Context context, String okText, String message, int type, ConfirmCallback callback) {
        showConfirmDialog(context, okText, null, message, type, true, callback);
    }

    public static void showConfirmDialog(Context context, String okText, String cancelText, String message, int type, ConfirmCallback callback) {
        showConfirmDialog(context, okText, cancelText, message, type, true, callback);
    }

    /**
     * A message with an OK and a Cancel button; OK answers confirm(message), Cancel answers
     * cancle() (callers give it the second button's action, so back answers neither). type is the
     * caller's dialog kind.
     */
    public static Dialog showConfirmDialog(Context context, String okText, String cancelText, final String message,
                                           int type, boolean cancelable, final ConfirmCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(android.R.string.ok) : okText,
                        (d, w) -> { if (callback != null) callback.confirm(message); })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                        (d, w) -> { if (callback != null) callback.cancle(); })
                .create();
        dialog.show();
        return dialog;
    }

    public static void showRemindDialog(Context context, String okText, String cancelText, String message, int type, ConfirmCallback callback) {
        showConfirmDialog(context, okText, cancelText, message, type, true, callback);
    }

    public static void showRemindDialog(Context context, String okText, String cancelText, String message, int type,
                                        boolean cancelable, ConfirmCallback callback) {
        showConfirmDialog(context, okText, cancelText, message, type, cancelable, callback);
    }

    /** style: the caller's dialog style, as the remind dialogs take it. */
    public static void showRemindDialog(Context context, String okText, String cancelText, String message, int type,
                                        int style, boolean cancelable, ConfirmCallback callback) {
        showConfirmDialog(context, okText, cancelText, message, type, cancelable, callback);
    }

    /**
     * The exit dialog: the left button (cancelText) keeps the app, the right one (okText) leaves it
     * through callback.cancle().
     */
    public static Dialog showExitDialog(Context context, String stayText, String exitText, final String message,
                                        int type, final ConfirmCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(stayText, (d, w) -> { if (callback != null) callback.confirm(message); })
                .setPositiveButton(exitText, (d, w) -> { if (callback != null) callback.cancle(); })
                .create();
        dialog.show();
        return dialog;
    }

    /** Asks for a rating; OK opens the app's store page. */
    public static void showRatingDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("喜欢就给个好评吧")
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    RatingPrefs.setUseRating(1);
                    Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.getPackageName()));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the returning-user reward. */
    public static void showOldUserReward(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, com.ixvavel.sixninexiu.activity.OldUserReturnReward1Activity.class));
        }
    }

    /** Asks the user to log in; OK opens the login entry. */
    public static void initLoginHelper(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Intent intent = new Intent();
                    intent.setClassName(activity, LOGIN_ENTRY_CLASS);
                    activity.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void finishWithAnimation(Activity activity) {
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void finishWithTransition(Activity activity, boolean animate) {
        if (activity == null) return;
        activity.finish();
        if (animate) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Clears a view's pressed and selected state. */
    public static void resetView(View view) {
        if (view != null) {
            view.setPressed(false);
            view.setSelected(false);
        }
    }

    public static void setRippleEnabled(View view, boolean enabled) {
        if (view == null) return;
        if (enabled) {
            TypedValue value = new TypedValue();
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            view.setBackgroundResource(value.resourceId);
        } else {
            view.setBackground(null);
        }
        view.setClickable(true);
    }

    // ---- level icons

    /** The icon of a wealth (user) level: drawable user_level_N, else the level placeholder. */
    public static int getUserLevelIcon(int level) {
        return levelIcon("user_level_" + level);
    }

    /** The icon of an anchor (credit) level: drawable host_level_N, else the level placeholder. */
    public static int getHostLevelIcon(int level) {
        return levelIcon("host_level_" + level);
    }

    private static int levelIcon(String name) {
        Context c = NineShowApplication.appContext;
        int id = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
        return id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.mystery_level_icon;
    }

    private static int parseLevel(String level) {
        try {
            return Integer.parseInt(level.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setLevelIcon(String level, android.widget.ImageView view) {
        if (view != null) {
            view.setImageResource(getUserLevelIcon(parseLevel(level)));
        }
    }

    /** As setLevelIcon; the signed-in user in stealth mode shows the mystery icon. */
    public static void setLevelIcon(String level, android.widget.ImageView view, String uid, Context context) {
        if (view == null) {
            return;
        }
        if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getStealthState() == 1
                && String.valueOf(NineShowApplication.currentUser.getUid()).equals(uid)) {
            view.setImageResource(com.ixvavel.sixninexiu.R.drawable.mystery_level_icon);
        } else {
            setLevelIcon(level, view);
        }
    }

    public static void setHostLevelIcon(String level, android.widget.ImageView view) {
        if (view != null) {
            view.setImageResource(getHostLevelIcon(parseLevel(level)));
        }
    }

    /** As setLevelIcon: the wealth level's icon (mystery icon for the signed-in stealth user). */
    public static void setWealthLevelIcon(String level, android.widget.ImageView view, String uid, Context context) {
        setLevelIcon(level, view, uid, context);
    }

    // ---- live rooms

    /** The audience's room screen and the fragment it shows. */
    public static final String LIVE_ROOM_ACTIVITY = "com.ixvavel.sixninexiu.activity.MBLiveRoomActivity";
    public static final String LIVE_ROOM_FRAGMENT = "com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment";

    /**
     * Opens the room rid: the room screen reads roomId, isPlay (live status as text), nickname,
     * roomType and, when known, the anchor (mb_anchor) from its "bundle" extra.
     */
    public static void enterLiveRoom(Context context, int roomType, String rid, int isPlay, String nickname) {
        enterRoom(context, roomType, rid, isPlay, nickname, null);
    }

    public static void enterRoom(Context context, int roomType, String rid, int isPlay, String nickname) {
        enterRoom(context, roomType, rid, isPlay, nickname, null);
    }

    public static void enterAnchorRoom(Context context, com.ixvavel.sixninexiu.bean.AnchorInfo anchor) {
        if (anchor != null) {
            enterRoom(context, anchor.getRoomType(), anchor.getRid(), anchor.getStatus(), anchor.getNickname(), anchor);
        }
    }

    private static void enterRoom(Context context, int roomType, String rid, int isPlay, String nickname,
                                  com.ixvavel.sixninexiu.bean.AnchorInfo anchor) {
        if (context == null || TextUtils.isEmpty(rid)) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("roomId", rid);
        bundle.putString("isPlay", String.valueOf(isPlay));
        bundle.putString("nickname", nickname);
        bundle.putInt("roomType", roomType);
        if (anchor != null) {
            bundle.putSerializable("mb_anchor", anchor);
        }
        Intent intent = new Intent();
        intent.setClassName(context, LIVE_ROOM_ACTIVITY);
        try {
            intent.putExtra("CLASSFRAMENT", Class.forName(LIVE_ROOM_FRAGMENT));
        } catch (ClassNotFoundException e) {
            Logger.logError("room", "no room fragment: " + e.getMessage());
        }
        intent.putExtra("bundle", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the zodiac game for a signed-in user (true), else asks to log in (false). */
    public static boolean openZodiacIfLoggedIn(Context activity) {
        return openGame(activity, com.ixvavel.sixninexiu.activity.ZodiacActivity.GAME_ZODIAC);
    }

    /** Opens the cupid game for a signed-in user (true), else asks to log in (false). */
    public static boolean enterCupidGame(Context activity) {
        return openGame(activity, com.ixvavel.sixninexiu.activity.ZodiacActivity.GAME_CUPID);
    }

    private static boolean openGame(Context activity, int game) {
        if (NineShowApplication.currentUser == null) {
            if (activity instanceof Activity) {
                initLoginHelper((Activity) activity, activity.getString(com.ixvavel.sixninexiu.R.string.live_login_game));
            }
            return false;
        }
        Intent intent = new Intent(activity, com.ixvavel.sixninexiu.activity.ZodiacActivity.class);
        intent.putExtra("game", game);
        activity.startActivity(intent);
        return true;
    }

    /** Starts going live: the anchor's room information, then the choice of live type. */
    public static void setupActivity(Activity activity) {
        AnchorLiveUtils.requestRoomLiveInfo(activity);
    }

    // ---- session

    /** Logs the user out locally. */
    public static void clearUserSession() {
        if (NineShowApplication.appState != null) {
            NineShowApplication.appState.logout();
        }
        NineShowApplication.currentUser = null;
    }

    // ---- strings, encoding, signing

    /** A uid or other number from text; 0 when it is not one. */
    public static long parseLongSafe(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseUid(String uid) {
        return parseLongSafe(uid);
    }

    /** Seconds as "mm:ss". */
    public static String formatMinuteSecond(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    public static boolean isValidString(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** A picture as the text an upload form carries: JPEG at quality 100, Base64 without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A view's size as the photo preview animates from it: "image_width", "image_height". */
    public static Bundle getViewLocationBundle(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("image_width", view.getWidth());
        bundle.putInt("image_height", view.getHeight());
        return bundle;
    }

    /**
     * The badge of a commenter in a dynamic's comments (1 guard, 2 the dynamic's owner): drawable
     * dynamic_manage_N, else the level placeholder, as the level icons are found.
     */
    public static int getDynamicManageIcon(int type) {
        return levelIcon("dynamic_manage_" + type);
    }

    /** The number in a text the server sends; 0 when empty or not a number. */
    public static int toInt(String s) {
        return NumberUtils.parseInt(s);
    }

    /**
     * The height a list needs to show all its rows (each row measured at the list's width) and the
     * dividers between them; 0 without an adapter.
     */
    public static int measureListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(listView.getWidth(), 0),
                listView.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /** The signed-in user came in through a third-party sign-in (qq, weixin, weibo, ...), not an own account. */
    public static boolean isThirdPartyUser() {
        UserBase user = NineShowApplication.currentUser;
        return user != null && !TextUtils.isEmpty(user.getThird()) && !"nineshow".equals(user.getThird());
    }

    /** Average round trip of count pings to host, as the system ping prints it ("" when it fails). */
    public static String pingHost(int count, String host) {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
            String line;
            String avg = "";
            while ((line = in.readLine()) != null) {
                // "rtt min/avg/max/mdev = 1.0/2.0/3.0/0.5 ms"
                if (line.contains("min/avg/max")) {
                    avg = line.substring(line.indexOf('=') + 1).trim().split("/")[1] + "ms";
                }
            }
            p.waitFor();
            return avg;
        } catch (Exception e) {
            return "";
        }
    }

    /** CPU use in percent over 100 ms, from /proc/stat (0 when it cannot be read). */
    public static int getCpuUsage() {
        try {
            long[] a = readCpuTimes();
            Thread.sleep(100);
            long[] b = readCpuTimes();
            long total = b[0] - a[0];
            return total <= 0 ? 0 : (int) (100 * (total - (b[1] - a[1])) / total);
        } catch (Exception e) {
            return 0;
        }
    }

    /** {all jiffies, idle jiffies} of the "cpu" line of /proc/stat. */
    private static long[] readCpuTimes() throws java.io.IOException {
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader("/proc/stat"))) {
            String[] f = in.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < f.length; i++) {
                total += Long.parseLong(f[i]);
            }
            return new long[]{total, Long.parseLong(f[4])};
        }
    }

    /** The app's version, code and channel in a dialog. */
    public static void showVersionDetail(Activity activity) {
        DeviceInfoHelper.DeviceInfo info = DeviceInfoHelper.getInstance().deviceInfo;
        new AlertDialog.Builder(activity)
                .setMessage("版本: " + info.getVersionName() + " (" + info.getVersionCode() + ")\n渠道: " + NineShowApplication.appChannel)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A time in seconds as yyyy-MM-dd. */
    public static String formatTimestamp(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /** Drops emoji (surrogate pairs and the symbol blocks) from what is typed. */
    public static class EmojiInputFilter implements android.text.InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                    dropped = true;
                } else {
                    kept.append(c);
                }
            }
            return dropped ? kept.toString() : null;
        }
    }

    /** Saves the picture as a JPEG named fileName in photoDir. */
    public static void saveBitmapToFile(Bitmap bitmap, String fileName) throws java.io.IOException {
        File dir = new File(photoDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Sets up the feedback SDK before its page opens. */
    public static void initFeedback() {
        FeedbackAPI.init(NineShowApplication.application);
    }

    /** The encoding of values stored in the local database. */
    public static String encodeString(String value) {
        if (value == null) return null;
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeString(String value) {
        if (value == null) return null;
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** The request signature (ncode): MD5 of the given string, lower-case hex. */
    public static String generateKey(String source) {
        return com.lzx.sdk.util.DeviceUtils.md5(source);
    }

    /** Seconds since the epoch, as the reqtime parameter. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        Context c = context == null ? NineShowApplication.appContext : context;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) NineShowApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---- dates

    /** Today as yyyy-MM-dd, the form DateTimeUtils.formatDate and getTomorrowDate give, which its callers compare with. */
    public static String getTodayDate() {
        return getCurrentDate();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** True on the first call of a day; the day is remembered. */
    public static boolean isNewDayStarted(Context context) {
        SharedPreferences sp = context.getSharedPreferences("common_utils", Context.MODE_PRIVATE);
        String today = getTodayDate();
        if (today.equals(sp.getString("lastDay", ""))) {
            return false;
        }
        sp.edit().putString("lastDay", today).apply();
        return true;
    }

    public static void saveSharedPreference(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Keeps the badge URL list for the next start. */
    public static void saveStringList(List<String> list) {
        NineShowApplication.appContext.getSharedPreferences("common_utils", Context.MODE_PRIVATE).edit()
                .putString("configList", list == null ? "" : TextUtils.join("\n", list)).apply();
    }

    public static List<String> splitConfigList() {
        String s = NineShowApplication.appContext.getSharedPreferences("common_utils", Context.MODE_PRIVATE)
                .getString("configList", "");
        return TextUtils.isEmpty(s) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(s.split("\n")));
    }

    // ---- counts

    /** 12345 -> "1.2万"; below 10000 as is. */
    public static String formatCount(long count) {
        if (count < 10000) return String.valueOf(count);
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    public static String formatCount(String count) {
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return count == null ? "0" : count;
        }
    }

    public static String formatWanCount(double count) {
        return formatCount((long) count);
    }

    public static String formatTenThousand(double value) {
        return new DecimalFormat("0.##").format(value) + "万";
    }

    public static String formatYi(double value) {
        return new DecimalFormat("0.##").format(value) + "亿";
    }

    public static String formatCountWan(long count) {
        return formatCount(count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    /** Seconds as "HH:mm:ss", or "mm:ss" under an hour. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, sec = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, sec) : String.format(Locale.CHINA, "%02d:%02d", m, sec);
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** One field (pattern "yyyy", "MM", "dd", ...) of a "yyyy-MM-dd" date; 0 when it does not parse. */
    public static int parseDateToInt(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return Integer.parseInt(new SimpleDateFormat(pattern, Locale.CHINA).format(d));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- views

    public static int getTextWidth(android.widget.TextView view, String text) {
        return (int) view.getPaint().measureText(text == null ? "" : text);
    }

    // ---- directories

    /** Where saved pictures go. */
    public static String photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "nineshow").getAbsolutePath();

    public static File getResourceDir(Context context) {
        return dir(context, "resource");
    }

    public static File getReportDir() {
        return dir(null, "report");
    }


    private static File dir(Context context, String name) {
        Context c = context == null ? NineShowApplication.appContext : context;
        File base = c.getExternalFilesDir(null);
        if (base == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = c.getFilesDir();
        }
        File d = new File(base, name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    /** Result of a follow change; null when the request failed. */
    public interface ResultCallback {
        void onResult(BaseResultInfo result);
    }

    /** Asks before unfollowing (an anchor in the user's true-love group says so), then unfollows. */
    public static void showUnsubscribeDialog(final Context context, final int isLove, final String uid, final String token,
                                             final boolean subscribe, final ResultCallback callback) {
        String message = isLove == 1 ? "取消关注后将退出Ta的真爱团，确定取消关注吗？" : "确定取消关注吗？";
        showConfirmDialog(context, message, com.ixvavel.sixninexiu.constants.AppConstants.CONFIRM_DIALOG_TYPE, new ConfirmCallback() {
            @Override
            public void confirm(String content) {
                cancelFollowAnchor(context, isLove, uid, token, subscribe, callback);
            }

            @Override
            public void cancle() {
            }
        });
    }

    /**
     * Unfollows uid: a subscription (subscribe true) through user/subscribeFollow with 2, otherwise
     * through dynamic/videoshort/cancleFollowUser.
     */
    public static void cancelFollowAnchor(Context context, int isLove, String uid, String token, boolean subscribe,
                                          final ResultCallback callback) {
        com.ixvavel.sixninexiu.common.net.NSRequestParams params = new com.ixvavel.sixninexiu.common.net.NSRequestParams();
        params.put("token", token);
        String url;
        if (subscribe) {
            params.put("followuid", 2);
            params.put("identify", uid);
            url = "https://api.liveshow.example/user/subscribeFollow";
        } else {
            params.put("followuid", uid);
            url = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser";
        }
        com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance().getSigned(url, params,
                new com.ixvavel.sixninexiu.common.net.JsonResponseHandler2<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString, BaseResultInfo response) {
                        callback.onResult(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        callback.onResult(null);
                    }
                });
    }

    /** Province names in code order: the code of a province is its index + 1, 0 when unknown. */
    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南",
            "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    /** The code of the province a name names ("广东省" and "广东" give 19); 0 for an empty or unknown name. */
    public static int getProvinceCode(String province) {
        if (TextUtils.isEmpty(province)) {
            return 0;
        }
        for (int i = 0; i < PROVINCES.length; i++) {
            if (province.contains(PROVINCES[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Whether the app may read the coarse location. */
    public static boolean hasLocationOpAllowed(Context context) {
        return context != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The JSON parsed as the class, or null for empty or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new com.google.gson.Gson().fromJson(json, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            return null;
        }
    }

    /** Width of one column of the two-column anchor grid: the screen less 7dp at each edge and between. */
    public static int getColumnWidth(Context context) {
        return (getScreenWidth(context) - dpToPx(context, 21)) / 2;
    }

    /** Height of an anchor poster in the grid: square, as wide as a column. */
    public static int getAnchorItemHeight(Context context) {
        return getColumnWidth(context);
    }

    /** Sets the view's width, height (px, or -1 match / -2 wrap) and margins. */
    public static void setViewLayoutMargins(View view, int width, int height, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    /** Opens the profile of a rank list's row; ranks 1 and 2 list anchors, 3 and 4 users. */
    public static void jumpToRankUser(Context context, com.ixvavel.sixninexiu.bean.RankInfo rankInfo, int rankType) {
        if (context == null || rankInfo == null) {
            return;
        }
        com.ixvavel.sixninexiu.activity.PersonalInforActivity.start(context, rankType <= 2, rankInfo.getUid());
    }

    /**
     * Downloads url into dir under the cache name of the url, unless the file is already there and
     * needUpdate is false. Blocking: call it off the main thread. Returns the file, or null when
     * the download failed.
     */
    public static File downloadFileCached(File dir, String url, boolean needUpdate) {
        if (dir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File target = new File(dir, new CacheFileNameGenerator().generate(url));
        if (target.exists() && target.length() > 0 && !needUpdate) {
            return target;
        }
        java.net.HttpURLConnection conn = null;
        File tmp = new File(dir, target.getName() + ".tmp");
        try {
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (java.io.InputStream in = conn.getInputStream();
                 java.io.OutputStream out = new java.io.FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(target) ? target : null;
        } catch (Exception e) {
            tmp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static File getZipDir(Context context) {
        return dir(context, "zip");
    }

    public static File getGiftDir(Context context) {
        return dir(context, "gift");
    }

    public static File getDynamicDir(Context context) {
        return dir(context, "dynamic");
    }

    /** A dialog with a title and one text field; OK answers onConfirm(text), Cancel and back onCancel(). */
    public static Dialog showInputDialog(Context context, String title, final com.ixvavel.sixninexiu.common.callback.EditTextCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(context.getString(android.R.string.ok),
                        (d, w) -> { if (callback != null) callback.onConfirm(input.getText().toString().trim()); })
                .setNegativeButton(context.getString(android.R.string.cancel),
                        (d, w) -> { if (callback != null) callback.onCancel(); })
                .setOnCancelListener(d -> { if (callback != null) callback.onCancel(); })
                .create();
        dialog.show();
        return dialog;
    }

    /** The upper-case initial of text's first character (its pinyin for a Chinese one); "#" for anything else. */
    public static String getPinyinInitial(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        char c = text.charAt(0);
        String[] spellings = null;
        try {
            spellings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        } catch (RuntimeException e) {
            // not a Chinese character
        }
        if (spellings != null && spellings.length > 0 && !spellings[0].isEmpty()) {
            c = spellings[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** A time in seconds as "yyyy年MM月dd日". */
    public static String formatDateChinese(long seconds) {
        return new SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    public static File getImageDir(Context context) {
        return dir(context, "image");
    }

    /** What a web page reads of the signed-in user and the device (getUserInfo), for the room given ("" outside a room). */
    public static HtmlUserInfo getHtmlUserInfo(String roomId) {
        HtmlUserInfo info = new HtmlUserInfo();
        UserBase user = NineShowApplication.currentUser;
        if (user != null) {
            info.setUid(user.getUid());
            info.setNickName(user.getNickname());
            info.setToken(user.getToken());
            info.setCredit(user.getCredit());
            info.setWealth(user.getWealth());
        }
        info.setRoomID(roomId);
        if (!TextUtils.isEmpty(roomId) && TextUtils.isDigitsOnly(roomId)) {
            info.setRid(Long.parseLong(roomId));
        }
        info.setImei(NineShowApplication.deviceId);
        info.setShuMeiDeviceId(NineShowApplication.deviceIdentity);
        info.setOs(1);
        info.setVersionName(AndroidUtils.getVersionName(NineShowApplication.appContext));
        return info;
    }

    // a date text in the given pattern as epoch milliseconds
    public static long parseTimeMillis(String time, String pattern) throws java.text.ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }

    // tomorrow's date, in getCurrentDate's format
    public static String getTomorrowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
    }

    // moves a chat list to its newest row; the tag names the caller for the log
    public static void scrollListToPosition(String tag, ListView listView, int position) {
        if (listView == null || position < 0) {
            return;
        }
        android.util.Log.d(tag, "scroll to " + position);
        listView.setSelection(position);
    }
    // a mic-queue countdown (seconds left) shown as "mm:ss"
    public static void setCountdownText(TextView textView, int seconds) {
        textView.setText(formatMinuteSecond(seconds));
    }

    // the time of day as "HH:mm" (a live room's open time, stamped on the client)
    public static String getCurrentHourMinute() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    // makes a one-line title scroll as a marquee
    public static void setMarquee(android.widget.TextView textView) {
        if (textView == null) return;
        textView.setSingleLine(true);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    // true for a non-empty string of digits only
    public static boolean isNumeric(String text) {
        return !android.text.TextUtils.isEmpty(text) && android.text.TextUtils.isDigitsOnly(text);
    }

    // drawable ids as Universal Image Loader uris, and the external storage root
    public static String getDrawableUri(int resId) {
        return com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId));
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // the title of the cupid game option with this nid, from the same arrays CupidView reads
    public static String getNationName(String nid) {
        android.content.res.Resources res = NineShowApplication.appContext.getResources();
        String[] nids = res.getStringArray(com.ixvavel.sixninexiu.R.array.gm_bet_item_nids);
        String[] desc = res.getStringArray(com.ixvavel.sixninexiu.R.array.gm_bet_item_desc);
        for (int i = 0; i < nids.length && i < desc.length; i++) {
            if (nids[i].equals(nid)) {
                return desc[i].split("\n")[0];
            }
        }
        return "";
    }

    // leaves the room roomId for the room rid (nothing when rid is the room already shown)
    public static void handleLeaveRoom(Context context, int roomId, int roomType, String rid, int isPlay, String nickname) {
        if (TextUtils.isEmpty(rid) || rid.equals(String.valueOf(roomId))) {
            return;
        }
        enterRoom(context, roomType, rid, isPlay, nickname);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // a round copy of a bitmap, width x height dp (GiftRankAdapter's logo)
    public static Bitmap makeRoundedBitmap(Bitmap source, int width, int height, Context context) {
        int w = dpToPx(context, width), h = dpToPx(context, height);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(Bitmap.createScaledBitmap(source, w, h, true),
                android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        new android.graphics.Canvas(output).drawOval(new android.graphics.RectF(0, 0, w, h), paint);
        return output;
    }

    // the camera capture steps of the dynamic pages
    /** The folder a camera capture is written to. */
    public static String getPhotoDir(Context context) {
        return dir(context, "photo").getPath();
    }

    /** The folder of the pictures a dynamic is published with. */
    public static String getDynamicDir() {
        return getDynamicDir(null).getPath();
    }

    /** Turns the picture at uri upright as its EXIF orientation says, in place; answers its file Uri. */
    public static android.net.Uri rotateAndSaveImage(Context context, android.net.Uri uri) {
        String path = FileUtils.getPathFromUri(context, uri);
        if (path == null) {
            return uri;
        }
        try {
            int orientation = new android.media.ExifInterface(path).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap bitmap = degrees == 0 ? null : android.graphics.BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(degrees);
                saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return android.net.Uri.fromFile(new File(path));
    }

    /** Decodes the picture at path, sampled down until its longer side is at most 1280 px; null when it can't be read. */
    public static Bitmap loadScaledBitmap(String path) {
        if (path == null) {
            return null;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** Writes bitmap to path as a JPEG; a null bitmap writes nothing. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try {
            FileUtils.saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    // a seat's heat value: below 10000 as is, else in 万 with two decimals (12345 -> "1.23万")
    public static String formatNumberPadded(long count) {
        if (count < 10000) return String.valueOf(count);
        return new DecimalFormat("0.00").format(count / 10000.0) + "万";
    }

    // lets a popup lay out against the whole screen (the bar areas included)
    public static void setLayoutInScreen(boolean enabled, android.widget.PopupWindow popup) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            popup.setLayoutInScreenEnabled(enabled);
        }
    }

    // chat and audience badges. Icons are drawables found by name; -1 (or 0 for VIP) means none
    private static int drawableId(String name) {
        Context c = NineShowApplication.appContext;
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    // anchor levels: level N starts at HOST_LEVEL_FLOOR[N] credit
    private static final long[] HOST_LEVEL_FLOOR = {0, 1, 500, 2000, 5000, 10000, 25000, 50000, 100000,
            200000, 400000, 800000, 1500000, 3000000, 6000000, 10000000, 20000000, 50000000};

    public static int getHostLevel(String credit) {
        return levelReached(parseLongSafe(credit), HOST_LEVEL_FLOOR);
    }

    /** The level N whose floor floors[N] the value reaches (anchor and wealth levels). */
    private static int levelReached(long value, long[] floors) {
        int level = 0;
        while (level + 1 < floors.length && value >= floors[level + 1]) {
            level++;
        }
        return level;
    }

    /** c4: credit still missing to the next anchor level (0 at the top level). */
    public static long getNextLevelGap(String credit) {
        int level = getHostLevel(credit);
        return level + 1 < HOST_LEVEL_FLOOR.length ? HOST_LEVEL_FLOOR[level + 1] - parseLongSafe(credit) : 0;
    }

    /** c4: credit earned within the current anchor level. */
    public static long getLevelProgress(String credit) {
        return Math.max(0, parseLongSafe(credit) - HOST_LEVEL_FLOOR[getHostLevel(credit)]);
    }

    public static void setHostLevelIconByCredit(String credit, android.widget.ImageView view) {
        setHostLevelIcon(String.valueOf(getHostLevel(credit)), view);
    }

    /** c4: a rich user (wealth level 10 and up) enters with the rich welcome text. */
    public static boolean isRich(long wealth) {
        return getWealthLevel(wealth) >= 10;
    }

    /** c4: the wealth level's custom image of a top user (NineShowApplication.topUserLevel), or null. */
    public static com.ixvavel.sixninexiu.bean.UserCustomLevel findCustomLevel(String uid) {
        for (Object o : NineShowApplication.topUserLevel) {
            if (o instanceof com.ixvavel.sixninexiu.bean.UserCustomLevel
                    && String.valueOf(((com.ixvavel.sixninexiu.bean.UserCustomLevel) o).getUid()).equals(uid)) {
                return (com.ixvavel.sixninexiu.bean.UserCustomLevel) o;
            }
        }
        return null;
    }

    /** c4: VIP ids 800001..800004 have an icon; other ids 0. */
    public static int getVipResId(long vipId) {
        String[] names = {"one", "two", "three", "four"};
        int i = (int) (vipId - 800001);
        return i >= 0 && i < names.length ? drawableId("ns_live_audience_vip_" + names[i]) : 0;
    }

    /** c4: guard ids 90001..90004; the level picks the icon of that guard, else the guard tag. */
    public static int getGuardResId(long guardId, int guardLevel) {
        int id = drawableId("guard_" + (guardId - 90000) + "_" + guardLevel);
        return id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.gift_tag_guard;
    }

    public static int getLoveLevelIcon(int level) {
        int id = drawableId("love_level_" + level);
        return id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.fragment_live_love_icon;
    }

    /** c4: a chosen love badge (badge > 0) over the plain love level icon. */
    public static int getLoveBadgeResId(int level, int badge) {
        int id = badge > 0 ? drawableId("love_badge_" + badge) : 0;
        return id != 0 ? id : getLoveLevelIcon(level);
    }

    /** c4: the rank (dan, grade) badge, -1 when there is none. */
    public static int getRankBadgeResId(int dan, int grade, int star) {
        int id = dan > 0 && grade > 0 ? drawableId("rank_badge_" + dan + "_" + grade) : 0;
        return id != 0 ? id : -1;
    }

    public static int getUserGradeIcon(int dan, int grade) {
        int id = getRankBadgeResId(dan, grade, 0);
        return id != -1 ? id : com.ixvavel.sixninexiu.R.drawable.fragment_live_pk_rank_icon;
    }

    public static int getCareerIcon(int stage) {
        int id = drawableId("career_stage_" + stage);
        return id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.fragment_live_pk_rank_icon;
    }

    /** c4: the badge with this id, -1 when there is none. */
    public static int getBadgeResId(String badgeId) {
        int id = drawableId("badge_" + badgeId);
        return id != 0 ? id : -1;
    }

    /** c4: a family member (memberType > 0) shows the family's badge text. */
    public static void setFamilyBadge(int memberType, TextView view, String badge) {
        if (view == null) {
            return;
        }
        boolean show = memberType > 0 && !TextUtils.isEmpty(badge);
        view.setText(show ? badge : "");
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** c4: true for a non-empty string of latin letters only. */
    public static boolean isLetterText(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[A-Za-z]+");
    }

    /** c4: each match of regex ("[#name#]") shown as the drawable name; unknown names stay text. */
    public static android.text.SpannableStringBuilder parseFaceText(Context context, String text, String regex) {
        android.text.SpannableStringBuilder ssb = new android.text.SpannableStringBuilder(text);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String name = m.group().replaceAll("^\\[#|#\\]$", "");
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                ssb.setSpan(new android.text.style.ImageSpan(context, id), m.start(), m.end(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /** c4: sizes the view as a square of side px. */
    public static void setViewSquareSize(View view, int side) {
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = side;
        lp.height = side;
        view.setLayoutParams(lp);
    }

    // wealth levels: level N starts at WEALTH_LEVEL_FLOOR[N] (wealth below 1 is level 0)
    private static final long[] WEALTH_LEVEL_FLOOR = {0, 1, 1000, 5000, 10000, 20000, 40000, 80000, 150000,
            300000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000, 50000000, 100000000};

    /** c7: the wealth level a wealth value reaches. */
    public static int getWealthLevel(long wealth) {
        return levelReached(wealth, WEALTH_LEVEL_FLOOR);
    }

    /** c7: reopens the room left open in the floating window, if there is one. */
    public static void openCurrentAnchor(Context context) {
        enterAnchorRoom(context, com.ixvavel.sixninexiu.view.floatingwindow.FloatingWindowManager.anchorInfo);
    }

    /** c7: edit a downloaded video: as openVideoRecord, no editing module here, only the notice. */
    public static void openVideoEdit(Activity activity, String videoIndex) {
        showCustomToast("当前设备不支持编辑视频");
    }

    // the user's level icon, uid first (as setLevelIcon, which it calls)
    public static void setUserLevelIcon(String uid, String level, android.widget.ImageView view) {
        setLevelIcon(level, view, uid, null);
    }
    // a tap on the host entry starts going live (setupActivity)
    public static void bindHostEntryClick(View entry, final Activity activity) {
        entry.setOnClickListener(v -> setupActivity(activity));
    }
    // the one-field input dialog answering a ConfirmCallback: OK gives confirm(text), Cancel cancle()
    public static Dialog showConfirmDialog(Context context, final ConfirmCallback callback) {
        return showInputDialog(context, null, new com.ixvavel.sixninexiu.common.callback.EditTextCallback() {
            @Override
            public void onCancel() {
                callback.cancle();
            }

            @Override
            public void onConfirm(String inputText) {
                callback.confirm(inputText);
            }
        });
    }

    // a confirm dialog with a title: OK answers confirm(message), Cancel cancle()
    public static Dialog showConfirmDialog(Context context, String title, final String message, final ConfirmCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(android.R.string.ok), (d, w) -> callback.confirm(message))
                .setNegativeButton(context.getString(android.R.string.cancel), (d, w) -> callback.cancle())
                .create();
        dialog.show();
        return dialog;
    }
    // reopens the pending recording videoIndex in the recorder, which this device lacks (as openVideoRecord)
    public static void openVideoRecord(Activity activity, String videoIndex) {
        openVideoRecord(activity, 0);
    }

    // true-love badges, guard icons, the cupid game's options, the guard pay dialog, the game WebView
    /** The true-love badge background of the level (drawable love_level_bg_N, else the plain badge). */
    public static void setLoveLevelBackground(String badge, int loveLevel, TextView view) {
        if (view == null || TextUtils.isEmpty(badge)) {
            return;
        }
        Context c = view.getContext();
        int id = c.getResources().getIdentifier("love_level_bg_" + loveLevel, "drawable", c.getPackageName());
        view.setBackgroundResource(id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.ic_lab_truelove_bg);
    }

    /** Guards 90003/90004 are diamond guards, the others normal: drawable guard_diamond_N / guard_normal_N. */
    public static void setGuardLevelIcon(int level, int gid, android.widget.ImageView view) {
        if (view == null) {
            return;
        }
        Context c = view.getContext();
        String kind = (gid == 90003 || gid == 90004) ? "guard_diamond_" : "guard_normal_";
        int id = c.getResources().getIdentifier(kind + level, "drawable", c.getPackageName());
        view.setImageResource(id != 0 ? id : com.ixvavel.sixninexiu.R.drawable.gift_tag_guard);
    }

    /** Position of the cupid option winId among R.array.gm_bet_item_nids, -1 if none. */
    private static int cupidOption(String winId) {
        String[] nids = NineShowApplication.appContext.getResources().getStringArray(com.ixvavel.sixninexiu.R.array.gm_bet_item_nids);
        for (int i = 0; i < nids.length; i++) {
            if (TextUtils.equals(nids[i], winId)) {
                return i;
            }
        }
        return -1;
    }

    /** The title (first line of gm_bet_item_desc) of the cupid option winId. */
    public static String getWinnerName(String winId) {
        int i = cupidOption(winId);
        if (i < 0) {
            return "";
        }
        String desc = NineShowApplication.appContext.getResources().getStringArray(com.ixvavel.sixninexiu.R.array.gm_bet_item_desc)[i];
        return desc.split("\n")[0];
    }

    /** The cupid option winId counted from 1 (0 if unknown). */
    public static int getGiftId(String winId) {
        return cupidOption(winId) + 1;
    }

    /** The image of the cupid option winId, as the bet list shows it. */
    public static int getCupidSpiritIcon(String winId) {
        int[] images = {com.ixvavel.sixninexiu.R.drawable.betlist_1, com.ixvavel.sixninexiu.R.drawable.betlist_2,
                com.ixvavel.sixninexiu.R.drawable.betlist_3, com.ixvavel.sixninexiu.R.drawable.betlist_4};
        int i = cupidOption(winId);
        return i >= 0 && i < images.length ? images[i] : images[0];
    }

    /** Asks to confirm buying (or renewing) the guard kind guardType of the host for money. */
    public static void showGuardPayDialog(Context context, boolean renew, String hostImage, String hostName, String money,
                                          String guardType, String tip, ConfirmCallback callback) {
        String message = (renew ? "续费" : "开通") + " " + hostName + " " + guardType + "：" + money;
        if (!TextUtils.isEmpty(tip)) {
            message += "\n" + tip;
        }
        showConfirmDialog(context, message, com.ixvavel.sixninexiu.constants.AppConstants.CONFIRM_DIALOG_TYPE, callback);
    }

    /** A WebView outside the main process needs its own data directory (Android 9+). */
    public static void prepareWebView(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String process = android.app.Application.getProcessName();
            if (process != null && !process.equals(context.getPackageName())) {
                try {
                    android.webkit.WebView.setDataDirectorySuffix(process);
                } catch (IllegalStateException e) {
                    Logger.logError("webview", e.getMessage());
                }
            }
        }
    }

    // PK panels' countdown digit, gray avatars and gold title text
    public static void setPkSecondImage(Context context, int seconds, android.widget.ImageView imageView) {
        imageView.setImageResource(ViewVisibilityUtils.getCountdownDrawableRes(seconds));
    }

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(0);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        new android.graphics.Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    /** Text drawn with a top-to-bottom gradient from startColor to endColor ("#RRGGBB"). */
    public static void setGradientText(TextView textView, String startColor, String endColor) {
        if (textView == null) {
            return;
        }
        float height = textView.getTextSize();
        textView.getPaint().setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                android.graphics.Color.parseColor(startColor), android.graphics.Color.parseColor(endColor),
                android.graphics.Shader.TileMode.CLAMP));
        textView.invalidate();
    }
}
