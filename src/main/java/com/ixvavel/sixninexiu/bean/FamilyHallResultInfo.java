package com.ixvavel.sixninexiu.bean;

/**
 * Reply of the family hall or family search: code, message, the families and the signed-in user's
 * own family.
 */
public class FamilyHallResultInfo extends BaseResultInfo {
    private FamilyHallData data;

    public FamilyHallData getData() {
        return data;
    }

    public void setData(FamilyHallData data) {
        this.data = data;
    }
}
