/*
 * Obtains the device OAID and stores it in DeviceInfoHelper's deviceInfo. initOaid picks a route
 * by manufacturer: Samsung above API 28, Meizu and OnePlus go to vendor helpers on background
 * threads that report through callback. Other devices start the MDID SDK with this object as
 * listener, which reports through OnSupport. Both routes end in the same setOaid call, and
 * getInstance creates the one shared instance lazily.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.ixvavel.sixninexiu.common.util.oaid.MeizuOaidHelper;
import com.ixvavel.sixninexiu.common.util.oaid.OnePlusOaidHelper;
import com.ixvavel.sixninexiu.common.util.oaid.SamsungOaidHelper;

/**
 * Implements IIdentifierListener so the MDID SDK can deliver identifiers to OnSupport.
 */
public class OaidHelper implements IIdentifierListener {

    private OaidHelper() {

    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile OaidHelper instance;

    /**
     * Starts the MDID SDK with OAID requested and this object as listener, and returns its status
     * code for initOaid to interpret.
     */
    private int initMdidHelper(Context context) {
        //参数说明
        //context: 上下文
        //isGetOAID: 是否获取OAID
        //listener: 监听
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * Starts the SDK through an MdidSdk instance instead and returns its status code.
     */
    private int initMdidSdk(Context context) {
        MdidSdk sdk = new MdidSdk();
        //参数说明
        //context: 上下文
        //listener: 监听
        return sdk.InitSdk(context, this);
    }

    /**
     * 魅族、三星、OnePlus按厂商分别获取OAID
     * 在后台开启子线程进行获取
     */
    private void fetchOaidInBackground(final Context context) {
        // A null context ends the request before any thread starts.
        if (context == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("MEIZU".equals(getManufacturer().toUpperCase())) {
                    MeizuOaidHelper meizuOaidHelper = MeizuOaidHelper.getInstance(context);
                    meizuOaidHelper.requestOaid(callback);
                } else if ("SAMSUNG".equals(getManufacturer().toUpperCase())) {
                    SamsungOaidHelper samsungOaidHelper = SamsungOaidHelper.getInstance(context);
                    samsungOaidHelper.requestOaid(callback);
                } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                    // OnePlus goes to fetchOnePlusOaid, which starts a further thread and checks
                    // the manufacturer again.
                    fetchOnePlusOaid(context);
                }
            }
        }).start();
    }

    private void fetchOnePlusOaid(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                    OnePlusOaidHelper meizuOaidHelper = OnePlusOaidHelper.getInstance(context);
                    meizuOaidHelper.requestOaid(callback);
                }
            }
        }).start();
    }

    @Override
    public void OnSupport(boolean supportState, IdSupplier idSupplier) {
        // Without a supplier there is nothing to read; VAID and AAID are only logged, and only the
        // OAID is stored.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        Logger.logDebug("OAID:", "oaid = " + oaid + "   vaid  = " + vaid + "   aaid =  " + aaid);
        DeviceInfoHelper.getInstance().deviceInfo.setOaid(oaid);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initJLibrary(Context context) {
        // Runs only above API 26, the same bound initOaid uses; failures are printed, not
        // rethrown.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            try {
                JLibrary.InitEntry(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OaidCallback {
        /**
         * oaid 获取成功回调
         *
         * @param oaid oaid
         */
        void onOaidObtained(@androidx.annotation.NonNull final String oaid);
    }

    /**
     * 回调获取OAID
     */
    private OaidCallback callback = new OaidCallback() {
        @Override
        public void onOaidObtained(@androidx.annotation.NonNull final String oaid) {
            // A null value is dropped, so setOaid never receives it.
            if (oaid == null) return;
            Logger.logDebug("OAID:", "oaid = " + oaid);
            DeviceInfoHelper.getInstance().deviceInfo.setOaid(oaid);
        }
    };

    /**
     * 单例
     *
     * @return OaidHelper
     */
    public static OaidHelper getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }

        }
        return instance;
    }

    private String getManufacturer() {
        // Returns the name in upper case to match the upper-case literals callers compare against.
        Logger.logDebug("OAID:", android.os.Build.MANUFACTURER);
        return android.os.Build.MANUFACTURER.toUpperCase();
    }

    public void initOaid(final Context context) {
        // At API 26 or lower, nothing is requested or logged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            // errorCode starts at 10000 and changes only on the MDID path, so vendor routes log
            // 10000 with their own message, e.g. a Meizu device logs errorCode = 10000 with
            // 不支持的设备meizu.
            int errorCode = 10000;
            String errorMsg = "获取失败OAID";
            try {
                //调用获取OAID 方法
                if ("SAMSUNG".equals(getManufacturer().toUpperCase()) && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                    errorMsg = "不支持的设备sansung";
                    fetchOaidInBackground(context);
                } else if ("MEIZU".equals(getManufacturer().toUpperCase())) {
                    errorMsg = "不支持的设备meizu";
                    fetchOaidInBackground(context);
                } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                    fetchOaidInBackground(context);
                } else {
                    try {
                        // If InitSdk throws, errorCode stays 10000.
                        errorCode = initMdidHelper(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Any other code keeps the message set earlier.
                if (errorCode == 1008612) {
                    errorMsg = "不支持的设备";
                } else if (errorCode == 1008613) {
                    errorMsg = "加载配置文件失败";
                } else if (errorCode == 1008611) {
                    errorMsg = "不支持的厂商";
                } else if (errorCode == 1008614) {
                    errorMsg = "信息将会延迟返回，获取数据可能在异步线程，取决于设备";
                } else if (errorCode == 1008615) {
                    errorMsg = "反射调用失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "异常警告";
            }
            /*
             * 1008612 不支持的设备
             * 1008613 加载配置文件失败
             * 1008611 不支持的厂商
             * 1008614 信息将会延迟返回，获取数据可能在异步线程，取决于设备
             * 1008615 反射调用失败
             */
            Logger.logDebug("OAID:", "errorCode = " + errorCode + "       error = " + errorMsg);
        }
    }
}
