/*
 * Describes a PK history response. The class serves twice: as the outer result, which adds
 * BaseResultInfo fields and a data field of the same type, and as that inner data, which carries
 * the summary counts and the list of PkRecordInfo entries. Callers therefore reach the summary
 * through getData(), e.g. getData().getPkList(). Each record entry holds its own list of PkuidBean
 * participants, and all classes are plain holders with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKRecord extends BaseResultInfo {
    /**
     * Typed as PKRecord itself; the outer and inner objects have separate copies of every field,
     * so reading getSuccPkNum() on the wrong level returns that level's own value, which is null
     * if it was never set.
     */
    private PKRecord data;
    /**
     * succPkPro, totalPkNum and succPkNum are all text, so arithmetic such as a rate needs parsing
     * first.
     */
    private String succPkPro;
    private String totalPkNum;
    private String succPkNum;
    /**
     * May be null; nothing replaces it with an empty list.
     */
    private List<PkRecordInfo> pkList;

    public PKRecord getData() {
        return data;
    }
    public void setData(PKRecord data) {
        this.data = data;
    }

    public String getSuccPkPro() {
        return succPkPro;
    }
    public void setSuccPkPro(String succPkPro) {
        this.succPkPro = succPkPro;
    }

    public String getTotalPkNum() {
        return totalPkNum;
    }
    public void setTotalPkNum(String totalPkNum) {
        this.totalPkNum = totalPkNum;
    }

    public String getSuccPkNum() {
        return succPkNum;
    }
    public void setSuccPkNum(String succPkNum) {
        this.succPkNum = succPkNum;
    }

    public List<PkRecordInfo> getPkList() {
        return pkList;
    }
    public void setPkList(List<PkRecordInfo> pkList) {
        this.pkList = pkList;
    }

    /**
     * Static nested so entries can be created on their own.
     */
    public static class PkRecordInfo {
        private String anchoraward;
        private String during;
        private String id;
        // 0 未完成,1 警告完成,2 全部完成
        private int length;
        private String pkid;
        // 0 负 1 胜 2 平
        private String pkresult;
        private String pktime;
        private String redpack;
        private String starttime;
        // 0 负 1 胜 2 平
        private String status;
        private String totalprice;
        private String uid;
        private String useraward;
        /**
         * Per-participant details; each PkuidBean has its own pkresult beside the record-level
         * one.
         */
        private List<PkuidBean> pkuid;

        public String getAnchoraward() {
            return anchoraward;
        }

        public void setAnchoraward(String anchoraward) {
            this.anchoraward = anchoraward;
        }

        public String getDuring() {
            return during;
        }

        public void setDuring(String during) {
            this.during = during;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getPkresult() {
            return pkresult;
        }

        public void setPkresult(String pkresult) {
            this.pkresult = pkresult;
        }

        public String getPktime() {
            return pktime;
        }

        public void setPktime(String pktime) {
            this.pktime = pktime;
        }

        public String getRedpack() {
            return redpack;
        }

        public void setRedpack(String redpack) {
            this.redpack = redpack;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUseraward() {
            return useraward;
        }

        public void setUseraward(String useraward) {
            this.useraward = useraward;
        }

        public List<PkuidBean> getPkuid() {
            return pkuid;
        }

        public void setPkuid(List<PkuidBean> pkuid) {
            this.pkuid = pkuid;
        }

        /**
         * Static nested so participant entries can be built without a record instance.
         */
        public static class PkuidBean {
            private String headimage;
            private String nickname;
            private String pkresult;
            private String uid;

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPkresult() {
                return pkresult;
            }

            public void setPkresult(String pkresult) {
                this.pkresult = pkresult;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
