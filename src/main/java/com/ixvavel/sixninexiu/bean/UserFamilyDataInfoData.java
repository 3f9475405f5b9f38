package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The signed-in user's own family state in a family detail reply: fid is empty without a family,
 * and mtype is the member type (4 to 6 are managers).
 */
public class UserFamilyDataInfoData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fid;
    private String mtype;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
