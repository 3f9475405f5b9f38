/*
 * Models the reply to a voice-link token request, with the result fields inherited from
 * BaseResultInfo and the payload in the nested DataBean. DataBean bundles the values returned
 * together for joining voice: app id, room id and name, token, a bit number and two time values.
 * It also carries the VIP and profile fields seen elsewhere, plus a stealth flag.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 语音连麦 请求token
 */

public class VoiceTokenResult extends BaseResultInfo {


    /**
     * Null until set, so callers must check it before reading the token or room values.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VoiceTokenResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Each field is a plain value with its own getter and setter; nothing here checks or links the
     * fields, so addtime and expiretime are stored as given.
     */
    public static class DataBean {
        private String appId;
        private int rid;
        private String mictoken;
        private String roomName;
        private int bitnum;
        private int addtime;
        private int expiretime;
        /**
         * myMoney, vipMoney and vipUid are ints here; VoiceMicListBean's VipInfoBean keeps myMoney
         * and vipUid as Strings.
         */
        private int myMoney;
        private int vipMoney;
        private int vipUid;
        private int endTime;
        private String nickname;
        private String headimage;

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public int getIsStealth() {
            return isStealth;
        }

        public void setIsStealth(int isStealth) {
            this.isStealth = isStealth;
        }

        /**
         * Declared below its accessors, which Java permits; defaults to 0 when never set.
         */
        private int  isStealth;


        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getMictoken() {
            return mictoken;
        }

        public void setMictoken(String mictoken) {
            this.mictoken = mictoken;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getBitnum() {
            return bitnum;
        }

        public void setBitnum(int bitnum) {
            this.bitnum = bitnum;
        }

        public int getAddtime() {
            return addtime;
        }

        public void setAddtime(int addtime) {
            this.addtime = addtime;
        }

        public int getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(int expiretime) {
            this.expiretime = expiretime;
        }

        public int getMyMoney() {
            return myMoney;
        }

        public void setMyMoney(int myMoney) {
            this.myMoney = myMoney;
        }

        public int getVipMoney() {
            return vipMoney;
        }

        public void setVipMoney(int vipMoney) {
            this.vipMoney = vipMoney;
        }

        public int getVipUid() {
            return vipUid;
        }

        public void setVipUid(int vipUid) {
            this.vipUid = vipUid;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Covers every field except headimage and isStealth. Strings are printed in quotes and
         * ints without them.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "appId='" + appId + '\'' +
                    ", rid=" + rid +
                    ", mictoken='" + mictoken + '\'' +
                    ", roomName='" + roomName + '\'' +
                    ", bitnum=" + bitnum +
                    ", addtime=" + addtime +
                    ", expiretime=" + expiretime +
                    ", myMoney=" + myMoney +
                    ", vipMoney=" + vipMoney +
                    ", vipUid=" + vipUid +
                    ", endTime=" + endTime +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
