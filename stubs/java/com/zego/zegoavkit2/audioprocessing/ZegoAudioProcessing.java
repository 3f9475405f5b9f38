// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2.audioprocessing;

public final class ZegoAudioProcessing {
    public static boolean enableVirtualStereo(boolean enable, int angle) {
        return true;
    }

    public static boolean setReverbParam(ZegoAudioReverbParam param) {
        return param != null;
    }

    public static boolean enableReverb(boolean enable, ZegoAudioReverbMode mode) {
        return true;
    }

    public static boolean setVoiceChangerParam(float param) {
        return true;
    }
}
