/*
 * Holds the outcome of a PK: the on flag, per-anchor results, the current mic's outcome, bonus,
 * MVP id, punishment id and sticker data, with plain accessors and no logic.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKResult {
    public int is_pk;// 是否开启pk
    public List<PKAnchorResult> pkresult;
    /**
     * Initialized to 0 explicitly, which is also Java's default for long.
     */
    private long failPunishId = 0;//惩罚id
    private int isMic;//当前所播麦，输赢(0输 1赢 2平)
    private String bonus;//打赏数
    /**
     * Public like is_pk and pkresult, so it can be set directly as well as through setMvpuid.
     */
    public String mvpuid;//mvp 用户id

    private StickerDataInfo sticker_data; //贴图基础数据;

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
    public void setMvpuid(String mvpuid) {
        this.mvpuid = mvpuid;
    }
    public String getMvpuid() {
        return mvpuid;
    }
    public long getFailPunishId() {
        return failPunishId;
    }
    public void setFailPunishId(long failPunishId) {
        this.failPunishId = failPunishId;
    }

    public StickerDataInfo getSticker_data() {
        return sticker_data;
    }
    public void setSticker_data(StickerDataInfo sticker_data) {
        this.sticker_data = sticker_data;
    }

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public List<PKAnchorResult> getPkresult() {
        return pkresult;
    }

    public void setPkresult(List<PKAnchorResult> pkresult) {
        this.pkresult = pkresult;
    }

    @Override
    public String toString() {
        // Prints only is_pk, isMic and pkresult; bonus, mvpuid, failPunishId and sticker_data
        // never appear in this text.
        return "PKResult{" +
                "is_pk=" + is_pk +
                ", isMic=" + isMic +
                ", pkresult=" + pkresult +
                '}';
    }
}
