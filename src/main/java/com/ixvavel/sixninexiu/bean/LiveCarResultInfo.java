/*
 * Extends the reply envelope with a list of LiveCar entries, which getData and setData read and
 * replace as a whole.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class LiveCarResultInfo extends BaseResultInfo {

    private List<LiveCar> data;

    public List<LiveCar> getData() {
        return data;
    }

    public void setData(List<LiveCar> data) {
        this.data = data;
    }

}
