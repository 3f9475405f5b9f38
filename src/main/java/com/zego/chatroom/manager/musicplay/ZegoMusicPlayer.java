/*
 * Runs a playlist of music resources on one ZegoMediaPlayer and plays one-shot sound effects on a
 * second one, reporting state to registered callbacks on the main thread. Public calls such as
 * play, next, previous, removal and setPlayList choose an index and hand it to playMusicFromIndex.
 * That method asks the callbacks for permission, stops the old track, marks buffering and starts
 * the new one. The music player's events then update mCurrentState and the buffering flag and post
 * notifications, and end or error events move on to the next track. mPlaylist, mCurrentIndex,
 * mPlayMode and mCurrentState are shared by all these paths, and mCurrentIndex is set to
 * INDEX_NOT_FOUND by stop and removeAllMusic.
 */
package com.zego.chatroom.manager.musicplay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zego.chatroom.manager.entity.ResultCode;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ZegoMusicPlayer implements IZegoMediaPlayerWithIndexCallback {

    private final static String TAG = "ZegoMusicPlayer";
    /**
     * Marks that no track is selected. Both index helpers also return it for an empty list or an
     * unknown mode, and playMusicFromIndex returns at once when given it.
     */
    private final static int INDEX_NOT_FOUND = -1;

    /**
     * Every listener notification is posted through this main-looper handler, so callbacks run on
     * the main thread whichever thread the player event came from.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Plays the playlist and sends its events to this class. mSoundPlayer below plays effects and
     * has no event callback registered.
     */
    private ZegoMediaPlayer mMusicPlayer;
    private ZegoMediaPlayer mSoundPlayer;

    private List<ZegoMusicResource> mPlaylist;

    private int mMusicVolume;
    private int mSoundEffectVolume;

    // 0: 列表循环, 1: 随机播放, 2: 单曲循环
    private int mPlayMode;
    private boolean isBuffering;

    /**
     * Position of the selected track in mPlaylist, or INDEX_NOT_FOUND. Removals before it shift it
     * down by one.
     */
    private int mCurrentIndex;
    // 0: 停止, 1: 播放中, 2: 暂停
    private int mCurrentState;


    private List<ZegoMusicPlayCallback> mMusicPlayCallbacks;
    private Random mRandom;
    /**
     * Counts consecutive vetoed tracks inside playMusicFromIndex. It is reset after a successful
     * start or when the count reaches the list size.
     */
    private int mSkippedCount;

    public ZegoMusicPlayer() {
        Logger.logInfoFormat(TAG, "ZegoMusicPlayer() init");

        mPlaylist = new ArrayList<>();
        // Cached volumes start at 50, and the setters skip the player call when a clamped value
        // equals the cached one.
        mMusicVolume = 50;
        mSoundEffectVolume = 50;
        mPlayMode = 0;
        mMusicPlayCallbacks = new ArrayList<>();

        mMusicPlayer = new ZegoMediaPlayer();
        mMusicPlayer.init(1, 1);
        // Only the music player reports events here, so sound effect start and end never change
        // mCurrentState.
        mMusicPlayer.setEventWithIndexCallback(this);

        mSoundPlayer = new ZegoMediaPlayer();
        mSoundPlayer.init(1, 2);

        mRandom = new Random();
        // No track is selected yet, so the first play() in mode 0 or 2 starts at index 0.
        mCurrentIndex = INDEX_NOT_FOUND;
    }

    public void addMusicPlayCallback(ZegoMusicPlayCallback playMusicListCallback) {
        Logger.logInfoFormat(TAG, "addMusicPlayCallback callback: %1$s", playMusicListCallback);
        mMusicPlayCallbacks.add(playMusicListCallback);
    }


    public void addMusicsToCurrentPlaylist(ZegoMusicResource resource) {
        Logger.logInfoFormat(TAG, "addMusicsToCurrentPlaylist resource: %1$s", resource);
        mPlaylist.add(resource);
    }

    /**
     * Returns null when nothing is selected or the stored index lies past the end of the list.
     */
    public ZegoMusicResource getCurrentResource() {
        if (mCurrentIndex == INDEX_NOT_FOUND || mCurrentIndex >= mPlaylist.size()) {
            return null;
        }
        return mPlaylist.get(mCurrentIndex);
    }

    public long getCurrentTime() {
        return mMusicPlayer.getCurrentDuration();
    }

    public @NonNull
    List<ZegoMusicResource> getPlayList() {
        // Read-only view backed by mPlaylist, so it reflects later additions and removals.
        return Collections.unmodifiableList(mPlaylist);
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public long getTotalDuration() {
        return mMusicPlayer.getDuration();
    }

    public boolean isPaused() {
        return mCurrentState == 2;
    }

    public boolean isPlaying() {
        return mCurrentState == 1;
    }

    public boolean isStopped() {
        return mCurrentState == 0;
    }

    @Override
    public void onAudioBegin(int index) {
    }

    @Override
    public void onBufferBegin(int index) {
        // Buffer events go through setIsBuffering, which drops repeats, so listeners hear each
        // change only once.
        setIsBuffering(true);
    }

    @Override
    public void onBufferEnd(int index) {
        setIsBuffering(false);
    }

    @Override
    public void onLoadComplete(int index) {

    }

    /**
     * Marks the player stopped, closes any open buffering state and reports state 0 for the
     * finished track. The resource is read before advancing, so listeners get the track that
     * ended, not the next one.
     */
    @Override
    public void onPlayEnd(int index) {
        mCurrentState = 0;
        if (isBuffering) {
            onBufferEnd(1);
        }
        final ZegoMusicResource resource = getCurrentResource();

        Logger.logInfoFormat(TAG, "onPlayEnd currentResource: %1$s", resource);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playCallback : mMusicPlayCallbacks) {
                    playCallback.onMusicPlayStateChange(resource, 0, ResultCode.RESULT_CODE_SUCCESS);
                }
            }
        });

        // When a track was selected, playback continues with getNextPlayIndex. In mode 2 that is
        // current+1, the same as mode 0.
        if (mCurrentIndex != INDEX_NOT_FOUND) {
            playNextMusic();
        } else {
            stop();
        }
    }

    /**
     * Same flow as onPlayEnd, but the result passed to listeners carries the player's error code
     * and message instead of success.
     */
    @Override
    public void onPlayError(int errorCode, final int index) {
        mCurrentState = 0;
        final ResultCode resultCode = ZegoMusicPlayErrorHelper.createResultCodeByMediaPlayerReason(errorCode);

        final ZegoMusicResource resource = getCurrentResource();
        Logger.logInfoFormat(TAG, "onPlayEnd currentResource: %1$s, resultCode: %2$s", resource, resultCode);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playCallback : mMusicPlayCallbacks) {
                    playCallback.onMusicPlayStateChange(resource, 0, resultCode);
                }
            }
        });

        if (mCurrentIndex != INDEX_NOT_FOUND) {
            playNextMusic();
        } else {
            stop();
        }
    }

    @Override
    public void onPlayPause(int index) {
        mCurrentState = 2;
        final ZegoMusicResource resource = getCurrentResource();

        Logger.logInfoFormat(TAG, "onPlayPause currentResource: %1$s", resource);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
                    playMusicListCallback.onMusicPlayStateChange(resource, 2, ResultCode.RESULT_CODE_SUCCESS);
                }
            }
        });
    }

    @Override
    public void onPlayResume(int index) {
        mCurrentState = 1;
        final ZegoMusicResource resource = getCurrentResource();

        Logger.logInfoFormat(TAG, "onPlayResume currentResource: %1$s", resource);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
                    playMusicListCallback.onMusicPlayStateChange(resource, 1, ResultCode.RESULT_CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * The buffering flag raised in playMusicFromIndex is cleared here, so listeners see buffering
     * end just before the state change to 1.
     */
    @Override
    public void onPlayStart(int index) {
        mCurrentState = 1;
        onBufferEnd(1);

        final ZegoMusicResource resource = getCurrentResource();

        Logger.logInfoFormat(TAG, "onPlayStart currentResource: %1$s", resource);


        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
                    playMusicListCallback.onMusicPlayStateChange(resource, 1, ResultCode.RESULT_CODE_SUCCESS);
                }
            }
        });


    }

    /**
     * Left empty because stop notifications come from the private onPlayStop(), which stopInner
     * calls.
     */
    @Override
    public void onPlayStop(int index) {
    }

    @Override
    public void onProcessInterval(long millisecond, int index) {
    }

    /**
     * Listeners get only the millisecond position; errorCode is logged but not forwarded.
     */
    @Override
    public void onSeekComplete(int errorCode, final long millisecond, int index) {
        ZegoMusicResource currentResource = getCurrentResource();

        Logger.logInfoFormat(TAG, "onSeekComplete currentResource: %1$s, code: %2$d, millisecond: %3$d", currentResource, errorCode, millisecond);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
                    playMusicListCallback.onMusicSeekTo(millisecond);
                }
            }
        });
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int index) {
    }

    @Override
    public void onVideoBegin(int index) {
    }

    /**
     * mCurrentState becomes 2 only when the player's onPlayPause event arrives, not here.
     */
    public void pause() {
        Logger.logInfoFormat(TAG, "pause() isPlaying: %1$b", isPlaying());
        if (isPlaying()) {
            mMusicPlayer.pause();
        }
    }

    /**
     * From paused this resumes. Otherwise it starts the next index: after stop() in mode 0 the
     * index is INDEX_NOT_FOUND, so playback restarts at track 0.
     */
    public void play() {
        Logger.logInfoFormat(TAG, "play() isPlaying: %1$b, isPaused: %2$b", isPlaying(), isPaused());
        if (isPlaying()) {
            return;
        }
        if (isPaused()) {
            mMusicPlayer.resume();
        } else {
            playMusicFromIndex(getNextPlayIndex());
        }
    }

    /**
     * Any index other than INDEX_NOT_FOUND must lie within the list, because mPlaylist.get throws
     * otherwise.
     */
    public void playMusicFromIndex(int index) {
        if (index == INDEX_NOT_FOUND) {
            Logger.logInfoFormat(TAG, "playMusicFromIndex index == INDEX_NOT_FOUND");
            return;
        }
        ZegoMusicResource resource = mPlaylist.get(index);
        Logger.logInfoFormat(TAG, "playMusicFromIndex resource: %1$s", resource);


        // Every listener is asked and the answers are ANDed, so any single veto skips the track.
        // Each skip moves on to the track after the vetoed one (a random one in mode 1), at most
        // once per track in the list before giving up.
        boolean canPlay = true;
        for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
            canPlay &= playMusicListCallback.shouldPlayMusicResource(resource);
        }
        if (!canPlay) {
            // Example with 3 tracks all vetoed: the count goes 1 and 2 with a recursive call each
            // time, then 3 >= 3 resets it and returns, so 3 tracks were checked.
            if (++mSkippedCount >= mPlaylist.size()) {
                mSkippedCount = 0;
                return;
            }
            playMusicFromIndex(mPlayMode == 1 ? getNextPlayIndex() : (index + 1) % mPlaylist.size());
            return;
        }
        mSkippedCount = 0;

        // Stopping first reports state 0 for the old track while mCurrentIndex still points at it,
        // because onPlayStop reads getCurrentResource.
        stopInner();
        // Raises the buffering flag, which stays set until onPlayStart, onPlayEnd or a stop clears
        // it.
        onBufferBegin(1);
        boolean enableRepeat = mPlayMode == 2;

        // The index is set before start, so events from the new track resolve to the new resource.
        mCurrentIndex = index;
        mMusicPlayer.start(resource.getUrl(), enableRepeat);
    }

    public void playNextMusic() {
        Logger.logInfoFormat(TAG, "playNextMusic");
        playMusicFromIndex(getNextPlayIndex());
    }


    public void playPreviousMusic() {
        Logger.logInfoFormat(TAG, "playPreviousMusic");
        playMusicFromIndex(getPreviousPlayIndex());
    }

    /**
     * Stops any running effect, then plays this one once without repeat. onSoundEffectStart is
     * posted right after the start call, not on a player event.
     */
    public void playSoundEffect(final ZegoMusicResource resource) {
        Logger.logInfoFormat(TAG, "playSoundEffect resource: %1$s", resource);
        mSoundPlayer.stop();
        mSoundPlayer.start(resource.getUrl(), false);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playCallback : mMusicPlayCallbacks) {
                    playCallback.onSoundEffectStart(resource);
                }
            }
        });
    }

    /**
     * stop() runs only when a track is selected, so listeners get a state 0 notice only in that
     * case.
     */
    public void removeAllMusic() {
        Logger.logInfoFormat(TAG, "removeAllMusic");
        if (mCurrentIndex != INDEX_NOT_FOUND) {
            stop();
        }
        mCurrentIndex = INDEX_NOT_FOUND;
        mPlaylist.clear();
    }


    /**
     * Indices at or past the size return null. Removing a track before the current one only shifts
     * mCurrentIndex, while removing the current track starts a replacement.
     */
    public ZegoMusicResource removeMusicFromPlaylistByIndex(int index) {
        if (index >= mPlaylist.size()) {
            Logger.logInfoFormat(TAG, "addMusicsToCurrentPlaylist index >= mPlaylist.size()");
            return null;
        }
        ZegoMusicResource resource = mPlaylist.get(index);
        Logger.logInfoFormat(TAG, "addMusicsToCurrentPlaylist resource: %1$s, index: %2$d", resource, index);
        mPlaylist.remove(index);

        if (mCurrentIndex == INDEX_NOT_FOUND) {
            // 如果已经没有正在播放的歌曲，就不需要后续操作了
            return resource;
        }

        // Read before any restart, because playMusicFromIndex resets the state to stopped through
        // stopInner.
        boolean wasPausedBeforeUpdate = isPaused();

        if (mPlaylist.isEmpty()) {
            stop();
            return resource;
        }

        // 如果不是当前播放的歌曲
        if (mCurrentIndex != index) {
            // 并且被删除的歌曲在当前播放歌曲之前
            if (mCurrentIndex > index) {
                // 赋新值，不用update
                mCurrentIndex--;
            }
            // 既然都不是当前播放的歌，就无需进一步处理了
            return resource;
        }

        // 下面的代码是针对删除的是当前播放歌曲的情况


        // 随机播放
        if (mPlayMode == 1) {
            // In random mode the replacement is a random track. The pause is sent straight to the
            // player, so a paused session stays paused, and state 2 follows from onPlayPause.
            playNextMusic();
            if (wasPausedBeforeUpdate) {
                mMusicPlayer.pause();
            }

            return resource;
        }
        // 如果删除的已经是最后一首歌，则播放第一首
        int newPlayIndex = mCurrentIndex < mPlaylist.size() ? mCurrentIndex : 0;

        playMusicFromIndex(newPlayIndex);
        if (wasPausedBeforeUpdate) {
            mMusicPlayer.pause();
        }

        return resource;
    }

    /**
     * List.remove removes only the first equal entry and returns false when the callback was not
     * registered, which is logged.
     */
    public void removeMusicPlayCallback(ZegoMusicPlayCallback playMusicListCallback) {
        boolean ref = mMusicPlayCallbacks.remove(playMusicListCallback);
        Logger.logInfoFormat(TAG, "removeMusicPlayCallback callback: %1$s, ref: %2$b", playMusicListCallback, ref);
    }

    /**
     * Does nothing when stopped and clamps the time to [0, duration]. For example, 200000 with a
     * duration of 180000 seeks to 180000, and -5 seeks to 0.
     */
    public void seekToTime(long time) {
        Logger.logInfoFormat(TAG, "seekToTime isStopped: %1$b, time: %2$d", isStopped(), time);
        if (isStopped()) {
            return;
        }
        long total = mMusicPlayer.getDuration();
        if (time >= total) {
            time = total;
        }
        if (time < 0) {
            time = 0;
        }
        mMusicPlayer.seekTo(time);
    }

    /**
     * Example: 150 becomes 100 and -3 becomes 0. If the result equals the cached volume, the
     * player is not called.
     */
    public void setMusicVolume(int musicVolume) {
        Logger.logInfoFormat(TAG, "setMusicVolume musicVolume: %1$d", musicVolume);
        if (musicVolume > 100) {
            musicVolume = 100;
        }
        if (musicVolume < 0) {
            musicVolume = 0;
        }
        if (mMusicVolume == musicVolume) {
            return;
        }

        mMusicVolume = musicVolume;
        mMusicPlayer.setVolume(musicVolume);
    }

    /**
     * If the current track has an equal resource (same url) in the new list, it keeps playing and
     * mCurrentIndex moves to that position. For example, a track at 2 found at 0 in the new list
     * gives 0. Otherwise playback stops.
     */
    public void setPlayList(@NonNull List<ZegoMusicResource> playList) {
        Logger.logInfoFormat(TAG, "setPlayList playList.size: %1$d", playList.size());

        int newIndex = playList.indexOf(getCurrentResource());
        if (mCurrentIndex != INDEX_NOT_FOUND && newIndex == INDEX_NOT_FOUND) {
            stop();
        }

        // The elements are copied into the player's own list, so later changes to the caller's
        // list do not affect it.
        mCurrentIndex = newIndex;
        mPlaylist.clear();
        mPlaylist.addAll(playList);
    }

    /**
     * Only mode 2 changes the running player, by switching repeat on. Modes 0 and 1 only affect
     * which index is chosen next. Any other value is stored and makes both index helpers return
     * INDEX_NOT_FOUND.
     */
    public void setPlayMode(int playMode) {
        Logger.logInfoFormat(TAG, "setPlayMode playMode: %1$d", playMode);
        if (mPlayMode == playMode) {
            return;
        }
        mPlayMode = playMode;
        mMusicPlayer.enableRepeatMode(playMode == 2);
    }

    public void setSoundEffectVolume(int soundEffectVolume) {
        Logger.logInfoFormat(TAG, "setSoundEffectVolume soundEffectVolume: %1$d", soundEffectVolume);
        if (soundEffectVolume > 100) {
            soundEffectVolume = 100;
        }
        if (soundEffectVolume < 0) {
            soundEffectVolume = 0;
        }
        if (mSoundEffectVolume == soundEffectVolume) {
            return;
        }
        mSoundEffectVolume = soundEffectVolume;
        mSoundPlayer.setVolume(soundEffectVolume);
    }


    /**
     * stopInner reports the stop while the index is still set, and clearing the index afterwards
     * makes the next play() start from the sequence start.
     */
    public void stop() {
        Logger.logInfoFormat(TAG, "stop()");
        stopInner();
        mCurrentIndex = INDEX_NOT_FOUND;
    }


    public void stopSoundEffect() {
        Logger.logInfoFormat(TAG, "stopSoundEffect");
        mSoundPlayer.stop();
    }

    /**
     * Mode 1 picks a uniform random index, which can be the current track. Modes 0 and 2 wrap
     * around: with 3 tracks, current 2 gives 0, and no selection gives 0.
     */
    private int getNextPlayIndex() {
        if (mPlaylist.isEmpty()) {
            return INDEX_NOT_FOUND;
        }
        switch (mPlayMode) {
            case 1:
                return mRandom.nextInt(mPlaylist.size());
            case 0:
            case 2:
                if (mCurrentIndex == INDEX_NOT_FOUND) {
                    return 0;
                }
                if (mCurrentIndex >= mPlaylist.size() - 1) {
                    return 0;
                }
                return mCurrentIndex + 1;
            default:
                return INDEX_NOT_FOUND;
        }
    }

    /**
     * Mirror of getNextPlayIndex: with 3 tracks, current 0 or no selection gives 2, and current 1
     * gives 0.
     */
    private int getPreviousPlayIndex() {
        if (mPlaylist.isEmpty()) {
            return INDEX_NOT_FOUND;
        }
        switch (mPlayMode) {
            case 1:
                return mRandom.nextInt(mPlaylist.size());
            case 0:
            case 2:
                if (mCurrentIndex == INDEX_NOT_FOUND) {
                    return mPlaylist.size() - 1;
                }
                if (mCurrentIndex == 0) {
                    return mPlaylist.size() - 1;
                }
                return mCurrentIndex - 1;
            default:
                return INDEX_NOT_FOUND;
        }
    }

    /**
     * The stop notification is built here because the player's onPlayStop(int) override is empty.
     * It also closes buffering so listeners do not keep a stale buffering state.
     */
    private void onPlayStop() {
        mCurrentState = 0;
        if (isBuffering) {
            onBufferEnd(1);
        }

        final ZegoMusicResource resource = getCurrentResource();
        Logger.logInfoFormat(TAG, "onPlayStop currentResource: %1$s", resource);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playCallback : mMusicPlayCallbacks) {
                    playCallback.onMusicPlayStateChange(resource, 0, ResultCode.RESULT_CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * Listeners hear only real changes: a second onBufferBegin while buffering is dropped. Player
     * events and the internal calls that pass 1 both go through here.
     */
    private void setIsBuffering(final boolean buffering) {
        if (isBuffering == buffering) {
            return;
        }
        isBuffering = buffering;

        final ZegoMusicResource resource = getCurrentResource();
        Logger.logInfoFormat(TAG, "setIsBuffering currentResource: %1$s", resource);

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZegoMusicPlayCallback playMusicListCallback : mMusicPlayCallbacks) {
                    playMusicListCallback.onMusicBufferStateChange(buffering);
                }
            }
        });
    }

    /**
     * Unlike stop(), this keeps mCurrentIndex, so playMusicFromIndex can replace the track without
     * losing the selection in between.
     */
    private void stopInner() {
        Logger.logInfoFormat(TAG, "stopInner");
        mMusicPlayer.stop();
        onPlayStop();
    }
}
