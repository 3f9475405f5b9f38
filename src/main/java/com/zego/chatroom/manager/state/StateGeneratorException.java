/*
 * Checked exception carrying a numeric reason code alongside its message.
 */
package com.zego.chatroom.manager.state;

public class StateGeneratorException extends Exception {
    public final int mReasonCode;

    public StateGeneratorException(int reasonCode, String message) {
        super(message);
        mReasonCode = reasonCode;
    }
}
