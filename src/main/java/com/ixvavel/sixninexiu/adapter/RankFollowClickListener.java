/*
 * Handles a tap on the follow button of a rank row. It asks the API helper to follow that row's
 * anchor, passing the rid as a string and the uid. The result goes to a FollowResultCallback,
 * which reads this listener's bean and holder back.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.view.View;

import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

class RankFollowClickListener implements View.OnClickListener {

    final SoundsRoomRankAdapter adapter;
    final SoundsRoomRankInfo.DataBean bean;
    final SoundsRoomRankAdapter.RankViewHolder holder;

    RankFollowClickListener(SoundsRoomRankAdapter adapter, SoundsRoomRankInfo.DataBean bean, SoundsRoomRankAdapter.RankViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Repeated taps inside the throttle window send no request.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        ApiRequestHelper
                .getInstance()
                .followAnchor(String.valueOf(bean.getRid()),
                        bean.getUid(), new FollowResultCallback(this));
    }
}
