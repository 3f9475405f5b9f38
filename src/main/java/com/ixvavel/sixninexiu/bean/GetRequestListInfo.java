/*
 * Extends the reply envelope with DataBean, which holds the request count reqNum and a list of
 * ListBean users. Each ListBean carries one requester's uid, nickname, avatar, mic number and
 * several int flags, and every class here offers getters only.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a voice room's mic request list: the request count and the requesting users.
 */
public class GetRequestListInfo extends BaseResultInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept exactly as sent; nothing here ties it to the size of list, so the two values can
         * differ.
         */
        private int reqNum;
        private List<ListBean> list;

        public int getReqNum() {
            return reqNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String uid;
            private String nickname;
            private String headimage;
            /**
             * micNum is a String while the fields after it are ints, so comparing it with a
             * numeric seat index needs parsing.
             */
            private String micNum;
            /**
             * connectStatus, isQuiet, wealth, isStealth and micIdentity read as 0 when the reply
             * omits them, the same as an explicit 0.
             */
            private int connectStatus;
            private int isQuiet;
            private int wealth;
            private int isStealth;
            private int micIdentity;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getMicNum() {
                return micNum;
            }

            public int getConnectStatus() {
                return connectStatus;
            }

            public int getIsQuiet() {
                return isQuiet;
            }

            public int getWealth() {
                return wealth;
            }

            public int getIsStealth() {
                return isStealth;
            }

            public int getMicIdentity() {
                return micIdentity;
            }
        }
    }
}
