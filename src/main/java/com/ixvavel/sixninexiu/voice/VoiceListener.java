/*
 * Callbacks the voice engine wrapper uses to report seat mic results, role changes, per-user
 * volume, error codes, stop, mic-on and token expiry to the room.
 */
package com.ixvavel.sixninexiu.voice;

public interface VoiceListener {
    int ERROR_INIT = 1;
    int ERROR_JOIN = 2;
    int ERROR_ROLE = 3;
    int ERROR_MUTE = 4;
    int ERROR_OTHER = 18;

    void onMicResult(int index, int code, String tips);

    void onRoleChanged(int index, int oldRole, int newRole);

    void onVolumeChanged(String uid, float v, int index);

    void onError(int error);

    void onStopped();

    void onMicOn();

    void onTokenWillExpire();

    void setClientRole(boolean bo);
}
