/*
 * One-method callback that reports only whether an operation succeeded.
 */
package com.zego.chatroom.callback;

public interface CompletionCallback {
    void onCompletion(boolean isSuccess);
}
