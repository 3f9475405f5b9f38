/*
 * Reply whose added field is one MBUserBaseList as data, alongside whatever BaseResultInfo holds.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MBUserBaseResult extends BaseResultInfo {

    private MBUserBaseList data;

    public MBUserBaseList getData() {
        return data;
    }

    public void setData(MBUserBaseList data) {
        this.data = data;
    }

}
