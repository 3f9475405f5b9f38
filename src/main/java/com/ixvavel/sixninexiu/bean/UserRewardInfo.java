/*
 * Reply whose only added field is a read-only UserRewardBean as data.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * Reply of getMvpPkRewardRank.
 */
public class UserRewardInfo extends BaseResultInfo {
    private UserRewardBean data;

    public UserRewardBean getData() {
        return data;
    }
}
