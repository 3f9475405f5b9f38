/*
 * Receives a start notification and individual ChatMessage objects as they are delivered.
 */
package com.ixvavel.sixninexiu.common.callback;

import com.ixvavel.sixninexiu.bean.ChatMessage;

public interface ChatMessageListener {
    void onStart();

    void onMessage(ChatMessage chatMessage);
}
