/*
 * Wraps one SalvageBean as data; both are Serializable BaseResultInfo subclasses.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SalvageDataBean extends BaseResultInfo implements Serializable {
    private SalvageBean data;

    public SalvageBean getData() {
        return data;
    }

    public void setData(SalvageBean data) {
        this.data = data;
    }
}
