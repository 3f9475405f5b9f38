package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the game anchors of the discovery page: code, message and the anchors (dazzle).
 */
public class GameAcobaen extends BaseResultInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private ArrayList<AnchorInfo> dazzle;

        public ArrayList<AnchorInfo> getDazzle() {
            return dazzle;
        }
    }
}
