/*
 * Holds one purchase order: amount, the chapter and coverUrl it relates to, novel and user ids,
 * order id and number, status and type codes, pid and pname, and create and modified times, with
 * plain accessors and no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class PayOrderBean {

    /**
     * Every field is boxed or a String with no default, so each getter returns null until set, and
     * unboxing such a null into a primitive throws NullPointerException.
     */
    private Integer amount;
    private String chapter;
    private String coverUrl;
    private Long createTime;
    private Long modifiedTime;
    /**
     * novelId is a Long here but an int in Novel and NovelHistoryBean, and Long.equals on an
     * Integer is false even for the same number, so compare with longValue().
     */
    private Long novelId;
    /**
     * orderId (Long) and orderNo (String) are separate fields; nothing here derives one from the
     * other.
     */
    private Long orderId;
    private String orderNo;
    private Integer orderStatus;
    private Integer orderType;
    private Long pid;
    private String pname;
    private Long userId;

    public Integer getAmount() {
        return amount;
    }

    public String getChapter() {
        return chapter;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public Long getNovelId() {
        return novelId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Long getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNovelId(Long novelId) {
        this.novelId = novelId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
