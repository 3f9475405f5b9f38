package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a room's guard list: code, message and the guards.
 */
public class GuardResultInfo extends BaseResultInfo {
    private List<GuardEntity> data;

    public List<GuardEntity> getData() {
        return data;
    }
}
