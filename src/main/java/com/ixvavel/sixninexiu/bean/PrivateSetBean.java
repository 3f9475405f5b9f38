/*
 * Models a two-level settings list: a response code and message wrap a list of DataBeanX groups,
 * each with a title and its own list of DataBean options. Each option carries an option string, an
 * int value, an optioname label string and an int index, all stored and returned as given.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PrivateSetBean {

    private int code;
    private String message;
    private List<DataBeanX> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBeanX> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    /**
     * The name data appears twice: on the outer bean it holds groups, and on each group it holds
     * options. The two getData methods therefore return different element types.
     */
    public static class DataBeanX {
        private String title;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String option;
            /**
             * value and index are ints that read as 0 when never set, which looks the same as an
             * explicit 0.
             */
            private int value;
            private String optioname;
            private int index;

            public String getOption() {
                return option;
            }

            public int getValue() {
                return value;
            }

            public String getOptioname() {
                return optioname;
            }

            public int getIndex() {
                return index;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public void setOptioname(String optioname) {
                this.optioname = optioname;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }
    }
}
