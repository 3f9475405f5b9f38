package com.ixvavel.sixninexiu.common.chat;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * Settings the friend chat applies to the IM kit's chat layout.
 */
public class ChatConfigurator {

    public void configure(Context context, ChatLayout chatLayout) {
        chatLayout.getInputLayout().getInputText().setTextSize(15);
    }
}
