/*
 * Wraps a result whose common fields come from BaseResultInfo and adds a data payload. The payload
 * holds two int values and a list of AnchorPhotoInfo, each stored behind a plain getter and
 * setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPhotoDatas extends BaseResultInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    private static final long serialVersionUID = 1L;



    /**
     * data stays null until it is set, and list inside it likewise, so callers must check both
     * before iterating.
     */
    public static class DataBean {
        private int guard;
        private int count0;
        private List<AnchorPhotoInfo> list;

        public int getGuard() {
            return guard;
        }

        public void setGuard(int guard) {
            this.guard = guard;
        }

        public int getCount0() {
            return count0;
        }

        public void setCount0(int count0) {
            this.count0 = count0;
        }

        public List<AnchorPhotoInfo> getList() {
            return list;
        }

        public void setList(List<AnchorPhotoInfo> list) {
            this.list = list;
        }


    }
}
