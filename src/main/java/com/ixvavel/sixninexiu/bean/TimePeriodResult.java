package com.ixvavel.sixninexiu.bean;

/**
 * Reply of the top-card period query: the envelope plus the day and period lists.
 */
public class TimePeriodResult extends BaseResultInfo {
    private TimePeriodResultData data;

    public TimePeriodResultData getData() {
        return data;
    }
}
