package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Reply of a short-video like or unlike: code, message and the video's like count after it.
 */
public class MicroVideoLikeBean extends BaseResultInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int likenum;

        public int getLikenum() {
            return likenum;
        }
    }
}
