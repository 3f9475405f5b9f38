/*
 * Supplies the app's permission explanations and checks whether a permission is granted. A lazily
 * created shared instance serves callers, while a static table maps lowercase manufacturer names
 * to MenuIntentProvider classes; openPermissionMenu looks up the device's manufacturer there,
 * instantiates the provider reflectively and launches the intent it returns. getBasicPermissions
 * and getPrivacyPermissions build fixed lists of PermissionInfo entries for display, and the
 * second also ties each entry to an Android permission string. hasPermission answers grant status
 * for one permission and treats all systems below API 23 as granted.
 */
package com.ixvavel.sixninexiu.common.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.PermissionInfo;
import com.ixvavel.sixninexiu.common.permission.menu.Default;
import com.ixvavel.sixninexiu.common.permission.menu.HUAWEI;
import com.ixvavel.sixninexiu.common.permission.menu.LETV;
import com.ixvavel.sixninexiu.common.permission.menu.LG;
import com.ixvavel.sixninexiu.common.permission.menu.MEIZU;
import com.ixvavel.sixninexiu.common.permission.menu.OPPO;
import com.ixvavel.sixninexiu.common.permission.menu.SAMSUNG;
import com.ixvavel.sixninexiu.common.permission.menu.SONY;
import com.ixvavel.sixninexiu.common.permission.menu.VIVO;
import com.ixvavel.sixninexiu.common.permission.menu.XIAOMI;
import com.ixvavel.sixninexiu.common.permission.menu.intent.MenuIntentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    private static final String DEFAULT_MENU = "Default";
    /**
     * Keys are lowercase manufacturer names plus the DEFAULT_MENU key; values are provider classes
     * instantiated on demand through their no-argument constructor.
     */
    private static HashMap<String, Class<? extends MenuIntentProvider>> MENU_CLASSES = new HashMap<>();
    /**
     * These keys are compared with the lowercased Build.MANUFACTURER, so they must stay lowercase
     * to ever match.
     */
    public static final String oppo = "oppo";
    public static final String vivo = "vivo";
    public static final String sony = "sony";
    public static final String xiaomi = "xiaomi";
    public static final String huawei = "huawei";
    public static final String meizu = "meizu";
    public static final String lg = "lg";
    public static final String letv = "letv";
    public static final String samsung = "samsung";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    static {
        // Runs once at class load, before any lookup; each manufacturer key maps to its own
        // provider class, and DEFAULT_MENU maps to the fallback used for unlisted devices.
        MENU_CLASSES.put(DEFAULT_MENU, Default.class);
        MENU_CLASSES.put(oppo, OPPO.class);
        MENU_CLASSES.put(vivo, VIVO.class);
        MENU_CLASSES.put(sony, SONY.class);
        MENU_CLASSES.put(xiaomi, XIAOMI.class);
        MENU_CLASSES.put(huawei, HUAWEI.class);
        MENU_CLASSES.put(meizu, MEIZU.class);
        MENU_CLASSES.put(lg, LG.class);
        MENU_CLASSES.put(letv, LETV.class);
        MENU_CLASSES.put(samsung, SAMSUNG.class);
    }

    /**
     * Builds a new list on every call; each entry holds a title, an explanatory text and a
     * drawable icon, and because Arrays.asList is backed by an array, callers cannot add or remove
     * elements.
     */
    public List<PermissionInfo> getBasicPermissions() {
        return Arrays.asList(new PermissionInfo("定位信息", "如您使用附近功能或直播定位功能时，我们将使用该权限", R.drawable.permission_location), new PermissionInfo("文件存储", "如您需要更换头像或上传视频时需要调用设备上的照片、媒体内容和文件权限", R.drawable.permission_file), new PermissionInfo("获取设备信息", "用于判别用户身份，预防恶意程序及安全运营所需", R.drawable.permission_drvice), new PermissionInfo("使用手机摄像头", "如您需要开直播、上传照片或视频，修改头像时，我们将使用该权限", R.drawable.permission_camera), new PermissionInfo("录音功能", "如您在APP中使用直播功能或录制小视频时，我们将使用该权限", R.drawable.permission_voice), new PermissionInfo("拨打电话", "如您在APP中使用电话通讯功能与客服联系，我们将使用该权限", R.drawable.permission_call));
    }

    /**
     * Builds a fixed-size list in which each entry carries a title, a short description, a page
     * address and the Android permission it explains, such as CAMERA or RECORD_AUDIO.
     */
    public List<PermissionInfo> getPrivacyPermissions() {
        return Arrays.asList(new PermissionInfo("位置信息", "允许示例应用访问位置信息", "https://www.app.example/mobileapp/mobile_privacy?type=2", "android.permission.ACCESS_COARSE_LOCATION"), new PermissionInfo("相机权限", "允许示例应用使用相机功能", "https://www.app.example/mobileapp/mobile_privacy?type=3", "android.permission.CAMERA"), new PermissionInfo("电话权限", "允许示例应用使用拨打电话功能", "https://www.app.example/mobileapp/mobile_privacy?type=1", "android.permission.CALL_PHONE"), new PermissionInfo("录音权限", "允许示例应用使用录音功能", "https://www.app.example/mobileapp/mobile_privacy?type=5", "android.permission.RECORD_AUDIO"), new PermissionInfo("文件存储和访问权限", "允许示例应用使用文件存储和访问功能", "https://www.app.example/mobileapp/mobile_privacy?type=4", "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    // Opens the manufacturer's permission settings screen, falling back to the default one.
    public void openPermissionMenu(Context context) {
        // Lowercasing lets a device that reports a mixed-case manufacturer name still match a key;
        // an unlisted manufacturer yields null and falls through to the default provider.
        Class<? extends MenuIntentProvider> menuClass = MENU_CLASSES.get(Build.MANUFACTURER.toLowerCase());
        if (menuClass == null) {
            menuClass = MENU_CLASSES.get(DEFAULT_MENU);
        }
        try {
            // newInstance needs an accessible no-argument constructor on the provider class; a
            // null intent ends the call without launching anything.
            Intent permissionIntent = ((MenuIntentProvider) menuClass.newInstance()).getMenuIntent(context);
            if (permissionIntent == null) {
                return;
            }
            // NEW_TASK is needed because context may be a non-Activity context such as the
            // application, from which startActivity fails without this flag.
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(permissionIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The check used depends on the app's target SDK version.
    public boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            // A result of 0 equals PERMISSION_GRANTED; this plain runtime check suits apps that
            // request permissions at run time.
            return ContextCompat.checkSelfPermission(context, permission) == 0;
        } else {
            // PermissionChecker also consults app-op state, which can be revoked for legacy-target
            // apps on newer systems even while the manifest grant remains.
            return PermissionChecker.checkSelfPermission(context, permission) == 0;
        }
    }
}
