package com.ixvavel.sixninexiu.bean;

/**
 * Reply of v2/common/appConf: the app and room settings.
 */
public class RoomSystemMsgResultInfo extends BaseResultInfo {

    private RoomSystemMsgResult data;

    public RoomSystemMsgResult getData() {
        return data;
    }

    public void setData(RoomSystemMsgResult data) {
        this.data = data;
    }
}
