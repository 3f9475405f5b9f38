package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * One step of the account-closing process: its title and text, and the part of the text
 * (start to end) shown highlighted; end 0 highlights nothing.
 */
public class LogoutProcessBean implements Serializable {
    private String title;
    private String content;
    private int start;
    private int end;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
