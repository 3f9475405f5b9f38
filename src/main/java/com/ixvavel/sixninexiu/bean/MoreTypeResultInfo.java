/*
 * Standalone reply, not a BaseResultInfo subclass, that keeps its own code and message next to one
 * DataBean. DataBean groups ten lists of AnchorInfo, one per source of rooms. A single reply may
 * fill only some of them, so any list left unset reads back as null rather than empty, and callers
 * must check each one before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of v2/main (and its getHotRoom / getUseCardRoom pages): the hot page's source lists.
 */
public class MoreTypeResultInfo implements Serializable {

    /**
     * Status of the reply. It is read-only, like every field here, because the class has no
     * setters.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each getter hands back the stored ArrayList itself, so a change one caller makes to it is
     * seen by every other holder of this DataBean.
     */
    public static class DataBean implements Serializable {
        private ArrayList<AnchorInfo> room666;
        private ArrayList<AnchorInfo> room999;
        private ArrayList<AnchorInfo> excelRecommend;
        private ArrayList<AnchorInfo> recommend;
        private ArrayList<AnchorInfo> newRecommend;
        private ArrayList<AnchorInfo> recommendAudoRoom;
        private ArrayList<AnchorInfo> pkAnchor;
        private ArrayList<AnchorInfo> pkShow;
        private ArrayList<AnchorInfo> hot;
        private ArrayList<AnchorInfo> useCardRoom;

        public ArrayList<AnchorInfo> getRoom666() {
            return room666;
        }

        public ArrayList<AnchorInfo> getRoom999() {
            return room999;
        }

        public ArrayList<AnchorInfo> getExcelRecommend() {
            return excelRecommend;
        }

        public ArrayList<AnchorInfo> getRecommend() {
            return recommend;
        }

        public ArrayList<AnchorInfo> getNewRecommend() {
            return newRecommend;
        }

        public ArrayList<AnchorInfo> getRecommendAudoRoom() {
            return recommendAudoRoom;
        }

        public ArrayList<AnchorInfo> getPkAnchor() {
            return pkAnchor;
        }

        public ArrayList<AnchorInfo> getPkShow() {
            return pkShow;
        }

        public ArrayList<AnchorInfo> getHot() {
            return hot;
        }

        public ArrayList<AnchorInfo> getUseCardRoom() {
            return useCardRoom;
        }
    }
}
