// Stand-in for the TUIKit module (com.tencent.qcloud.tim.uikit): a message as the kit shows it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private transient TIMMessage timMessage;
    private String id;
    private String fromUser;
    private boolean self;
    private long msgTime;
    private Object extra;

    /** The kit's view of msg: extra is the text of its first element, or a custom element's description. */
    public static MessageInfo from(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.timMessage = msg;
        info.id = msg.getMsgId();
        info.fromUser = msg.getSender();
        info.self = msg.isSelf();
        info.msgTime = msg.timestamp();
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMTextElem) {
            info.extra = ((TIMTextElem) elem).getText();
        } else if (elem instanceof TIMCustomElem && !((TIMCustomElem) elem).getDesc().isEmpty()) {
            info.extra = ((TIMCustomElem) elem).getDesc();
        } else {
            info.extra = "[自定义消息]";
        }
        return info;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public String getId() {
        return id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean remove() {
        return timMessage != null && timMessage.remove();
    }
}
