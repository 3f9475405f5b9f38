/*
 * Holds four independent lists of Anchor, one per period, each with its own getter and setter. No
 * list is derived from another, so a reply may fill any subset and the rest stay null. Lists are
 * stored and returned as given, not copied.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The four boards of one rank list: day, week, month and total ("super").
 */
public class RankBean implements Serializable {
    private ArrayList<Anchor> dayRank;
    private ArrayList<Anchor> weekRank;
    private ArrayList<Anchor> monthRank;
    private ArrayList<Anchor> superRank;

    public ArrayList<Anchor> getDayRank() {
        return dayRank;
    }

    public void setDayRank(ArrayList<Anchor> dayRank) {
        this.dayRank = dayRank;
    }

    public ArrayList<Anchor> getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(ArrayList<Anchor> weekRank) {
        this.weekRank = weekRank;
    }

    public ArrayList<Anchor> getMonthRank() {
        return monthRank;
    }

    public void setMonthRank(ArrayList<Anchor> monthRank) {
        this.monthRank = monthRank;
    }

    public ArrayList<Anchor> getSuperRank() {
        return superRank;
    }

    public void setSuperRank(ArrayList<Anchor> superRank) {
        this.superRank = superRank;
    }
}
