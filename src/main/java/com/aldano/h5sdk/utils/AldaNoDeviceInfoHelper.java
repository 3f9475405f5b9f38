/*
 * Gathers device, network and app details into one cached NJDeviceInfo, reading the context from
 * the NJH5GameCenterSDK singleton on every lookup. getDeviceInfo builds that object on first use,
 * and again whenever its Android ID is empty, by calling initDeviceInfo. initDeviceInfo fills each
 * field in turn from the private readers, from constant values and from Build. The chosen Android
 * ID is kept in shared preferences under ANDROID_ID, so later builds reuse it. The SDK context
 * must be available before the first call, because every reader depends on it.
 */
package com.aldano.h5sdk.utils;

import com.ixvavel.sixninexiu.common.util.Logger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.model.NJDeviceInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

public class AldaNoDeviceInfoHelper {


    /**
     * Created by the first getInstance call and returned by every later one, so the cached device
     * info is shared across callers.
     */
    private static AldaNoDeviceInfoHelper sDeviceInfoHelper;

    private AldaNoDeviceInfoHelper() {
    }

    /**
     * Holds the result of the last initDeviceInfo call. It is null until the first build, and each
     * rebuild replaces the whole object.
     */
    private NJDeviceInfo sDeviceInfo;


    /**
     * 获取SP中的AndroidID，如果AID为空则重新获取，重新获取后存入SP
     *
     * @return 已存在的ANDROID_ID 或 重新生成的AID 或 随机生成的AID
     */
    private String getAndroidID() {
        // Lookup order is the stored value, then the system secure ANDROID_ID, then a random UUID.
        // A non-empty stored value returns at once. Whatever value is found is saved, including a
        // random one, so it stays stable. Example: on a first run where the secure setting is
        // empty, a UUID is generated and saved, and that same UUID is returned on every later
        // call.
        String aid = AldaNoSharedPUtils.getString(NJH5GameCenterSDK.getInstance().getContext(), ANDROID_ID, "");
        if (!TextUtils.isEmpty(aid)) return aid;
        if (TextUtils.isEmpty(aid)) {
            aid = Settings.Secure.getString(NJH5GameCenterSDK.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(aid)) aid = UUID.randomUUID().toString();
        AldaNoSharedPUtils.putString(NJH5GameCenterSDK.getInstance().getContext(), ANDROID_ID, aid);
        return aid;
    }

    /**
     * 获取设备名称
     */
    private String getDeviceName() {
        // The model is reported only when READ_PHONE_STATE is granted; otherwise the fixed label
        // is returned.
        String deviceName = "未知";
        if (ContextCompat.checkSelfPermission(NJH5GameCenterSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            deviceName = Build.MODEL;
        }
        return deviceName;
    }

    /**
     * 获取IMEI
     */
    private String getIMEI() {
        // Without the permission, the result stays an empty string rather than null.
        String imei = "";
        if (ContextCompat.checkSelfPermission(NJH5GameCenterSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) NJH5GameCenterSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // tm.getDeviceId throws SecurityException on newer Android versions even when the
            // permission is granted, so the IMEI stays empty in that case.
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * Creates the helper lazily, so constructing it touches no system services; the device info is
     * built later by getDeviceInfo.
     */
    public static AldaNoDeviceInfoHelper getInstance() {
        if (sDeviceInfoHelper == null) sDeviceInfoHelper = new AldaNoDeviceInfoHelper();
        return sDeviceInfoHelper;
    }

    /**
     * 获取Mac，取不到网卡时返回默认的Mac
     */
    private String getMac() {
        // Returned unchanged when neither eth1 nor wlan0 exists, when the hardware address is
        // null, or when a SocketException occurs.
        String strMac = "02:00:00:00:00:02";
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return strMac;
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr != null) {
                for (byte b : addr) {
                    // With a Byte argument, %02X prints two unsigned uppercase hex digits.
                    // Example: the bytes 0x0A and 0xFF give "0A:FF:" before the trailing colon is
                    // removed.
                    buf.append(String.format("%02X:", b));
                }
                // Drops the final colon. An empty address array leaves the buffer empty, so the
                // MAC becomes an empty string, not the default.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                strMac = buf.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return strMac;
    }

    /**
     * 获取运营商类型
     */
    private String getOperatorType() {
        TelephonyManager telephonyManager = (TelephonyManager)
                NJH5GameCenterSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is matched against fixed lists. Any code that matches none of them,
        // including an empty one, keeps the no-service label.
        String IMSI = telephonyManager.getNetworkOperator();
        if (IMSI == null) IMSI = "";
        String net_market = "暂无服务";
        if (IMSI.equals("46001") || IMSI.equals("46006") || IMSI.equals("46009")) {
            net_market = "中国联通CUCC";
        } else if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46004")
                || IMSI.equals("46007")) {
            net_market = "中国移动CMCC";
        } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
            net_market = "中国电信CTCC";
        } else if (IMSI.equals("46020")) {
            net_market = "中国铁通";
        }
        return net_market;
    }

    /**
     * 获取屏幕分辨率
     *
     * @return 像素
     */
    private String getScreenPx() {
        DisplayMetrics dm = NJH5GameCenterSDK.getInstance().getContext().getResources().getDisplayMetrics();
        // Width comes first, so a 1080 by 2340 display gives "1080x2340". The values follow the
        // current orientation.
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        return widthPixels + "x" + heightPixels;
    }

    /**
     * 设置app信息：packageName，versionName，versionCode
     *
     * @param deviceInfo NJDeviceInfo
     */
    private void setAppInfo(NJDeviceInfo deviceInfo) {
        // Any exception, including a failed package lookup, leaves the three app fields unset
        // instead of aborting initDeviceInfo.
        PackageManager manager = NJH5GameCenterSDK.getInstance().getContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(NJH5GameCenterSDK.getInstance().getContext().getPackageName(), 0);
            deviceInfo.setPackageName(info.packageName);
            deviceInfo.setVersionName(info.versionName);
            deviceInfo.setVersionCode(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds when nothing is cached or when the cached Android ID is empty, so an empty ID is
     * retried on the next call.
     */
    public NJDeviceInfo getDeviceInfo() {
        if (sDeviceInfo == null || TextUtils.isEmpty(sDeviceInfo.getAndroidId()))
            initDeviceInfo();
        return sDeviceInfo;
    }

    /**
     * Returns "none" when there is no active connected network, and also for connection types
     * other than Wi-Fi and mobile. Mobile connections get a generation label or the system subtype
     * name.
     */
    public String getNetWorkState() {
        String netType = "none";
        ConnectivityManager connectivityManager = (ConnectivityManager) NJH5GameCenterSDK.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            // The subtype name is set first, so an unlisted subtype reports the system name. The
            // only exceptions are the three names the default branch relabels; for example, an
            // unlisted subtype named "WCDMA" becomes "3G".
            netType = networkInfo.getSubtypeName();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                default:
                    if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                        netType = "3G";
                    }
            }
        }
        return netType;
    }


    /**
     * 以"35"开头，拼接Build各字段长度对10取余的结果，得到一个伪唯一标识
     *
     * @return 当前设备的唯一标识
     */
    public String getPesudoUniqueID() {
        // This is string concatenation, not addition, because the expression starts with a String.
        // Each of the 13 Build fields adds one digit, giving 15 characters in all. Example: a
        // BOARD of length 13 contributes "3". Devices whose field lengths match modulo 10 produce
        // the same value.
        return "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }


    /**
     * 初始化DeviceInfo
     */
    public void initDeviceInfo() {
        // A fresh object is assigned before it is filled, and each reader queries live state, so a
        // rebuild reflects the current network, screen and operator.
        sDeviceInfo = new NJDeviceInfo();
        sDeviceInfo.setDeviceName(getDeviceName());
        sDeviceInfo.setDeviceOsVer("Android " + Build.VERSION.RELEASE);
        sDeviceInfo.setAndroidId(getAndroidID());
        sDeviceInfo.setMac(getMac());
        sDeviceInfo.setSdkver("1.2.4");
        sDeviceInfo.setOs(1);
        sDeviceInfo.setSource("9xiu");
        sDeviceInfo.setImei("");
        sDeviceInfo.setScreenpx(getScreenPx());
        sDeviceInfo.setNettype(getNetWorkState());
        sDeviceInfo.setNet_market(getOperatorType());
        setAppInfo(sDeviceInfo);
        Logger.logInfo("AldaNoDeviceInfoHelper   初始化成功 sDeviceInfo = " + sDeviceInfo.toString());
    }

    /**
     * Preference key under which getAndroidID stores the chosen ID.
     */
    public static final String ANDROID_ID = "NJ_ANDROID_ID";
}
