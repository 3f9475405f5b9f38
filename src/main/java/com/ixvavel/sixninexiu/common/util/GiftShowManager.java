package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;

/** Tells the room that a user sent a gift: who, which gift (gid) and how many. */
public class GiftShowManager {
    public void show(int gid, String nickname, String avatarUrl, int count) {
        ToastUtils.showToast(NineShowApplication.appContext, nickname + " 送出礼物(" + gid + ") x" + count);
    }
}
