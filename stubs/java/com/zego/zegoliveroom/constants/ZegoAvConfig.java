// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoliveroom.constants;

/** Video settings by preset level 0 (very low) to 5 (super high). */
public class ZegoAvConfig {
    public static final int[] VIDEO_BITRATES = {250000, 300000, 480000, 600000, 1200000, 3000000};
    private static final int[][] RESOLUTIONS = {{240, 320}, {288, 352}, {360, 640}, {540, 960}, {720, 1280}, {1080, 1920}};

    private int mVideoBitrate;
    private int mEncodeWidth;
    private int mEncodeHeight;
    private int mCaptureWidth;
    private int mCaptureHeight;

    public ZegoAvConfig(int level) {
        int i = Math.max(0, Math.min(level, VIDEO_BITRATES.length - 1));
        mVideoBitrate = VIDEO_BITRATES[i];
        setVideoEncodeResolution(RESOLUTIONS[i][0], RESOLUTIONS[i][1]);
        setVideoCaptureResolution(RESOLUTIONS[i][0], RESOLUTIONS[i][1]);
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoEncodeResolution(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
    }

    public void setVideoCaptureResolution(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
    }
}
