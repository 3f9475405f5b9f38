package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the audio game's user rank (the heart board of the fans rank): the ranked users
 * under data.list.
 */
public class HeartRankBean extends BaseResultInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<UserBase> list;

        public List<UserBase> getList() {
            return list;
        }

        public void setList(List<UserBase> list) {
            this.list = list;
        }
    }
}
