/*
 * Wraps one MbLiveScoreDataBean as data, on top of whatever BaseResultInfo declares.
 */
package com.ixvavel.sixninexiu.bean;

public class MbLiveScoreBean extends BaseResultInfo {

    private MbLiveScoreDataBean data;

    public MbLiveScoreDataBean getData() {
        return data;
    }

    public void setData(MbLiveScoreDataBean data) {
        this.data = data;
    }

}
