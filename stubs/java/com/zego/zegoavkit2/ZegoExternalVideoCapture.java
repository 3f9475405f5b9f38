// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2;

public final class ZegoExternalVideoCapture {
    private static ZegoVideoCaptureFactory sFactory;

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        sFactory = factory;
    }
}
