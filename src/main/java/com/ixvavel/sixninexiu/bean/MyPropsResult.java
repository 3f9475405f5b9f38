package com.ixvavel.sixninexiu.bean;

/**
 * user/myStock 的返回: data 为我的道具 (座驾、特权、卡片、礼物)。
 */
public class MyPropsResult extends BaseResultInfo {
    private MyPropsResultInfo data;

    public MyPropsResultInfo getData() {
        return data;
    }
}
