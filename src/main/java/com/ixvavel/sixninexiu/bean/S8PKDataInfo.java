/*
 * Adds one S8PKDataBean payload, reached through getData, to BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class S8PKDataInfo extends BaseResultInfo{

    private S8PKDataBean data;

    public S8PKDataBean getData() {
        return data;
    }

    public void setData(S8PKDataBean data) {
        this.data = data;
    }
}
