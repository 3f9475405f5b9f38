/*
 * Holds one anchor's live-time and exchange summary as a plain serializable holder: three string
 * figures, a long amount, a CreditLevel object and two SuperFans lists. Each value is reached
 * through a getter and setter that store and return it unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorLiveInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class. Changing it makes reading older streams throw InvalidClassException.
     */
    private static final long serialVersionUID = -7541229930427583493L;
    /**
     * The month day count and both time lengths are stored as Strings, so any arithmetic on them
     * needs parsing first.
     */
    private String monthLiveDay;
    private String monthLiveTimeLength;
    private String dayLiveTimeLength;
    private long canExchangeTokencoin;
    private CreditLevel creditLevel;
    /**
     * roomFans and guardList share the element type SuperFans but are separate lists. Setting one
     * never affects the other.
     */
    private List<SuperFans> roomFans;
    private List<SuperFans> guardList;

    public long getCanExchangeTokencoin() {
        return canExchangeTokencoin;
    }

    public void setCanExchangeTokencoin(long canExchangeTokencoin) {
        this.canExchangeTokencoin = canExchangeTokencoin;
    }

    public CreditLevel getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(CreditLevel creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getDayLiveTimeLength() {
        return dayLiveTimeLength;
    }

    public void setDayLiveTimeLength(String dayLiveTimeLength) {
        this.dayLiveTimeLength = dayLiveTimeLength;
    }

    public List<SuperFans> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<SuperFans> guardList) {
        this.guardList = guardList;
    }

    public String getMonthLiveDay() {
        return monthLiveDay;
    }

    public void setMonthLiveDay(String monthLiveDay) {
        this.monthLiveDay = monthLiveDay;
    }

    public String getMonthLiveTimeLength() {
        return monthLiveTimeLength;
    }

    public void setMonthLiveTimeLength(String monthLiveTimeLength) {
        this.monthLiveTimeLength = monthLiveTimeLength;
    }

    public List<SuperFans> getRoomFans() {
        return roomFans;
    }

    public void setRoomFans(List<SuperFans> roomFans) {
        this.roomFans = roomFans;
    }
}
