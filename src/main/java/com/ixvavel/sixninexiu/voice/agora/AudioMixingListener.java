/*
 * Receives audio-mixing state and error codes from the voice engine.
 */
package com.ixvavel.sixninexiu.voice.agora;

public interface AudioMixingListener {
    void onAudioMixingState(int state, int error);
}
