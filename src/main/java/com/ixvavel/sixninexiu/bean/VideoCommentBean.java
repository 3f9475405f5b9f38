/*
 * Models a comment listing in three nested layers: an outer code and message, a DataBean with a
 * count, an owner flag and the comment list, and one CommentListBean per comment. Reaching a
 * comment's text takes getData().getCommentList().get(i).getContent(), and any step can be null or
 * empty because no field is initialized. commentCount is stored separately from the list, so
 * nothing keeps it equal to commentList.size().
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so field changes alter the computed ID and older serialized
 * forms stop loading.
 */
public class VideoCommentBean implements Serializable {

    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be created without an outer VideoCommentBean, for example by new
     * VideoCommentBean.DataBean().
     */
    public static class DataBean {

        private int commentCount;
        /**
         * Separate from each CommentListBean's own isowner; setting one never updates the other.
         */
        private int isowner;
        private List<CommentListBean> commentList;

        public int getCommentCount() {
            return commentCount;
        }

        public int getIsowner() {
            return isowner;
        }

        /**
         * Returns the stored list reference, or null when none was set, so check for null before
         * iterating or indexing.
         */
        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setIsowner(int isowner) {
            this.isowner = isowner;
        }

        public void setCommentList(List<CommentListBean> commentList) {
            this.commentList = commentList;
        }

        public static class CommentListBean {

            /**
             * addtime and times are both Strings, and this class does no parsing or formatting of
             * either.
             */
            private String addtime;
            private String content;
            /**
             * credit, star and wealth are ints defaulting to 0, so a comment built without them
             * reports 0 rather than a missing value.
             */
            private int credit;
            private String headimage;
            private String id;
            /**
             * isanchor and isowner are ints rather than booleans, so reads compare numbers and an
             * unset value is 0.
             */
            private int isanchor;
            private int isowner;
            private String nickname;
            private String os;
            /**
             * The user identifiers uid, touid and spaceuid are Strings. touid and tonickname stay
             * null on any comment where they are never set.
             */
            private String spaceuid;
            private int star;
            private String times;
            private String tonickname;
            private String touid;
            private String uid;
            private String videoid;
            /**
             * An int here, whereas UserPageInfoBean.UserBean stores wealth as a String.
             */
            private int wealth;

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public int getCredit() {
                return credit;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getId() {
                return id;
            }

            public int getIsanchor() {
                return isanchor;
            }

            public int getIsowner() {
                return isowner;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOs() {
                return os;
            }

            public String getSpaceuid() {
                return spaceuid;
            }

            public int getStar() {
                return star;
            }

            public String getTimes() {
                return times;
            }

            public String getTonickname() {
                return tonickname;
            }

            public String getTouid() {
                return touid;
            }

            public String getUid() {
                return uid;
            }

            public String getVideoid() {
                return videoid;
            }

            public int getWealth() {
                return wealth;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCredit(int credit) {
                this.credit = credit;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsanchor(int isanchor) {
                this.isanchor = isanchor;
            }

            public void setIsowner(int isowner) {
                this.isowner = isowner;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setOs(String os) {
                this.os = os;
            }

            public void setSpaceuid(String spaceuid) {
                this.spaceuid = spaceuid;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public void setTonickname(String tonickname) {
                this.tonickname = tonickname;
            }

            public void setTouid(String touid) {
                this.touid = touid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setVideoid(String videoid) {
                this.videoid = videoid;
            }

            public void setWealth(int wealth) {
                this.wealth = wealth;
            }
        }
    }
}
