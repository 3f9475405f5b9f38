// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2;

public class ZegoMediaPlayer {
    private IZegoMediaPlayerWithIndexCallback mCallback;
    private int mIndex;
    private String mPath;
    private long mPosition;
    private int mVolume = 100;
    private boolean mRepeat;

    public void init(int playerType, int playerIndex) {
        mIndex = playerIndex;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        mCallback = callback;
    }

    public void start(String path, boolean repeat) {
        mPath = path;
        mRepeat = repeat;
        mPosition = 0;
        if (mCallback != null) {
            mCallback.onPlayStart(mIndex);
        }
    }

    public void stop() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayStop(mIndex);
        }
        mPath = null;
        mPosition = 0;
    }

    public void pause() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayPause(mIndex);
        }
    }

    public void resume() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayResume(mIndex);
        }
    }

    public void seekTo(long millisecond) {
        mPosition = millisecond;
        if (mCallback != null) {
            mCallback.onSeekComplete(0, millisecond, mIndex);
        }
    }

    public long getCurrentDuration() {
        return mPosition;
    }

    /** No decoder here: the length of a track is unknown (0). */
    public long getDuration() {
        return 0;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void enableRepeatMode(boolean enable) {
        mRepeat = enable;
    }
}
