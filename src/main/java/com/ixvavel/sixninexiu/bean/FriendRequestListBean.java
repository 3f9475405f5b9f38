/*
 * Wraps request entries split into two lists, ago3days and within3days, in a BaseResultInfo
 * subclass.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class FriendRequestListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An inner class, not static, so each DataBean holds a reference to a FriendRequestListBean
     * and can only be built from one, as in outer.new DataBean().
     */
    public class DataBean {
        private List<FriendRequestItem> ago3days;
        private List<FriendRequestItem> within3days;

        public List<FriendRequestItem> getAgo3days() {
            return ago3days;
        }

        public List<FriendRequestItem> getWithin3days() {
            return within3days;
        }

        public void setAgo3days(List<FriendRequestItem> ago3days) {
            this.ago3days = ago3days;
        }

        public void setWithin3days(List<FriendRequestItem> within3days) {
            this.within3days = within3days;
        }

    }
}
