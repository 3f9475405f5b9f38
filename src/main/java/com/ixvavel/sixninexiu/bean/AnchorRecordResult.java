package com.ixvavel.sixninexiu.bean;

/**
 * Reply of an anchor's record (profile details): code, message and the record.
 */
public class AnchorRecordResult extends BaseResultInfo {

    private AnchorRecord data;

    public AnchorRecord getData() {
        return data;
    }

    public void setData(AnchorRecord data) {
        this.data = data;
    }
}
