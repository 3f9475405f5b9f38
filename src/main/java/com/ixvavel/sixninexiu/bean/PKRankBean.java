/*
 * Pairs a single PKAnchorInfo, processbar, with an ArrayList of PKAnchorInfo, equip; both stay
 * null until set, and getters return the stored references.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PKRankBean {

    private PKAnchorInfo processbar;
    private ArrayList<PKAnchorInfo> equip;

    public ArrayList<PKAnchorInfo> getEquip() {
        return equip;
    }

    public void setEquip(ArrayList<PKAnchorInfo> equip) {
        this.equip = equip;
    }

    public PKAnchorInfo getProcessbar() {
        return processbar;
    }

    public void setProcessbar(PKAnchorInfo processbar) {
        this.processbar = processbar;
    }

}
