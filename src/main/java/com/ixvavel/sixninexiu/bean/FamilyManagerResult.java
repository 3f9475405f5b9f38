package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a family's applicant list: code, message and the applicants.
 */
public class FamilyManagerResult extends BaseResultInfo {
    private List<FamilyManagerAuditData> data;

    public List<FamilyManagerAuditData> getData() {
        return data;
    }

    public void setData(List<FamilyManagerAuditData> data) {
        this.data = data;
    }
}
