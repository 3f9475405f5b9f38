/*
 * Models the reply that carries a room's audio mic slots, wrapped in the result fields inherited
 * from BaseResultInfo. The payload sits in the nested DataBean, which holds nine fixed slots, mic0
 * to mic8, plus VIP holder details, game info and the current user's request, mute and queue
 * counters. Each slot is a separate field rather than a list, so code that walks the slots must
 * name each getter in turn. VipInfoBean is nested one level further and is reached only through
 * DataBean.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 音频麦位
 */

public class VoiceMicListBean extends BaseResultInfo {


    /**
     * Stays null until set; callers must check it before reading any slot.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * String concatenation prints a null data as the text null, so this is safe to log before the
     * payload is filled.
     */
    @Override
    public String toString() {
        return "VoiceMicListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * The status codes listed below apply to each slot field; a slot that was never set reads back
     * as null, not as code 0.
     */
    public static class DataBean {
        /**
         * 0 空麦位
         * 1 普通麦位
         * 2 坐满麦位
         * 3 加锁麦位
         * 4 禁麦位
         * 5 播放麦位----服务器返回字段mic_radio暂时不用
         * 6 家族麦私有麦位----需要客户端对应
         * 7 家族空私有麦位----需要客户端对应
         */
        private MicBean mic0;
        /**
         * mic1 to mic8 hold the same kind of slot data as mic0; with mic0, that makes nine slots,
         * indexed 0 to 8.
         */
        private MicBean mic1;
        private MicBean mic2;
        private MicBean mic3;
        private MicBean mic4;
        private MicBean mic5;
        private MicBean mic6;
        private MicBean mic7;
        private MicBean mic8;
        /**
         * Uses the field name vipInfoBean, so any code that maps by field or property name must
         * use that exact name.
         */
        private VipInfoBean vipInfoBean;
        private GrapHatInfoBean gameInfo;
        //返回 0 显示未摘帽子的样子 1正在游戏中
        private int gameId;
        //开启关闭正在申请麦位动画。0关闭，1开启
        private int myRequsetStatus;
        //自己静音状态。0就是不静音，1静音
        private int myQuietStatus;
        //申请队列中的数量
        private int requestNum;
        /**
         * Read and written only through its own getter and setter; no other code in this class
         * uses it.
         */
        private int isManageHost;

        public int getGameId() {
            return gameId;
        }

        public GrapHatInfoBean getGameInfo() {
            return gameInfo;
        }

        public int getIsManageHost() {
            return isManageHost;
        }

        /**
         * The getter sits above the field it returns; Java allows a field to be declared after the
         * methods that use it.
         */
        public int getIsRepeatConnect() {
            return isRepeatConnect;
        }

        /**
         * isRepeatConnect 判断麦位权限 1 显示关闭麦位，0不显示关闭麦位，
         */
        private int isRepeatConnect;

        public VipInfoBean getVipInfoBean() {
            return vipInfoBean;
        }

        public void setVipInfoBean(VipInfoBean vipInfoBean) {
            this.vipInfoBean = vipInfoBean;
        }

        public MicBean getMic0() {
            return mic0;
        }

        public MicBean getMic1() {
            return mic1;
        }

        public MicBean getMic2() {
            return mic2;
        }

        public MicBean getMic3() {
            return mic3;
        }

        public MicBean getMic4() {
            return mic4;
        }

        public MicBean getMic5() {
            return mic5;
        }

        public MicBean getMic6() {
            return mic6;
        }

        public MicBean getMic7() {
            return mic7;
        }

        public MicBean getMic8() {
            return mic8;
        }

        /**
         * Like isRepeatConnect, the field is declared after its getter, and this class offers no
         * setter for it.
         */
        public int getMicRingEffectStatus() {
            return micRingEffectStatus;
        }

        /**
         * micRingEffectStatus-  判断麦位等待动画的功能 1开启等待的音效（10秒）,0 是关闭等待的音效
         */
        private int micRingEffectStatus;

        public int getMyQuietStatus() {
            return myQuietStatus;
        }

        public int getMyRequsetStatus() {
            return myRequsetStatus;
        }

        /**
         * Returns the count exactly as set; no bound is applied, so zero or any other int is
         * passed through.
         */
        public int getRequestNum() {
            return requestNum;
        }

        public void setMic0(MicBean mic0) {
            this.mic0 = mic0;
        }

        public void setMic1(MicBean mic1) {
            this.mic1 = mic1;
        }

        public void setMic2(MicBean mic2) {
            this.mic2 = mic2;
        }

        public void setMic3(MicBean mic3) {
            this.mic3 = mic3;
        }

        public void setMic4(MicBean mic4) {
            this.mic4 = mic4;
        }

        public void setMic5(MicBean mic5) {
            this.mic5 = mic5;
        }

        public void setMic6(MicBean mic6) {
            this.mic6 = mic6;
        }

        public void setMic7(MicBean mic7) {
            this.mic7 = mic7;
        }

        public void setMic8(MicBean mic8) {
            this.mic8 = mic8;
        }

        public void setMyQuietStatus(int myQuietStatus) {
            this.myQuietStatus = myQuietStatus;
        }

        public void setMyRequsetStatus(int myRequsetStatus) {
            this.myRequsetStatus = myRequsetStatus;
        }

        public void setRequestNum(int requestNum) {
            this.requestNum = requestNum;
        }


        public void setIsManageHost(int isManageHost) {
            this.isManageHost = isManageHost;
        }

        public void setIsRepeatConnect(int isRepeatConnect) {
            this.isRepeatConnect = isRepeatConnect;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGameInfo(GrapHatInfoBean gameInfo) {
            this.gameInfo = gameInfo;
        }

        /**
         * Builds the text from every field declared before it except micRingEffectStatus; nested
         * slots and beans print through their own toString, or as null when unset.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "mic0=" + mic0 +
                    ", mic1=" + mic1 +
                    ", mic2=" + mic2 +
                    ", mic3=" + mic3 +
                    ", mic4=" + mic4 +
                    ", mic5=" + mic5 +
                    ", mic6=" + mic6 +
                    ", mic7=" + mic7 +
                    ", mic8=" + mic8 +
                    ", vipInfoBean=" + vipInfoBean +
                    ", gameInfo=" + gameInfo +
                    ", gameId=" + gameId +
                    ", myRequsetStatus=" + myRequsetStatus +
                    ", myQuietStatus=" + myQuietStatus +
                    ", requestNum=" + requestNum +
                    ", isManageHost=" + isManageHost +
                    ", isRepeatConnect=" + isRepeatConnect +
                    '}';
        }

        /**
         * Here myMoney and vipUid are Strings while vipMoney and endTime are ints;
         * VoiceTokenResult's DataBean stores all four as ints, so values copied between the two
         * need converting.
         */
        public static class VipInfoBean {

            private int endTime;
            private String headimage;
            private String myMoney;
            private String nickname;
            private int vipMoney;
            private String vipUid;

            public int getEndTime() {
                return endTime;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getMyMoney() {
                return myMoney;
            }

            public String getNickname() {
                return nickname;
            }

            public int getVipMoney() {
                return vipMoney;
            }

            public String getVipUid() {
                return vipUid;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public void setMyMoney(String myMoney) {
                this.myMoney = myMoney;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setVipMoney(int vipMoney) {
                this.vipMoney = vipMoney;
            }

            public void setVipUid(String vipUid) {
                this.vipUid = vipUid;
            }

            /**
             * Quotes the String fields and leaves the int fields bare. For example, a nickname of
             * Ann with endTime 5 prints as nickname='Ann' and endTime=5.
             */
            @Override
            public String toString() {
                return "VipInfoBean{" +
                        "myMoney='" + myMoney + '\'' +
                        ", vipMoney=" + vipMoney +
                        ", vipUid='" + vipUid + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", headimage='" + headimage + '\'' +
                        ", endTime=" + endTime +
                        '}';
            }
        }
    }
}
