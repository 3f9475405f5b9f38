package com.ixvavel.sixninexiu.bean;

/**
 * Reply of getFollowData: whether the user follows the PK opponent (isFollow 1 = yes).
 */
public class PKAttentionResult extends BaseResultInfo {
    private FollowData data;

    public FollowData getData() {
        return data;
    }

    public static class FollowData {
        private int isFollow;

        public int getIsFollow() {
            return isFollow;
        }
    }
}
