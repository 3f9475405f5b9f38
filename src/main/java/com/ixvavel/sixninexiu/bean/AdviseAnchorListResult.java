package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * The recommended anchors shown when a live ends (data is the list).
 */
public class AdviseAnchorListResult extends BaseResultInfo {
    private List<AdviseAnchorInfo> data;

    public List<AdviseAnchorInfo> getData() {
        return data;
    }
}
