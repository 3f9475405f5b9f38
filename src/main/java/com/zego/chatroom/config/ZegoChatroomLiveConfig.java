/*
 * Holds audio settings for publishing and playing streams. liveConfigOfProfile picks bitrate and
 * channel count from a quality profile, and the other settings keep their defaults and are read
 * through getters.
 */
package com.zego.chatroom.config;

/**
 * 推拉流配置
 */
public class ZegoChatroomLiveConfig {
    /** 各档位的音频码率：0 低，1 标准，2 高 */
    private static final int[] PROFILE_BITRATES = {24000, 48000, 64000};

    public boolean mEnableAGC = true;
    public boolean mEnableANS = true;
    /**
     * The standard profile's 48000 until a profile says otherwise.
     */
    private int mBitrate = PROFILE_BITRATES[1];
    private int mAudioChannelCount = 1;
    private int mAudioDeviceMode;
    private int mLatencyMode;
    private boolean mEnableDTX;
    private boolean mEnableVAD;
    private boolean mEnableTrafficControl = true;
    private boolean mEnableAECWhenHeadsetDetected;
    private boolean mPreferPlayUltraSource;

    public static ZegoChatroomLiveConfig liveConfigOfProfile(int profile) {
        ZegoChatroomLiveConfig config = new ZegoChatroomLiveConfig();
        // Out-of-range profiles are clamped to the table: 5 gives index 2 and 64000, -1 gives
        // index 0 and 24000.
        config.mBitrate = PROFILE_BITRATES[Math.max(0, Math.min(profile, PROFILE_BITRATES.length - 1))];
        // Stereo for every profile of 2 or more, including clamped ones such as 5; mono below.
        config.mAudioChannelCount = profile >= 2 ? 2 : 1;
        return config;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getAudioChannelCount() {
        return mAudioChannelCount;
    }

    public int getAudioDeviceMode() {
        return mAudioDeviceMode;
    }

    public int getLatencyMode() {
        return mLatencyMode;
    }

    public boolean isEnableDTX() {
        return mEnableDTX;
    }

    public boolean isEnableVAD() {
        return mEnableVAD;
    }

    public boolean isEnableTrafficControl() {
        return mEnableTrafficControl;
    }

    public boolean isEnableAECWhenHeadsetDetected() {
        return mEnableAECWhenHeadsetDetected;
    }

    public boolean isPreferPlayUltraSource() {
        return mPreferPlayUltraSource;
    }

    @Override
    public String toString() {
        // Only bitrate, channels, AGC and ANS are printed.
        return "ZegoChatroomLiveConfig{bitrate=" + mBitrate + ", channels=" + mAudioChannelCount
                + ", AGC=" + mEnableAGC + ", ANS=" + mEnableANS + "}";
    }
}
