package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * Reply of a family rank board other than the overview: code, message and the families in order.
 */
public class FamilyRankBean extends BaseResultInfo {
    private List<Family> data;

    public List<Family> getData() {
        return data;
    }
}
