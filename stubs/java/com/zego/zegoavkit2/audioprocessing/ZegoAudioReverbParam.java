// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2.audioprocessing;

public class ZegoAudioReverbParam {
    public float roomSize;
    public float reverberance;
    public float damping;
    public float dryWetRatio;
}
