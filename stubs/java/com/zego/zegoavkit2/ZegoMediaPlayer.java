// Stand-in for the ZegoLiveRoom voice SDK engine (native, not on Maven Central; not rebuilt here).
package com.zego.zegoavkit2;

public class ZegoMediaPlayer {
    private IZegoMediaPlayerWithIndexCallback mCallback;
    private int mIndex;
    private String mPath;
    private long mPosition;
    private int mVolume = 100;
    private boolean mRepeat;
    private IZegoMediaPlayerCallback mPlainCallback;

    public void init(int playerType, int playerIndex) {
        mIndex = playerIndex;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        mCallback = callback;
    }

    /**
     * No audio is decoded or played: the position moves only through seekTo, and onPlayEnd and
     * onProcessInterval never fire, so the repeat flag has no effect.
     */
    public void start(String path, boolean repeat) {
        mPath = path;
        mRepeat = repeat;
        mPosition = 0;
        if (mCallback != null) {
            mCallback.onPlayStart(mIndex);
        }
        if (mPlainCallback != null) {
            mPlainCallback.onPlayStart();
        }
    }

    public void stop() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayStop(mIndex);
        }
        if (mPath != null && mPlainCallback != null) {
            mPlainCallback.onPlayStop();
        }
        mPath = null;
        mPosition = 0;
    }

    public void pause() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayPause(mIndex);
        }
        if (mPath != null && mPlainCallback != null) {
            mPlainCallback.onPlayPause();
        }
    }

    public void resume() {
        if (mPath != null && mCallback != null) {
            mCallback.onPlayResume(mIndex);
        }
        if (mPath != null && mPlainCallback != null) {
            mPlainCallback.onPlayResume();
        }
    }

    public void seekTo(long millisecond) {
        mPosition = millisecond;
        if (mCallback != null) {
            mCallback.onSeekComplete(0, millisecond, mIndex);
        }
        if (mPlainCallback != null) {
            mPlainCallback.onSeekComplete(0, millisecond);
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
        // The volume is stored but nothing reads it.
        mVolume = volume;
    }

    public void enableRepeatMode(boolean enable) {
        mRepeat = enable;
    }

    // p-pk: the single-player form (no index) LiveMusicPlayer uses
    public void init(int playerType) {
        init(playerType, 0);
    }

    public void setCallback(IZegoMediaPlayerCallback callback) {
        mPlainCallback = callback;
    }

    public void uninit() {
        mPath = null;
        mPosition = 0;
        mCallback = null;
        mPlainCallback = null;
    }
}
