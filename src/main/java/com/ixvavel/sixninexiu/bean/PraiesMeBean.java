/*
 * Models a response envelope with a numeric code, a message and a list of PraiesMe entries, each
 * describing one item with uid, nickname, headimage and time fields plus optional nested payloads.
 * A PraiesMe can carry a DynamicInfoBean, which in turn carries an InfoBean. It can also carry two
 * separate VideoRoomBean.VideoInfo references named MVInfo and videoInfo, along with subject id,
 * image and title fields. All accessors store and return values directly, so any payload that was
 * never set stays null and numeric fields stay 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * serialVersionUID is fixed at 1L, so the stream identity stays the same across field changes.
 * Compatible edits such as adding fields then read older data with the new fields left at their
 * defaults. Removing or retyping a field can still make old data unreadable.
 */
public class PraiesMeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * data is null until set, so callers must handle both a missing list and an empty one.
     */
    private List<PraiesMe> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<PraiesMe> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<PraiesMe> data) {
        this.data = data;
    }

    /**
     * Static nested, so PraiesMe and its own nested types can be built with no outer instance. The
     * implicit no-argument constructor lets reflective parsers create them.
     */
    public static class PraiesMe {
        private String content;
        private DynamicInfoBean dynamicInfo;
        /**
         * type is a bare int. No code here ties its value to which of dynamicInfo, MVInfo or
         * videoInfo is set, so callers must null-check each payload rather than rely on type.
         */
        private int type;
        private String addtime;
        private String headimage;
        private String uid;
        private String nickname;
        /**
         * MVInfo starts with uppercase letters, so its accessors are getMVInfo and setMVInfo. It
         * shares the VideoInfo type with videoInfo, but the two are stored independently.
         */
        private VideoRoomBean.VideoInfo MVInfo;
        private String subjectTitle;
        private VideoRoomBean.VideoInfo videoInfo;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        /**
         * subjectId is an int, so an absent value reads as 0, the same as a real id of 0.
         * subjectImg and subjectTitle are strings and stay null instead.
         */
        private int subjectId;

        public String getSubjectImg() {
            return subjectImg;
        }

        public void setSubjectImg(String subjectImg) {
            this.subjectImg = subjectImg;
        }

        private String subjectImg;

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public void setSubjectTitle(String subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        /**
         * isAnchor is an int rather than a boolean, so any value can be stored, not only 0 and 1.
         */
        private int isAnchor;

        public int getIsAnchor() {
            return isAnchor;
        }

        public void setIsAnchor(int isAnchor) {
            this.isAnchor = isAnchor;
        }

        public VideoRoomBean.VideoInfo getMVInfo() {
            return MVInfo;
        }

        public void setMVInfo(VideoRoomBean.VideoInfo MVInfo) {
            this.MVInfo = MVInfo;
        }

        public VideoRoomBean.VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public String getContent() {
            return content;
        }

        public DynamicInfoBean getDynamicInfo() {
            return dynamicInfo;
        }

        public int getType() {
            return type;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDynamicInfo(DynamicInfoBean dynamicInfo) {
            this.dynamicInfo = dynamicInfo;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Carries its own addtime and content, separate from those of the enclosing PraiesMe
         * entry. Nothing keeps the two pairs in sync.
         */
        public static class DynamicInfoBean {
            private String rid;
            private String dynamicid;
            private String addtime;
            private int isplay;
            private String roomType;
            /**
             * upnum and replynum are kept as strings, so numeric use needs parsing that can fail
             * on null or non-numeric text. isplay and ispraise are ints that default to 0.
             */
            private String upnum;
            private int ispraise;
            private String replynum;
            private String content;
            private InfoBean info;

            public String getRid() {
                return rid;
            }

            public String getDynamicid() {
                return dynamicid;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getIsplay() {
                return isplay;
            }

            public String getRoomType() {
                return roomType;
            }

            public String getUpnum() {
                return upnum;
            }

            public int getIspraise() {
                return ispraise;
            }

            public String getReplynum() {
                return replynum;
            }

            public String getContent() {
                return content;
            }

            public InfoBean getInfo() {
                return info;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public void setDynamicid(String dynamicid) {
                this.dynamicid = dynamicid;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setIsplay(int isplay) {
                this.isplay = isplay;
            }

            public void setRoomType(String roomType) {
                this.roomType = roomType;
            }

            public void setUpnum(String upnum) {
                this.upnum = upnum;
            }

            public void setIspraise(int ispraise) {
                this.ispraise = ispraise;
            }

            public void setReplynum(String replynum) {
                this.replynum = replynum;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setInfo(InfoBean info) {
                this.info = info;
            }

            /**
             * A second set of uid, nickname and headimage plus a creditLevel int, kept apart from
             * the same-named fields on the PraiesMe entry. Nothing here copies one set into the
             * other.
             */
            public static class InfoBean {
                private String headimage;
                private String nickname;
                private int creditLevel;
                private String uid;

                public String getHeadimage() {
                    return headimage;
                }

                public String getNickname() {
                    return nickname;
                }

                public int getCreditLevel() {
                    return creditLevel;
                }

                public String getUid() {
                    return uid;
                }

                public void setHeadimage(String headimage) {
                    this.headimage = headimage;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setCreditLevel(int creditLevel) {
                    this.creditLevel = creditLevel;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }
            }
        }
    }
}
