package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the follow page: code, message, the anchors followed and those recommended.
 */
public class AttentionRecommendedResultInfo extends BaseResultInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<AnchorInfo> follow;
        private List<AnchorInfo> recommend;

        public List<AnchorInfo> getFollow() {
            return follow;
        }

        public List<AnchorInfo> getRecommend() {
            return recommend;
        }
    }
}
