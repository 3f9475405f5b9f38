/*
 * Sorts the device's current connection into one of six integer codes, and offers yes/no checks
 * and a name built on that code. getNetworkType reads the active network from the application
 * context's ConnectivityManager. It picks Wi-Fi when Wi-Fi is connected or connecting, and
 * otherwise maps the mobile subtype to a generation. Each public check calls getNetworkType again,
 * so each call queries the system anew. The exception is the availability pair, which uses the
 * exception-catching helper instead.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * 网络类型判断: 无网络 / WIFI / 2G / 3G / 4G / 其他移动网络
 */
public class NetworkUtils {
    /**
     * The codes run from 0 to 5 without gaps and must keep the order of NETWORK_TYPE_NAMES,
     * because getNetworkTypeName uses a code directly as an index into that array.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_MOBILE = 5;


    private static final String[] NETWORK_TYPE_NAMES = {
            "none", "WIFI", "2G", "3G", "4G", "mobile"
    };

    /**
     * Any exception during the lookup is printed and turned into null, for example an NPE from a
     * null context or manager. isNetworkAvailable then reports false.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfoOrNull() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) NineShowApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static int getNetworkType() {
        int netType = NETWORK_NONE;
        // Unlike getActiveNetworkInfoOrNull, this call has no try/catch, so an exception here reaches
        // the caller.
        ConnectivityManager connectivityManager = (ConnectivityManager) NineShowApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that exists but is not available counts as NETWORK_NONE, the same as
        // having no network.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        }

        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiNetInfo) { // WIFI
            State wifiState = wifiNetInfo.getState();
            if (null != wifiState) {
                // CONNECTING counts as Wi-Fi too, so a Wi-Fi link that is still being set up takes
                // priority over a live mobile link.
                if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
                    netType = NETWORK_WIFI;
                    return netType;
                }
            }
        }


        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != mobileNetInfo) {
            State mobileState = mobileNetInfo.getState();
            String mobileNetName = mobileNetInfo.getSubtypeName();
            if (null != mobileState) {
                if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
                    // The subtype is read from the active network info, not from mobileNetInfo.
                    // mobileNetInfo only gates on connection state and supplies the subtype name
                    // used in the default branch.
                    int networkType = networkInfo.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = NETWORK_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = NETWORK_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = NETWORK_4G;
                            break;
                        // Subtypes not listed above fall back to matching the subtype name,
                        // ignoring case. For example, an unlisted subtype named "wcdma" gives
                        // NETWORK_3G, while any other name gives NETWORK_MOBILE.
                        default:
                            if (CommonUtils.isEqualIgnoreCase(mobileNetName, "TD-SCDMA")
                                    || CommonUtils.isEqualIgnoreCase(mobileNetName, "WCDMA")
                                    || CommonUtils.isEqualIgnoreCase(mobileNetName, "CDMA2000")) {
                                netType = NETWORK_3G;
                            } else {
                                // 如果走到这里的话, 就无法继续精确识别类型了, 归为通用的移动网络
                                netType = NETWORK_MOBILE;
                            }

                            break;
                    }
                }
            }
        }
        // If the mobile info is null or is not connected or connecting, the result stays
        // NETWORK_NONE even though an active network passed the availability check.
        return netType;
    }

    public static String getNetworkTypeName() {
        // Worked example: an LTE subtype gives code 4, which indexes "4G".
        return NETWORK_TYPE_NAMES[getNetworkType()];
    }

    public static boolean is4G() {
        return getNetworkType() == NETWORK_4G;
    }

    /**
     * 4G here means only the LTE subtype. 3G and generic mobile results return false.
     */
    public static boolean isWifiOr4G() {
        int netWorkState = getNetworkType();
        boolean isWifiOr4G = (netWorkState == NETWORK_4G || netWorkState == NETWORK_WIFI);
        return isWifiOr4G;
    }

    public static boolean isMobileNetwork() {
        int netWorkState = getNetworkType();
        // Codes 2 through 5 all count as mobile; Wi-Fi and none do not.
        boolean isWifiMobileNetwork = netWorkState == NETWORK_MOBILE || netWorkState == NETWORK_2G || netWorkState == NETWORK_3G || netWorkState == NETWORK_4G;
        return isWifiMobileNetwork;
    }

    public static boolean checkNetworkAvailable() {
        if (!isNetworkAvailable()) {
            // The toast is shown only on failure. Callers use the false result to abort their
            // action.
            ToastUtils.showAppToast("网络连接失败");
            return false;
        }
        return true;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // This checks only whether the network is available, not its connection state. So it can
        // return true while getNetworkType returns NETWORK_NONE, for example when the mobile info
        // is null.
        NetworkInfo networkInfo = getActiveNetworkInfoOrNull();
        if (null != networkInfo) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isWifi() {
        return getNetworkType() == NETWORK_WIFI;
    }
}
