/*
 * Wraps the reply's data in DataBean, whose rankList holds UserBase entries; there are only
 * getters, so the list stays as it was read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** truelove/fansRankList: the room's true-love fans, best first. */
public class LoveFansListResult extends BaseResultInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 1;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserBase> rankList;

        public List<UserBase> getRankList() {
            return rankList;
        }
    }
}
