/*
 * Reply with a nested DataBean holding a task list and a list of log strings. There are only
 * getters, so both lists are read exactly as they were filled and are null when absent.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/** truelove/taskList: the five true-love tasks (status 1 = finished) and the log lines of the marquee. */
public class TrueLoveTaskResult extends BaseResultInfo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private List<String> logList;

        public List<ListBean> getList() {
            return list;
        }

        public List<String> getLogList() {
            return logList;
        }

        public static class ListBean {
            /**
             * status is an int that defaults to 0 when unset, and 0 is not the finished value 1.
             */
            private int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
