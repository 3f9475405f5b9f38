package com.ixvavel.sixninexiu.common.listener;

/**
 * Keyboard state of the room's chat inputs (PrivateChatPanel, ChatInputView), told to the panel
 * that lays out around them.
 */
public interface GiftAnimationListener {
    void onKeyboardShowing(boolean showing);

    void onKeyboardStateChanged(boolean visible);

    void onKeyboardClosed();
}
