/*
 * Holder for a punishment record: an id, an end time and a flag. All three are strings, so the
 * flag is tested by string comparison, not as a boolean.
 */
package com.ixvavel.sixninexiu.bean;

public class StickerPunishBean {

    private String punishId;
    private String endTime;
    private String isPunish;

    public String getEndTime() {
        return endTime;
    }

    public String getIsPunish() {
        return isPunish;
    }

    public String getPunishId() {
        return punishId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsPunish(String isPunish) {
        this.isPunish = isPunish;
    }

    public void setPunishId(String punishId) {
        this.punishId = punishId;
    }
}
