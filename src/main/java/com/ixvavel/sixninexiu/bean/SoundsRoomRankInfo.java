/*
 * Result envelope for a ranked list: an int code, a message and a list of DataBean rows. Each row
 * carries one user's follow flag, a time value, ids, names, head image, mic value and two video
 * strings. The outer class only wraps the list, and all per-user data lives in the static nested
 * DataBean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SoundsRoomRankInfo implements Serializable {

    private int code;
    private String message;
    /**
     * Public and also reachable through getData and setData, so both paths read and write the same
     * list.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it holds no reference to an enclosing SoundsRoomRankInfo, can be built
     * without one and serializes on its own.
     */
    public static class DataBean implements Serializable {

        /**
         * isFollow and outtime are ints that stay 0 until set; their codes are not defined in this
         * class.
         */
        private int isFollow;
        private int outtime;
        private String uid;
        private String nickname;
        private String headimage;
        private String mic;
        /**
         * rid is an int while uid is a String, so the two ids are compared in different ways.
         */
        private int rid;
        private String video_lineup;
        private String video_linedown;

        public String getHeadimage() {
            return headimage;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public String getMic() {
            return mic;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOuttime() {
            return outtime;
        }

        public int getRid() {
            return rid;
        }

        public String getUid() {
            return uid;
        }

        public String getVideo_linedown() {
            return video_linedown;
        }

        public String getVideo_lineup() {
            return video_lineup;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setMic(String mic) {
            this.mic = mic;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOuttime(int outtime) {
            this.outtime = outtime;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVideo_linedown(String video_linedown) {
            this.video_linedown = video_linedown;
        }

        public void setVideo_lineup(String video_lineup) {
            this.video_lineup = video_lineup;
        }
    }
}
