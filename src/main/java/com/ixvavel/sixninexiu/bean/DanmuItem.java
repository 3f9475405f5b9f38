package com.ixvavel.sixninexiu.bean;

/**
 * One barrage line: key identifies its view, postContent is the text, and the poster's name,
 * avatar and wealth level (-1 for none) decorate it.
 */
public class DanmuItem {
    public String key;
    public String postContent;
    public String posterName;
    public String posterAvatarUrl;
    public int wealthlevel = -1;
}
