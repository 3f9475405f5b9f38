/*
 * Response for looking up a user's anchor and room state: a code and a message plus a DataBean
 * with four int fields. DataBean is a static nested Serializable class, so it can be built on its
 * own and is serialized along with the outer bean. Because the fields are ints, a value that is
 * never set reads 0, which the field comments read as an ordinary user and as off air.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FindAnchorStateBean implements Serializable{

    private static final long serialVersionUID = 1L;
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


    public static class DataBean implements Serializable{
        
        private static final long serialVersionUID = 1L;
        private int isAnchor;// 当前用户是否签约主播 1 为普通主播 2为公会主播 0是普通用户
        /**
         * An int room number that is 0 when unset, so check isAnchor or roomStatus before opening
         * a room from it.
         */
        private int rid;// 房间号
        private int roomStatus;// 1 为直播状态，0为休播
        private int talkStatus;// 1 是代表私密交谈中（不可进入）
        
        
        public int getIsAnchor() {
            return isAnchor;
        }
        public int getRid() {
            return rid;
        }
    
        public int getRoomStatus() {
            return roomStatus;
        }
        public int getTalkStatus() {
            return talkStatus;
        }
     
        public void setIsAnchor(int isAnchor) {
            this.isAnchor = isAnchor;
        }
        public void setRid(int rid) {
            this.rid = rid;
        }
        
        public void setRoomStatus(int roomStatus) {
            this.roomStatus = roomStatus;
        }
        public void setTalkStatus(int talkStatus) {
            this.talkStatus = talkStatus;
        }
        
       
       
    }
}
