/*
 * Holds one gift in three groups of fields: its catalogue entry, display extras (new badge, add
 * time, description, streamer count and level), and counts from the user's stock. Every field has
 * a public setter except for the asymmetries noted below, so one instance can be filled from
 * either list and then updated in place. GiftInfo does not extend BaseResultInfo, so its message
 * field is the gift's own and not a reply's.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A gift of the gift list (also cached in the local gift table): id, name, price, resource and its
 * place in the panel (tab, position, x, y).
 */
public class GiftInfo implements Serializable {

    private int gid;
    private int isshow;
    private String name;
    private int position;
    /**
     * price, profit and quantity are ints, so a product such as price times quantity overflows
     * unless it is widened to long first; 100,000 × 30,000 = 3,000,000,000 already exceeds
     * 2,147,483,647.
     */
    private int price;
    private int profit;
    private int quantity;
    private String resource;
    private int restype;
    private int tab;
    private int target;
    private int type;
    private int usemeans;
    private int x;
    private int y;
    /**
     * num and quantity are separate fields with separate setters, and nothing here keeps them
     * equal.
     */
    private int num;
    private String message;
    /**
     * remaintime and lengthtime are separate ints, and neither is computed from the other here.
     */
    private int remaintime;

    public int getGid() { return gid; }
    public void setGid(int gid) { this.gid = gid; }
    public int getIsshow() { return isshow; }
    public void setIsshow(int isshow) { this.isshow = isshow; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getProfit() { return profit; }
    public void setProfit(int profit) { this.profit = profit; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getResource() { return resource; }
    public void setResource(String resource) { this.resource = resource; }
    public int getRestype() { return restype; }
    public void setRestype(int restype) { this.restype = restype; }
    public int getTab() { return tab; }
    public void setTab(int tab) { this.tab = tab; }
    public int getTarget() { return target; }
    public void setTarget(int target) { this.target = target; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getUsemeans() { return usemeans; }
    public void setUsemeans(int usemeans) { this.usemeans = usemeans; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getRemaintime() { return remaintime; }
    public void setRemaintime(int remaintime) { this.remaintime = remaintime; }

    /** 新礼物角标（1 显示）；下载服务从礼物列表读入。 */
    private int newtab;
    /**
     * addtime is a long, unlike the int fields around it, so it can hold values beyond the int
     * range such as millisecond timestamps.
     */
    private long addtime;

    public int getNewtab() { return newtab; }
    public void setNewtab(int newtab) { this.newtab = newtab; }
    public long getAddtime() { return addtime; }
    public void setAddtime(long addtime) { this.addtime = addtime; }
    private String desc;
    private int streamer_num;
    private int streamer_level;

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getStreamer_num() { return streamer_num; }
    public void setStreamer_num(int streamer_num) { this.streamer_num = streamer_num; }
    public int getStreamer_level() { return streamer_level; }
    public void setStreamer_level(int streamer_level) { this.streamer_level = streamer_level; }
    // a stock gift's counts and timing as the gift grids and panel read them from the user's stock list
    private int have;
    private int send;
    private int remain;
    private int lengthtime;
    /**
     * An int flag that reads as 0 both by default and when 0 is set explicitly.
     */
    private int is_diamond;

    public int getHave() { return have; }
    public void setHave(int have) { this.have = have; }
    /**
     * send has a setter but no getter, so a value stored here is never read back through this
     * class.
     */
    public void setSend(int send) { this.send = send; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
    public int getLengthtime() { return lengthtime; }
    public void setLengthtime(int lengthtime) { this.lengthtime = lengthtime; }
    public int getIs_diamond() { return is_diamond; }
    public void setIs_diamond(int is_diamond) { this.is_diamond = is_diamond; }
}
