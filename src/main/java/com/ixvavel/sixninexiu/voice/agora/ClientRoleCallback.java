/*
 * One-off result codes for a requested role change or mute.
 */
package com.ixvavel.sixninexiu.voice.agora;

public interface ClientRoleCallback {
    void onRoleResult(int code);

    void onMuteResult(int code);
}
