/*
 * Carries a countdown switch and its length through plain setters and getters; toString prints
 * both, e.g. status true and countdown 4 give NewYearBean{status=true, countdown=4}.
 */
package com.ixvavel.sixninexiu.bean;

public class NewYearBean {

    /**
     * status : true
     * countdown : 4
     */
    /**
     * 倒计时是否开启
     */
    private boolean status;
    /**
     * 倒计时 秒级别的int
     */
    private int countdown;

    public int getCountdown() {
        return countdown;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "NewYearBean{" +
                "status=" + status +
                ", countdown=" + countdown +
                '}';
    }
}
