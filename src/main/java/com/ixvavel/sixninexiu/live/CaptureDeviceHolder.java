/*
 * A video capture factory that keeps a ZegoVideoCaptureDevice field and returns it through
 * getDevice.
 */
package com.ixvavel.sixninexiu.live;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

/**
 * 外部采集工厂：持有 SDK 使用的采集设备(TextureCaptureDevice)，推帧时由此取得设备
 */
public class CaptureDeviceHolder extends ZegoVideoCaptureFactory {

    private ZegoVideoCaptureDevice device;

    public ZegoVideoCaptureDevice getDevice() {
        return device;
    }
}
