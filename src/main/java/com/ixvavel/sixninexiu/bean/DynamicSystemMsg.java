package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The JSON content of a system-notice dynamic (type 4): type 1 is a level-up with its level,
 * type 2 a new guard; content is the text shown.
 */
public class DynamicSystemMsg implements Serializable {
    private int type;
    private int level;
    private String content;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
