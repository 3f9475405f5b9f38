/*
 * Carries one card event in a PK through a nested PropsBean: the card name and type, the stage,
 * and the user, anchor and profile fields linked to it. Unlike most wrappers in this package,
 * S8PKPropsBean does not extend BaseResultInfo. data stays null until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

public class S8PKPropsBean {

    private PropsBean data;

    public PropsBean getData() {
        return data;
    }

    public void setData(PropsBean data) {
        this.data = data;
    }

    public static class PropsBean {
        /**
         * anchorUid and uid are Strings, not ints as in S8PKCareerBean.UserDataBean.
         */
        private String anchorUid;
        private String cardname;
        /**
         * Any other value, including the default 0 when unset, matches none of the listed card
         * types, and nothing here rejects it.
         */
        private int cardtype; //  1:正风；2:负风；3:锁魂
        private String headimg;
        private String nickname;
        /**
         * Shares its name and int type with pkstage in S8PKDataBean and S8PKResultsBean, but
         * nothing here links the values.
         */
        private int pkstage;
        private String uid;

        public String getAnchorUid() {
            return anchorUid;
        }

        public String getCardname() {
            return cardname;
        }

        public int getCardtype() {
            return cardtype;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPkstage() {
            return pkstage;
        }

        public String getUid() {
            return uid;
        }

        public void setAnchorUid(String anchorUid) {
            this.anchorUid = anchorUid;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public void setCardtype(int cardtype) {
            this.cardtype = cardtype;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPkstage(int pkstage) {
            this.pkstage = pkstage;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
