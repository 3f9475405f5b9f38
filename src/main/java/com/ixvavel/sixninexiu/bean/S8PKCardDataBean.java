/*
 * Adds one S8PKCardBean payload, exposed by getData and setData, to BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class S8PKCardDataBean extends BaseResultInfo {

    private S8PKCardBean data;

    public S8PKCardBean getData() {
        return data;
    }

    public void setData(S8PKCardBean data) {
        this.data = data;
    }
}
