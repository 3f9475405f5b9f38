/*
 * Wraps an MBLive3V3DataBean as the data of a reply, on top of whatever BaseResultInfo declares.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3DataInfo extends BaseResultInfo {
    private MBLive3V3DataBean data;

    public MBLive3V3DataBean getData() {
        return data;
    }

    public void setData(MBLive3V3DataBean data) {
        this.data = data;
    }
}
