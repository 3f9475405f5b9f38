/*
 * Carries the parameters and state of one round: the room id, the gift name and count to send, a
 * type code, two counts, and an on/off switch. It extends BaseResultInfo, is Serializable, and is
 * the data payload of SalvageDataBean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 抢车厘子参数bean
 */
public class SalvageBean extends BaseResultInfo implements Serializable {
    private String rid;
    private String giftname;   //要送出的礼物名称
    private int count;         //要送出的礼物数量
    /**
     * Only 1 to 5 are listed; 0, the default when unset, matches none of them.
     */
    private int type;          //1 盲抽 2 神抽  3进行中  4结束  5抢
    /**
     * ordinary_num and gold_num are separate counters, and nothing here ties them to count.
     */
    private int ordinary_num;
    private int gold_num;
    /**
     * Defaults to false when unset.
     */
    private boolean onoff;  //开关

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrdinary_num() {
        return ordinary_num;
    }

    public void setOrdinary_num(int ordinary_num) {
        this.ordinary_num = ordinary_num;
    }

    public int getGold_num() {
        return gold_num;
    }

    public void setGold_num(int gold_num) {
        this.gold_num = gold_num;
    }

    public boolean isOnoff() {
        return onoff;
    }

    public void setOnoff(boolean onoff) {
        this.onoff = onoff;
    }
}
