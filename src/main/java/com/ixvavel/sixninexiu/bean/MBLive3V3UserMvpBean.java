/*
 * Holds one user's uid, nickname, head image and total price. Both MBLive3V3DataBean and
 * MBLive3V3ResultBean use it for their MVP, so the shape is the same in both places.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3UserMvpBean {

    private String headimage;
    private String nickname;
    /**
     * A long, matching the totals elsewhere in the 3v3 classes.
     */
    private long totalPrice;
    private String uid;

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public String getUid() {
        return uid;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
