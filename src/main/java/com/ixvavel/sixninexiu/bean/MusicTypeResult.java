package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of dynamic/music/getMusicTypeList: the music categories for recordings.
 */
public class MusicTypeResult extends BaseResultInfo {

    private List<MusicType> data;

    public List<MusicType> getData() { return data; }
    public void setData(List<MusicType> data) { this.data = data; }
}
