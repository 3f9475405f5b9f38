/*
 * Carries an integer code, a message string and a list of DataBean records, each holding a name
 * plus six integer counters and times. Both classes only hold values through getters and setters.
 * The outer toString concatenates the list, which calls DataBean.toString on each element.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FlowerBean implements Serializable {
    /**
     * Explicit version id for Java serialization; without it the runtime derives one from the
     * class shape, so any field change would reject data serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, so a null message prints as 'null', while a null data
        // list prints as null rather than [].
        return "FlowerBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Declared Serializable like the outer class, so a FlowerBean with a non-empty data list can
     * be Java-serialized.
     */
    public static class DataBean implements Serializable {
        /**
         * All seven numeric fields default to 0 until set, so an unset value cannot be told apart
         * from a real zero.
         */
        private int gid;
        private String name;
        private int have;
        private int send;
        private int remaintime;
        private int lengthtime;
        private int remain;

        public int getGid() {
            return gid;
        }

        public int getHave() {
            return have;
        }

        public int getLengthtime() {
            return lengthtime;
        }

        public String getName() {
            return name;
        }

        public int getRemain() {
            return remain;
        }

        public int getRemaintime() {
            return remaintime;
        }

        public int getSend() {
            return send;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setHave(int have) {
            this.have = have;
        }

        public void setLengthtime(int lengthtime) {
            this.lengthtime = lengthtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public void setRemaintime(int remaintime) {
            this.remaintime = remaintime;
        }

        public void setSend(int send) {
            this.send = send;
        }

        @Override
        public String toString() {
            // Lists all seven fields in declaration order, with name quoted the same way message
            // is in the outer class.
            return "DataBean{" +
                    "gid=" + gid +
                    ", name='" + name + '\'' +
                    ", have=" + have +
                    ", send=" + send +
                    ", remaintime=" + remaintime +
                    ", lengthtime=" + lengthtime +
                    ", remain=" + remain +
                    '}';
        }
    }
}
