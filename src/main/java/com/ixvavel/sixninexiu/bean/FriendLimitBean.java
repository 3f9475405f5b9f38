/*
 * Wraps a DataBean of three integer limits in a BaseResultInfo subclass; both the wrapper and the
 * nested record are declared Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FriendLimitBean extends BaseResultInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * All three values default to 0 and are stored independently; nothing here relates one to
         * another.
         */
        private int limitNum;
        private int showLimit;
        private int upperNum;

        public int getLimitNum() {
            return limitNum;
        }

        public int getShowLimit() {
            return showLimit;
        }

        public int getUpperNum() {
            return upperNum;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public void setShowLimit(int showLimit) {
            this.showLimit = showLimit;
        }

        public void setUpperNum(int upperNum) {
            this.upperNum = upperNum;
        }
    }
}
