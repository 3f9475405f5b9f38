package com.ixvavel.sixninexiu.bean;

/**
 * Reply of getPkingData: the room's current PK.
 */
public class PKResponse extends BaseResultInfo {
    private PKData data;

    public PKData getData() {
        return data;
    }
}
