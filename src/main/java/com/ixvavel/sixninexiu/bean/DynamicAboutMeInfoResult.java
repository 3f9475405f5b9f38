package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of the notices about me: code, message and the notices.
 */
public class DynamicAboutMeInfoResult extends BaseResultInfo {
    private List<DynamicAboutMeInfo> data;

    public List<DynamicAboutMeInfo> getData() {
        return data;
    }

    public void setData(List<DynamicAboutMeInfo> data) {
        this.data = data;
    }
}
