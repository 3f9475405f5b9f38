// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2.videorender;

public final class ZegoExternalVideoRender {
    private static VideoRenderType sRenderType = VideoRenderType.VIDEO_RENDER_TYPE_NONE;

    public static void setVideoRenderType(VideoRenderType type) {
        sRenderType = type;
    }
}
