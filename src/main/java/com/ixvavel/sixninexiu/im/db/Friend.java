package com.ixvavel.sixninexiu.im.db;

import com.tencent.qcloud.tim.uikit.RemarksBean;

/**
 * A friend as kept in the local contact list: the contact row plus whether the friend is
 * blocked.
 */
public class Friend extends RemarksBean {

    private int is_black;

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    // whether the friend is an anchor (1), as the friend list opens the profile
    private int is_anchor;

    public int getIs_anchor() {
        return is_anchor;
    }
}
