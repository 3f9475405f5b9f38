/*
 * Holds one recharge record: the Integer amount and Double money, check, fetch and pay status
 * codes, the ctime, fetchTime and payTime values, pay, recharge and record types, a record id and
 * serial string, a trade number, the user id and a version, with plain accessors and no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class RechargeOrderBean {

    /**
     * All sixteen fields are boxed numbers or Strings without defaults, so a field never set stays
     * null and its getter returns null.
     */
    private Integer amount;
    private Integer checkStatus;
    private Long ctime;
    private Integer fetchStatus;
    private Long fetchTime;
    /**
     * money is a Double kept beside the Integer amount; the two hold separate values and neither
     * is computed from the other here.
     */
    private Double money;
    private Integer payStatus;
    /**
     * payTime, fetchTime and ctime are Longs; reading one into a long before it is set unboxes
     * null and throws NullPointerException.
     */
    private Long payTime;
    private Integer payType;
    private Integer rechargeType;
    /**
     * recordId (Long) and recordSN (String) are independent fields; the setters do not keep them
     * in step.
     */
    private Long recordId;
    private String recordSN;
    private Integer recordType;
    private String tradeno;
    private Long userId;
    private Integer version;

    public Integer getAmount() {
        return amount;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public Long getCtime() {
        return ctime;
    }

    public Integer getFetchStatus() {
        return fetchStatus;
    }

    public Long getFetchTime() {
        return fetchTime;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public Long getPayTime() {
        return payTime;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getRechargeType() {
        return rechargeType;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getRecordSN() {
        return recordSN;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public String getTradeno() {
        return tradeno;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public void setFetchStatus(Integer fetchStatus) {
        this.fetchStatus = fetchStatus;
    }

    public void setFetchTime(Long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setRechargeType(Integer rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRecordSN(String recordSN) {
        this.recordSN = recordSN;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * version is stored as given; no method here increments or checks it.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }
}
