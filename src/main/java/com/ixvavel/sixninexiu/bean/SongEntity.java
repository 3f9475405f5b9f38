/*
 * One song row made of five mutable Strings. time and status are text, not numbers or enums, so
 * callers that compare or branch on them must parse them or match the exact string that was
 * stored.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SongEntity implements Serializable {

    private String songname;
    private String original;
    private String time;
    private String status;
    /**
     * nickname is stored separately on the row and is not derived from songname.
     */
    private String nickname;

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
