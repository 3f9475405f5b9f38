/*
 * Response wrapper that adds a nested DataBean payload of three ints (lucktime, gameid, type) to
 * the fields inherited from BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class DartsLuckTime extends BaseResultInfo {


    /**
     * Null until setData is called; the ints inside a new DataBean default to 0.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so a DataBean can be created on its own without an enclosing DartsLuckTime
     * instance.
     */
    public static class DataBean {


        private int lucktime;
        private int gameid;
        private int type;

        public int getGameid() {
            return gameid;
        }

        public int getLucktime() {
            return lucktime;
        }

        public int getType() {
            return type;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public void setLucktime(int lucktime) {
            this.lucktime = lucktime;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
