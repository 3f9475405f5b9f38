/*
 * Reply carrying a list of SongEntity as data. The list is null until it is set and is stored
 * without copying.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SongListResultInfo extends BaseResultInfo {

    private List<SongEntity> data;

    public List<SongEntity> getData() {
        return data;
    }

    public void setData(List<SongEntity> data) {
        this.data = data;
    }

}
