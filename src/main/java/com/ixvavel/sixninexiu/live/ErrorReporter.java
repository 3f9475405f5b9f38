/*
 * One shared wrapper around a single ZegoLiveRoom. initSdk sets the SDK context, user, test
 * environment and business type, then initializes the SDK. If that succeeds and was requested, it
 * also applies a video config and the hardware and rate-control settings. Later calls adjust the
 * same live room, and release removes the external render and capture hooks before uninitializing.
 * Frames reach the SDK through the capture holder's device, which is treated as a
 * TextureCaptureDevice.
 */
package com.ixvavel.sixninexiu.live;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.ixvavel.sixninexiu.sdk.sign.AppSignProvider;

public class ErrorReporter {

    private static ErrorReporter instance;
    /**
     * These fields are static and are read by configureUser during initSdk, so setUserId and
     * setUserKey only take effect for a later initialization.
     */
    public static String userId = "123";
    public static String userKey = "神秘人2";
    public static String logPath = "";
    private ZegoAvConfig avConfig;
    private CaptureDeviceHolder captureHolder;
    private ZegoLiveRoom liveRoom = null;
    private final int[][] resolutions = new int[][]{
            {320, 240},
            {352, 288},
            {640, 360},
            {960, 540},
            {1280, 720},
            {1920, 1080}};

    private byte[] keyBytes = null;

    private ErrorReporter() {
        liveRoom = new ZegoLiveRoom();
    }

