/*
 * Extends BaseResultInfo with a single AnchorInfo payload, stored and returned as given and null
 * until set.
 */
package com.ixvavel.sixninexiu.bean;

public class RandomAnchorResultInfo extends BaseResultInfo {


    private static final long serialVersionUID = 1L;

    private AnchorInfo data;

    public AnchorInfo getData() {
        return data;
    }

    public void setData(AnchorInfo data) {
        this.data = data;
    }

}
