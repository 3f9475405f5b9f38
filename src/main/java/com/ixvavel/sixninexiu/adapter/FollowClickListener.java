/*
 * Handles taps on a FanRankAdapter row's follow button. It holds the adapter, the row's bean and
 * its ViewHolder, all taken at bind time. On a tap that is not throttled, it sends a follow
 * request with the anchor's rid and uid. The FollowCallback it passes reads the anchor and
 * viewHolder back from this object when the result arrives.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

class FollowClickListener implements View.OnClickListener {
    final FanRankAdapter fanRankAdapter;
    final AnchorFanDataBean anchor;
    final FanRankAdapter.ViewHolder viewHolder;

    FollowClickListener(FanRankAdapter fanRankAdapter, AnchorFanDataBean anchor, FanRankAdapter.ViewHolder viewHolder) {
        this.fanRankAdapter = fanRankAdapter;
        this.anchor = anchor;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isTapThrottled600()) return;
        ApiRequestHelper.getInstance().followAnchor(anchor.getRid(), anchor.getUid(), new FollowCallback(this));
    }
}
