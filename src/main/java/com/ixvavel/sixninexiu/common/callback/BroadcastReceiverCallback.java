/*
 * Notifies a listener of open and close events, neither carrying any data.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface BroadcastReceiverCallback {
    void onOpen();

    void onClose();
}
