/*
 * Holds one ranking entry: the user's ids, name, avatar and frame, its position, follow and
 * current-rank flags, and a nested score breakdown. Every field has a plain getter and setter that
 * store and return values unchanged. The nested ScoreInfoBean is serializable too, so a whole
 * entry, scores included, can be serialized together; AnchorFanListBean holds these entries in its
 * two lists.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorFanDataBean implements Serializable {

    private String uid;
    private String rid;
    private String nickname;
    private String headimage;
    private String headframe;
    /**
     * Primitive int, so an entry whose rank was never set reads 0 rather than null.
     */
    private int rank;
    /**
     * isfollow and currentRank are primitive booleans that read false until set; the accessor
     * names isIsfollow and setIsfollow come from the field name as written.
     */
    private boolean isfollow;
    private boolean currentRank;
    /**
     * Null until setScoreInfo is called, so check getScoreInfo for null before calling any score
     * getter.
     */
    private ScoreInfoBean scoreInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(boolean currentRank) {
        this.currentRank = currentRank;
    }

    public ScoreInfoBean getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreInfoBean scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    /**
     * Static, so a score breakdown exists without an outer entry; all five scores are strings and
     * total_score is stored as given, never summed from the other four here.
     */
    public static class ScoreInfoBean implements Serializable {

        private String user_score;
        private String chat_score;
        private String follow_score;
        private String gift_score;
        private String total_score;

        public String getUser_score() {
            return user_score;
        }

        public void setUser_score(String user_score) {
            this.user_score = user_score;
        }

        public String getChat_score() {
            return chat_score;
        }

        public void setChat_score(String chat_score) {
            this.chat_score = chat_score;
        }

        public String getFollow_score() {
            return follow_score;
        }

        public void setFollow_score(String follow_score) {
            this.follow_score = follow_score;
        }

        public String getGift_score() {
            return gift_score;
        }

        public void setGift_score(String gift_score) {
            this.gift_score = gift_score;
        }

        public String getTotal_score() {
            return total_score;
        }

        public void setTotal_score(String total_score) {
            this.total_score = total_score;
        }

    }

}
