// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): the chat input bar: a text box and a send button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;

public class InputLayout extends LinearLayout {
    private final EditText inputText;
    private final Button sendButton;
    private int wealthLevel;

    public InputLayout(Context context, C2CChatManagerKit chatManager) {
        super(context);
        setOrientation(HORIZONTAL);
        inputText = new EditText(context);
        addView(inputText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton);
        sendButton.setOnClickListener(v -> {
            String text = inputText.getText().toString().trim();
            if (!text.isEmpty()) {
                chatManager.sendTextMessage(text);
                inputText.setText("");
            }
        });
    }

    public EditText getInputText() {
        return inputText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    /** Takes the sender's wealth level, which the photo button of the input bar goes by. */
    public void sendPhoto(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
