package com.ixvavel.sixninexiu.bean;

/**
 * One incoming friend request: the requesting user and whether the two are friends already.
 */
public class AddFriendsBean {

    private UserBean user;
    private boolean friend;

    public UserBean getUser() {
        return user;
    }

    public boolean isFriend() {
        return friend;
    }

    public static class UserBean {
        private String id;
        private String name;
        private String portrait;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
