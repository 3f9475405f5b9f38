/*
 * Reply whose data is a NativeVideo, which setData can replace after the reply is read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ShareVideoResult extends BaseResultInfo {

    private NativeVideo data;

    public NativeVideo getData() {
        return data;
    }

    public void setData(NativeVideo data) {
        this.data = data;
    }

}
