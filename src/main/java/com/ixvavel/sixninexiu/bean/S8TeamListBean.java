/*
 * Describes one participant entry in PK team data: profile fields, card fields, a domain, level,
 * percent, a per-round result and succ, and totalPrice. The same type is nested in
 * S8PKDataBean.teamList, S8PKResultsBean.pkResult and S8PKResultsBean.userMvp, so it carries both
 * live team data and result data. Every field is a plain value with no checks, and reference
 * fields stay null until set.
 */
package com.ixvavel.sixninexiu.bean;

public class S8TeamListBean {

    /**
     * cardsafe and cardtype are plain ints, and no code values are checked here.
     */
    private int cardsafe;
    private int cardtype;
    private Domain domain;
    private String headimage;
    /**
     * isMvp is an int flag, not a boolean, so callers compare it with a number.
     */
    private int isMvp;
    private int level;
    private String nickname;
    /**
     * An int, so any fraction is dropped before it is stored; nothing here keeps it within 0 to
     * 100.
     */
    private int percent;
    /**
     * pkType is an int here but a String in S8PKDataBean, so comparing the two needs a conversion.
     */
    private int pkType;
    /**
     * The default 0 when unset matches none of 1, 2 or 3.
     */
    private int result;   //1:嬴；2:平；3:输
    private String rid;
    private String roomtype;
    private int succ;   //一轮表示胜点
    /**
     * A long, unlike the int counters, so totals above 2,147,483,647 fit without overflow.
     */
    private long totalPrice;
    private String uid;

    public int getCardsafe() {
        return cardsafe;
    }

    public int getCardtype() {
        return cardtype;
    }

    public Domain getDomain() {
        return domain;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getIsMvp() {
        return isMvp;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPercent() {
        return percent;
    }

    public int getPkType() {
        return pkType;
    }

    public int getResult() {
        return result;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public int getSucc() {
        return succ;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public String getUid() {
        return uid;
    }

    public void setCardsafe(int cardsafe) {
        this.cardsafe = cardsafe;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIsMvp(int isMvp) {
        this.isMvp = isMvp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
