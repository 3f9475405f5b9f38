/*
 * Holds the friend list reply: the result fields come from BaseResultInfo, and data carries the
 * friends with their total.
 */
package com.ixvavel.sixninexiu.im;

import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.im.db.Friend;

import java.util.List;

/**
 * The server's friend list: the friends and their total.
 */
public class FriendListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Friend> list;
        /**
         * total is read as the server sent it, not computed from list.
         */
        private int total;

        public List<Friend> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
