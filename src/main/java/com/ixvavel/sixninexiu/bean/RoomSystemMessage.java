package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A room privilege from the app configuration (appConf "priv"): its type and text.
 */
public class RoomSystemMessage implements Serializable {

    private int type;
    private String content;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
