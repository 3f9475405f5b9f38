/*
 * Wraps a reply whose data splits ranking entries into listRank and currentRank, both lists of
 * AnchorFanDataBean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorFanListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Both lists are null until set, and each setter keeps the caller's list reference, so
         * later changes to that list show through the getter.
         */
        private List<AnchorFanDataBean> listRank;
        private List<AnchorFanDataBean> currentRank;

        public List<AnchorFanDataBean> getListRank() {
            return listRank;
        }

        public void setListRank(List<AnchorFanDataBean> listRank) {
            this.listRank = listRank;
        }

        public List<AnchorFanDataBean> getCurrentRank() {
            return currentRank;
        }

        public void setCurrentRank(List<AnchorFanDataBean> currentRank) {
            this.currentRank = currentRank;
        }

    }

}
