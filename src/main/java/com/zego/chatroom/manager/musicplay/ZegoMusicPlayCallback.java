/*
 * Listener for music playback: state changes with their result, buffering, seek position,
 * sound-effect start, and a query deciding whether a resource should play.
 */
package com.zego.chatroom.manager.musicplay;

import com.zego.chatroom.manager.entity.ResultCode;

public interface ZegoMusicPlayCallback {
    void onMusicPlayStateChange(ZegoMusicResource resource, int state, ResultCode resultCode);

    void onMusicBufferStateChange(boolean buffering);

    void onMusicSeekTo(long millisecond);

    void onSoundEffectStart(ZegoMusicResource resource);

    boolean shouldPlayMusicResource(ZegoMusicResource resource);
}