    /**
     * instance is checked twice so the lock is taken only while it is still null; the inner check
     * stops two racing callers from each building an instance.
     */
    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }

        return instance;
    }
    private void configureUser() {
        // If either value is empty, both are reset to the defaults, so the id and key are always
        // replaced together.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userKey)) {
            System.currentTimeMillis();
            userId = "123";
            userKey = "神秘人";
        }

        ZegoLiveRoom.setUser(userId, userKey);
    }

    private void disableTestEnv() {
        ZegoLiveRoom.setTestEnv(false);
    }

    private void configureSdkContext() {
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContextEx() {
            @Override
            @NonNull
            public Application getAppContext() {
                return NineShowApplication.application;
            }

            @Override
            public long getLogFileSize() {
                // The log file size limit is 10485760 bytes, which is 10 MiB.
                return 10485760L;
            }

            @Override
            @Nullable
            public String getSubLogFolder() {
                return null;
            }

            @Override
            @Nullable
            public String getLogPath() {

                // Recomputed on every call and also stored in the static logPath.
                ErrorReporter.logPath = FileUtils.getLogDir().getAbsolutePath();
                Log.e("RRRRRR"," getLogPath =="+ErrorReporter.logPath);
                return ErrorReporter.logPath;
            }

            @Override
            @Nullable
            public String getSoFullPath() {

                return null;
            }
        });
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserKey(String key) {
        userKey = key;
    }

    public void initDefault() {
        // 使用默认AppID初始化SDK
        this.initSdkWithDefaultKey(true);
    }

    public void release() {
        // Detaches the external render and capture hooks before unInitSDK runs.
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
        this.liveRoom.unInitSDK();
    }

    public void stopCapture() {
        // Calls stopAndDeAllocate, which needs allocateAndStart to have run on the device first;
        // without a holder or device nothing happens.
        if (this.captureHolder != null && this.captureHolder.getDevice() != null) {
            ((TextureCaptureDevice) this.captureHolder.getDevice()).stopAndDeAllocate();
        }
    }

    private void initSdk(long appId, byte[] signKey, boolean setAvConfig) {
        // All of these settings are applied before liveRoom.initSDK runs.
        configureSdkContext();
        configureUser();
        disableTestEnv();
        ZegoLiveRoom.setBusinessType(0);
        // 初始化失败时在ui中给予提示
        if (!liveRoom.initSDK(appId, signKey)) {
            Toast.makeText(NineShowApplication.appContext, "Zego SDK初始化失败!", Toast.LENGTH_LONG).show();
        } else if (setAvConfig) {
            // With index 6 the switch takes its last case, so the config comes from buildAvConfig.
            byte index = 6;
            switch(index) {
                case 0:
                    this.avConfig = new ZegoAvConfig(0);
                    break;
                case 1:
                    this.avConfig = new ZegoAvConfig(1);
                    break;
                case 2:
                    this.avConfig = new ZegoAvConfig(2);
                    break;
                case 3:
                    this.avConfig = new ZegoAvConfig(3);
                    break;
                case 4:
                    this.avConfig = new ZegoAvConfig(4);
                    break;
                case 5:
                    this.avConfig = new ZegoAvConfig(5);
                    break;
                case 6:
                    this.avConfig = this.buildAvConfig(1);
            }
            // Traced through the setters: setHardwareEncoder(true) turns rate control off, then
            // setRateControl(false) turns it off again, which leaves hardware encode and decode on
            // with no rate control.
            if (setAvConfig) {
                liveRoom.setAVConfig(this.avConfig);
            }
            //初始化SDK时，开启硬件编码
            setHardwareEncoder(true);
            //硬件解码
            setHardwareDecoder(true);
            //关闭码率控制
            setRateControl(false);
        }
    }

    public void setAvConfigPreset(int configPreset) {
        // buildAvConfig edits the current config object in place and stores it, so this assignment
        // refers to that same object.
        this.avConfig = this.buildAvConfig(configPreset);
        this.liveRoom.setAVConfig(this.avConfig);
    }

    public void setHardwareEncoder(boolean supportHardwareEncode) {
        // Hardware encoding and rate control exclude each other, because turning one on here or in
        // setRateControl turns the other off; the later of the two calls decides the result.
        if (supportHardwareEncode) {
            this.liveRoom.enableRateControl(false);
        }

        ZegoLiveRoom.requireHardwareEncoder(supportHardwareEncode);
    }

    public ZegoLiveRoom getLiveRoom() {
        return this.liveRoom;
    }

    public void setRateControl(boolean rateControl) {
        // Turning rate control on removes the hardware encoder requirement.
        if (rateControl) {
            ZegoLiveRoom.requireHardwareEncoder(false);
        }

        this.liveRoom.enableRateControl(rateControl);
    }

    public void setHardwareDecoder(boolean supportHardwareDecode) {
        ZegoLiveRoom.requireHardwareDecoder(supportHardwareDecode);
    }


    public ZegoAvConfig buildAvConfig(int preset) {
        // Starts from the singleton's current config, so repeated calls edit one object; a new
        // ZegoAvConfig(3) is created only when no config exists yet.
        avConfig = getInstance().getAvConfig();
        if (avConfig == null){
            avConfig = new ZegoAvConfig(3);
        }
        // Every result gets bitrate entry 3 and a 540 by 960 encode and capture size.
        avConfig.setVideoBitrate(ZegoAvConfig.VIDEO_BITRATES[3]);
        avConfig.setVideoEncodeResolution(540,960);
        avConfig.setVideoCaptureResolution(540,960);

        return avConfig;
    }

    private byte[] keyFor(long appId) {
        return AppSignProvider.getAppSign(appId);
    }

    public void initSdkWithDefaultKey(boolean setAvConfig) {
        long id = 0L; // Zego AppID
        byte[] key = this.keyFor(id);
        this.initSdk(id, key, setAvConfig);
    }

    public void initSdkWithKey(long appId, byte[] signKey) {
        this.initSdk(appId, signKey, true);
    }

    public void setAvConfig(ZegoAvConfig avConfig) {
        this.avConfig = avConfig;
        this.liveRoom.setAVConfig(avConfig);
    }

    public ZegoAvConfig getAvConfig() {
        return this.avConfig;
    }


    public void pushFrame(byte[] data, int width, int height, int rotation, int format, long timestamp) {

        // Frames are dropped silently while there is no holder or device; the device must be a
        // TextureCaptureDevice, or the cast throws.
        if (captureHolder != null && captureHolder.getDevice() != null) {
            ((TextureCaptureDevice) captureHolder.getDevice()).pushByteFrame(data, width, height, rotation, format, timestamp);
        }
    }

    public void pushTexture(int textureId, int width, int height, long timestamp) {
        if (captureHolder != null && captureHolder.getDevice() != null) {
            ((TextureCaptureDevice) captureHolder.getDevice()).pushTextureFrame(textureId, width, height, timestamp);//传 纹理id，宽，高，时间
        }
    }

}
