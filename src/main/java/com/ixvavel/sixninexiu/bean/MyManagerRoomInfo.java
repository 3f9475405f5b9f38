/*
 * Holds a paged response of rooms. An outer code and message wrap a DataBean with page counters
 * and a list of RoomListBean entries, each describing one room and its host for display. Every
 * member is a plain accessor, nothing checks that the counters agree with the list, and unset
 * fields stay 0 or null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerRoomInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private int code;

    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static like RoomListBean, so each can be built without an enclosing instance.
     */
    public static class DataBean {
        /**
         * Set only by callers. Nothing here derives it from list or checks it against totalPage,
         * so a pair such as nowPage 4 with totalPage 3 is stored as given.
         */
        private int nowPage;
        private int totalPage;
        private int totalRow;
        /**
         * Null until set, and its size is not tied to totalRow by any code here.
         */
        private List<RoomListBean> list;

        public int getNowPage() {
            return nowPage;
        }

        public void setNowPage(int nowPage) {
            this.nowPage = nowPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(int totalRow) {
            this.totalRow = totalRow;
        }

        public List<RoomListBean> getList() {
            return list;
        }

        public void setList(List<RoomListBean> list) {
            this.list = list;
        }

        public static class RoomListBean {

            /**
             * Kept apart from headimage, and each is set on its own.
             */
            private String headimage120;
            private String rid;
            private String headimage;
            /**
             * Text rather than a number, so comparisons need equals.
             */
            private String status;
            /**
             * opentime and timestr are independent fields, so setting one does not update the
             * other.
             */
            private int opentime;
            private String nickname;
            private String timestr;
            private int follownum;
            /**
             * Has a getter but no setter, so it stays null unless something writes the field
             * directly.
             */
            private String headframe;
            private int roomtype;
            private int level;


            public String getHeadimage120() {
                return headimage120;
            }

            public void setHeadimage120(String headimage120) {
                this.headimage120 = headimage120;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getOpentime() {
                return opentime;
            }

            public void setOpentime(int opentime) {
                this.opentime = opentime;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getTimestr() {
                return timestr;
            }

            public void setTimestr(String timestr) {
                this.timestr = timestr;
            }

            public int getFollownum() {
                return follownum;
            }

            public void setFollownum(int follownum) {
                this.follownum = follownum;
            }

            public String getHeadframe() {
                return headframe;
            }

            public int getRoomtype() {
                return roomtype;
            }

            public void setRoomtype(int roomtype) {
                this.roomtype = roomtype;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }

}
