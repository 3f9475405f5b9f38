/*
 * Holds one request entry: a source uid, nickname, portrait, integer status and send_time, a
 * label, a daylimit and a list of addwords strings, with plain accessors and a toString.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class FriendRequestItem {

    private String srcuid;
    private String nickname;
    private String portrait;
    /**
     * status, send_time and daylimit are ints that default to 0, so an unset value cannot be told
     * apart from a real zero.
     */
    private int status;
    private int send_time;
    private String label;
    private int daylimit;
    /**
     * Stored and returned without copying; a null list prints as null in toString.
     */
    private List<String> addwords;

    public List<String> getAddwords() {
        return addwords;
    }

    public int getDaylimit() {
        return daylimit;
    }

    public String getLabel() {
        return label;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getSend_time() {
        return send_time;
    }

    public String getSrcuid() {
        return srcuid;
    }

    public int getStatus() {
        return status;
    }

    public void setAddwords(List<String> addwords) {
        this.addwords = addwords;
    }

    public void setDaylimit(int daylimit) {
        this.daylimit = daylimit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSend_time(int send_time) {
        this.send_time = send_time;
    }

    public void setSrcuid(String srcuid) {
        this.srcuid = srcuid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints every field except label, so two items that differ only in label give the same
        // text; null strings appear as 'null' in quotes.
        return "FriendRequestItem{" +
                "srcuid='" + srcuid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", status=" + status +
                ", send_time=" + send_time +
                ", daylimit=" + daylimit +
                ", addwords=" + addwords +
                '}';
    }
}
