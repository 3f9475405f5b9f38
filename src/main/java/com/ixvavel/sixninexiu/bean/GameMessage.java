/*
 * Pairs a GameHeadInfo header with a GameBodyInfo body; both stay null until their setters run,
 * and nothing here links the two.
 */
package com.ixvavel.sixninexiu.bean;

public class GameMessage {

    private GameHeadInfo msghead;
    private GameBodyInfo msgbody;

    public GameBodyInfo getMsgbody() {
        return msgbody;
    }

    public GameHeadInfo getMsghead() {
        return msghead;
    }

    public void setMsgbody(GameBodyInfo msgbody) {
        this.msgbody = msgbody;
    }

    public void setMsghead(GameHeadInfo msghead) {
        this.msghead = msghead;
    }

}
