/*
 * Reply carrying a list of PlaySongEntity as data. The list is null until it is set, not empty.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PlaySongListResultInfo extends BaseResultInfo {

    private List<PlaySongEntity> data;

    public List<PlaySongEntity> getData() {
        return data;
    }

    public void setData(List<PlaySongEntity> data) {
        this.data = data;
    }

}
