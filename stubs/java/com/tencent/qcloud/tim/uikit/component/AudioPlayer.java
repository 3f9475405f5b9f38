// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): voice-message player (no audio output here; keeps the play state).
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();
    private String playing;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void startPlay(String path) {
        playing = path;
    }

    public void stopPlay() {
        playing = null;
    }

    public boolean isPlaying() {
        return playing != null;
    }
}
