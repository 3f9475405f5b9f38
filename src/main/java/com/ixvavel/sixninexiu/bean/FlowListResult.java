package com.ixvavel.sixninexiu.bean;

/** Reply of getflow/getFlowList: the packages for a phone number (FlowListResultInfo). */
public class FlowListResult extends BaseResultInfo {
    private FlowListResultInfo data;

    public FlowListResultInfo getData() {
        return data;
    }
}
