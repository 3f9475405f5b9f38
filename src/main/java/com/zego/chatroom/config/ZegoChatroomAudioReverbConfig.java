/*
 * Holds four reverb values in public fields and converts them into the audio library's reverb
 * parameter object.
 */
package com.zego.chatroom.config;

import com.zego.zegoavkit2.audioprocessing.ZegoAudioReverbParam;

/**
 * 混响配置
 */
public class ZegoChatroomAudioReverbConfig {
    public float mRoomSize;
    public float mReverberance;
    public float mDamping;
    public float mDryWetRatio;

    /**
     * Each field is copied one-to-one into a new object, with no range check.
     */
    public ZegoAudioReverbParam convertToAudioReverbParam() {
        ZegoAudioReverbParam param = new ZegoAudioReverbParam();
        param.roomSize = mRoomSize;
        param.reverberance = mReverberance;
        param.damping = mDamping;
        param.dryWetRatio = mDryWetRatio;
        return param;
    }
}
