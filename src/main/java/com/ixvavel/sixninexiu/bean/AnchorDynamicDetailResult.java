package com.ixvavel.sixninexiu.bean;

/**
 * Reply of one dynamic's details: code, message and the dynamic.
 */
public class AnchorDynamicDetailResult extends BaseResultInfo {
    private Dynamic data;

    public Dynamic getData() {
        return data;
    }

    public void setData(Dynamic data) {
        this.data = data;
    }
}
