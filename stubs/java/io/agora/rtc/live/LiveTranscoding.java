// Stand-in for the Agora RTC SDK's CDN transcoding settings (voice engine, not rebuilt here): the fields the voice room fills.
package io.agora.rtc.live;

public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public int audioBitrate;
    public int audioChannels;

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha;
        public int audioChannel;
    }
}
