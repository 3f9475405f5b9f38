// Stand-in for the ijkplayer sample widget IjkVideoView: keeps the player state (path, playing, position) and reports prepared/rendering/error to its listeners; renders nothing.
package com.ijkplayer.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private String path;
    private boolean playing;
    private boolean prepared;
    private int position;
    private boolean mute;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    /** The player the listeners are told about. */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public void start() {
            IjkVideoView.this.start();
        }

        @Override
        public void pause() {
            IjkVideoView.this.pause();
        }

        @Override
        public void seekTo(long msec) {
            IjkVideoView.this.seekTo((int) msec);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public long getDuration() {
            return 0;
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        position = 0;
    }

    public String getVideoPath() {
        return path;
    }

    /**
     * The first start() after a path is set fires onPrepared and then
     * MEDIA_INFO_VIDEO_RENDERING_START synchronously, unlike ijkplayer, which prepares
     * asynchronously and reports later. An empty path reports MEDIA_ERROR_UNKNOWN at once.
     */
    public void start() {
        if (TextUtils.isEmpty(path)) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        playing = true;
        if (!prepared) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public void pauseVideo() {
        pause();
    }

    public void pausePlayback() {
        pause();
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        position = 0;
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
        if (clearTargetState) {
            path = null;
        }
    }

    public void seekTo(int msec) {
        position = msec;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * This is always 0, the position moves only through seekTo, and the completion listener is
     * never called, since nothing plays, unlike the real view.
     */
    public int getDuration() {
        return 0;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }
}
