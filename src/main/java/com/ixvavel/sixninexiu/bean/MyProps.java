/*
 * Holds one owned item record as a plain mutable value: each field is filled through its setter
 * and read back through its getter, with no checks, conversions or links between fields. One shape
 * covers several kinds of item, told apart by typeTag, so a given record may leave many fields at
 * their defaults (0 for numbers, null for strings). Instances are Serializable, and
 * MyPropsResultInfo groups them into four lists.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MyProps implements Serializable {
    /**
     * Fixed at 1 so Java serialization does not derive the id from the class shape; adding a field
     * later still lets older streams load, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    private int isactive;
    private int type;
    private String rid;
    /**
     * starttime, endtime and deadLine are raw longs; nothing here checks that starttime comes
     * before endtime or relates deadLine to either.
     */
    private long starttime;
    private long endtime;
    private long deadLine;
    //预售礼物 是否是快到期的礼物
    private int is_fast_expiration;

    private String giftname;

    private String gid;

    private String id;

    private String uid;

    private String imgurl;

    /**
     * yearprice and price are long while pay_amount and card_amount are int, so moving a price
     * into those int fields needs a cast and wraps for values above 2147483647.
     */
    private long yearprice;

    /**
     * zhekou is kept as text, so any arithmetic on it needs parsing by the caller.
     */
    private String zhekou;

    private int pay_amount;

    private long price;

    private int num;

    /**
     * days is a String, unlike the numeric timeunit next to it; the two are stored independently.
     */
    private String days;

    private int status;

    private int stocktype;

    private String name;

    private String carname;

    private int category;

    private int timeunit;

    private int viplevel;
    // 0礼物背包，1贵族列表，2车辆列表
    private int typeTag;
    private int carStatus;
    private int card_amount;
    //zscar贵族专属座驾
    private int zscar = 2;

    public int getCarStatus() {
        return carStatus;
    }

    public int getIsactive() {
        return isactive;
    }

    public int getCard_amount() {
        return card_amount;
    }

    public int getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public long getDeadLine() {
        return deadLine;
    }


    /**
     * An int flag rather than a boolean; whatever value was set is returned as is, so callers
     * decide how to read values other than 0 and 1.
     */
    public int getIs_fast_expiration() {
        return is_fast_expiration;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGid() {
        return gid;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public long getYearprice() {
        return yearprice;
    }

    public String getZhekou() {
        return zhekou;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public long getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public String getDays() {
        return days;
    }

    public int getStatus() {
        return status;
    }

    public int getStocktype() {
        return stocktype;
    }

    public String getName() {
        return name;
    }

    public String getCarname() {
        return carname;
    }

    public int getCategory() {
        return category;
    }

    public int getTimeunit() {
        return timeunit;
    }

    public int getViplevel() {
        return viplevel;
    }

    public int getTypeTag() {
        return typeTag;
    }

    /**
     * Returns 2 on a freshly built instance, because the field initializer sets 2; every other
     * numeric field starts at 0.
     */
    public int getZscar() {
        return zscar;
    }

    /**
     * Every setter stores its argument as given with no range check, e.g. setIsactive(5) or
     * setType(-1) is kept unchanged.
     */
    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }


    public void setIs_fast_expiration(int is_fast_expiration) {
        this.is_fast_expiration = is_fast_expiration;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setYearprice(long yearprice) {
        this.yearprice = yearprice;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStocktype(int stocktype) {
        this.stocktype = stocktype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTimeunit(int timeunit) {
        this.timeunit = timeunit;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public void setTypeTag(int typeTag) {
        this.typeTag = typeTag;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    public void setCard_amount(int card_amount) {
        this.card_amount = card_amount;
    }

    /**
     * Replaces the initial 2; only calling this again with 2 brings that value back.
     */
    public void setZscar(int zscar) {
        this.zscar = zscar;
    }

}
