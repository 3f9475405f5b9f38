/*
 * Wraps a Friend for a pinyin-indexed list. It supplies the index library with the text to sort
 * by, marks every entry for pinyin conversion, and carries a top flag set through chainable
 * setters.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.im.db.Friend;
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class MyFriendsBean extends BaseIndexPinyinBean{
    private boolean isTop;
    private Friend friend;

    public Friend getFriend() {
        return friend;
    }

    /**
     * Needs setFriend to run first; otherwise friend is null and this throws NullPointerException.
     * A null or empty remark falls back to the nickname, so remark null with nickname "abc" gives
     * "abc".
     */
    @Override
    public String getTarget() {
        String remark_name = friend.getRemark_name();
        return TextUtils.isEmpty(remark_name)?friend.getNickname():remark_name;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so calls chain, as in new MyFriendsBean().setFriend(f).setTop(true).
     */
    public MyFriendsBean setFriend(Friend friend) {
        this.friend = friend;
        return this;
    }

    public MyFriendsBean setTop(boolean top) {
        this.isTop = top;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public boolean isShowSuspension() {
        return false;
    }
}
