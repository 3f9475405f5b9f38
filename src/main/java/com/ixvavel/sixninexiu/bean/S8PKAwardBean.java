/*
 * Wraps a single AwardBean under a field named data, so a JSON object with a "data" key maps onto
 * it by field name. The nested bean holds a card name, a head image, a nickname and a price, each
 * read and written through a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

public class S8PKAwardBean {

    private AwardBean data;

    public AwardBean getData() {
        return data;
    }

    public void setData(AwardBean data) {
        this.data = data;
    }

    /**
     * Static, so Gson or callers can create it without an outer S8PKAwardBean.
     */
    public static class AwardBean {

        private String cardname;
        private String headimg;
        private String nickname;
        /**
         * A long, so prices beyond Integer.MAX_VALUE (2147483647) fit without overflow.
         */
        private long price;

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
