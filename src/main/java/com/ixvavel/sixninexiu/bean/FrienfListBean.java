package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

/**
 * Reply of getPkFriendList: the anchors the user may invite to a PK.
 */
public class FrienfListBean extends BaseResultInfo {
    private ArrayList<FrienfListTembean> data;

    public ArrayList<FrienfListTembean> getData() {
        return data;
    }
}
