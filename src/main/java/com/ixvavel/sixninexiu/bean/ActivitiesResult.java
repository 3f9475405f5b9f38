/*
 * Extends BaseResultInfo with a data payload for activity listings, made of a page number and a
 * list of ActivityInfo items.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * 描述：活动公告<br>
 */
public class ActivitiesResult extends BaseResultInfo {

    private ActivitesData data;

    public ActivitesData getData() {
        return data;
    }

    public void setData(ActivitesData data) {
        this.data = data;
    }

    public static class ActivitesData {

        /**
         * pagenum reads 0 and list reads null until they are set, so callers should null-check
         * getList() before iterating.
         */
        private int pagenum;
        private List<ActivityInfo> list;

        public List<ActivityInfo> getList() {
            return list;
        }

        public int getPagenum() {
            return pagenum;
        }

        public void setList(List<ActivityInfo> list) {
            this.list = list;
        }

        public void setPagenum(int pagenum) {
            this.pagenum = pagenum;
        }
    }
}
