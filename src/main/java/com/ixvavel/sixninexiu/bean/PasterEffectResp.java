/*
 * Wraps a response: the inherited BaseResultInfo fields plus data holding a time string and three
 * lists of SpecialBean, one each for punish, beauty and gift entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PasterEffectResp extends BaseResultInfo {
    /**
     * Null until setData runs.
     */
    private PasterEffectData data;

    public PasterEffectData getData() {
        return data;
    }

    public void setData(PasterEffectData data) {
        this.data = data;
    }

    public static class PasterEffectData {
        /**
         * time is kept as text; no parsing happens here.
         */
        private String time;
        /**
         * All three lists share the element type SpecialBean, so code that shows one list can take
         * the others; each may be null.
         */
        private ArrayList<SpecialBean> punishList;
        private ArrayList<SpecialBean> beautyList;
        private ArrayList<SpecialBean> giftList;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public ArrayList<SpecialBean> getPunishList() {
            return punishList;
        }

        public void setPunishList(ArrayList<SpecialBean> punishList) {
            this.punishList = punishList;
        }

        public ArrayList<SpecialBean> getBeautyList() {
            return beautyList;
        }

        public void setBeautyList(ArrayList<SpecialBean> beautyList) {
            this.beautyList = beautyList;
        }

        public ArrayList<SpecialBean> getGiftList() {
            return giftList;
        }

        public void setGiftList(ArrayList<SpecialBean> giftList) {
            this.giftList = giftList;
        }
    }
}
