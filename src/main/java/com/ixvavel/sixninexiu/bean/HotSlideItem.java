/*
 * Plain holder for one slide entry. It has ten String fields plus a nested SlideInfo, each with a
 * bare getter and setter and no parsing.
 */
package com.ixvavel.sixninexiu.bean;

public class HotSlideItem {

    private String addtime;
    private String content;
    private String dynamicid;
    /**
     * Null until setInfo is called. getInfo hands back the same object, so edits made through it
     * change this item.
     */
    private SlideInfo info;
    private String isplay;
    private String os;
    /**
     * replynum and upnum hold counts as Strings. A caller that parses them with Integer.parseInt
     * gets a NumberFormatException on null or non-numeric text.
     */
    private String replynum;
    private String rid;
    private String type;
    private String upnum;
    /**
     * The only camelCase field name among otherwise lowercase ones, so its accessors are
     * getRoomType and setRoomType.
     */
    private String roomType;
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(String dynamicid) {
        this.dynamicid = dynamicid;
    }

    public SlideInfo getInfo() {
        return info;
    }

    public void setInfo(SlideInfo info) {
        this.info = info;
    }

    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpnum() {
        return upnum;
    }

    public void setUpnum(String upnum) {
        this.upnum = upnum;
    }


    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
