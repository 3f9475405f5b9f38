/*
 * Holds three lists of Nobel entries as public fields with matching getters and setters; each
 * getter returns the list itself, and a list that was never set is null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class NobelData implements Serializable {
    /**
     * Fixed at 1 so added fields keep older serialized data readable, with the new fields at
     * defaults.
     */
    private static final long serialVersionUID = 1L;
    public List<Nobel> guardlist;
    public List<Nobel> hbuytimelist;
    public List<Nobel> nbuytimelist;

    public List<Nobel> getGuardlist() {
        return guardlist;
    }

    public List<Nobel> getHbuytimelist() {
        return hbuytimelist;
    }

    public List<Nobel> getNbuytimelist() {
        return nbuytimelist;
    }

    public void setGuardlist(List<Nobel> guardlist) {
        this.guardlist = guardlist;
    }

    public void setHbuytimelist(List<Nobel> hbuytimelist) {
        this.hbuytimelist = hbuytimelist;
    }

    public void setNbuytimelist(List<Nobel> nbuytimelist) {
        this.nbuytimelist = nbuytimelist;
    }

}
