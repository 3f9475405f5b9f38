/*
 * Models a reply whose data holds an int counter, a nested pair of task counts, an int flag and a
 * string tm, on top of whatever BaseResultInfo declares. The nesting follows the sample in the
 * field comment: reply, then DataBean, then TaskBean. Every member is a plain accessor with no
 * checks.
 */
package com.ixvavel.sixninexiu.bean;

public class InitRemindInfo extends BaseResultInfo {

    /**
     * data : {"managernum":1,"task":{"finsh":3,"nofinsh":5},"sign":0,"tm":"1536737358"}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it is created on its own when the data object is read.
     */
    public static class DataBean {
        /**
         * managernum : 1
         * task : {"finsh":3,"nofinsh":5}
         * sign : 0
         * tm : 1536737358
         */

        private int managernum;
        private TaskBean task;
        private int sign;
        /**
         * Kept as a String because the sample gives it quoted. Callers must parse it themselves if
         * they need a number.
         */
        private String tm;

        public int getManagernum() {
            return managernum;
        }

        public TaskBean getTask() {
            return task;
        }

        public int getSign() {
            return sign;
        }

        public String getTm() {
            return tm;
        }

        public void setManagernum(int managernum) {
            this.managernum = managernum;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }

        /**
         * Both counts are primitive ints, so an absent count reads as 0 and cannot be told apart
         * from a real zero.
         */
        public static class TaskBean {
            /**
             * finsh : 3
             * nofinsh : 5
             */

            private int finsh;
            private int nofinsh;

            public int getFinsh() {
                return finsh;
            }

            public int getNofinsh() {
                return nofinsh;
            }

            public void setFinsh(int finsh) {
                this.finsh = finsh;
            }

            public void setNofinsh(int nofinsh) {
                this.nofinsh = nofinsh;
            }
        }
    }
}
