/*
 * Groups user data into two lists: anthorList holds UserListBean entries directly, and userList
 * holds ListBean groups, each pairing a first_case string with its own list of UserListBean
 * entries. The wrapper extends BaseResultInfo, and it and both nested classes are declared
 * Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FriendListDataBean extends BaseResultInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Both lists stay null until set, and neither is copied on get or set.
         */
        private List<UserListBean> anthorList;
        private List<ListBean> userList;

        public List<UserListBean> getAnthorList() {
            return anthorList;
        }

        public List<ListBean> getUserList() {
            return userList;
        }

        public void setAnthorList(List<UserListBean> anthorList) {
            this.anthorList = anthorList;
        }

        public void setUserList(List<ListBean> userList) {
            this.userList = userList;
        }


        public static class ListBean implements Serializable {

            private String first_case;
            /**
             * One first_case string covers this whole useres list; nothing here checks that the
             * key agrees with the users inside it.
             */
            private List<UserListBean> useres;

            public String getFirst_case() {
                return first_case;
            }

            public List<UserListBean> getUseres() {
                return useres;
            }

            public void setFirst_case(String first_case) {
                this.first_case = first_case;
            }

            public void setUseres(List<UserListBean> useres) {
                this.useres = useres;
            }


        }
    }
}
