/*
 * Runs when the car confirmation is accepted and picks between activateSeat and deactivateSeat
 * through the adapter. Cancelling sends nothing.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

/** 座驾点击确认回调：启用座驾 或 停用座驾 */
class SeatToggleConfirm implements CommonUtils.ConfirmCallback {
    final SeatToggleClickListener clickListener;

    SeatToggleConfirm(SeatToggleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm(String content) {
        // isactive is read when the user confirms, not when the dialog opened, so a change in
        // between decides which request goes out.
        if (clickListener.props.getIsactive() == 0) {
            // 当前未启用，调用 activateSeat 启用座驾
            clickListener.adapter.activateSeat(clickListener.props);
        } else {
            // 当前已启用，调用 deactivateSeat 停用座驾
            clickListener.adapter.deactivateSeat(clickListener.props);
        }
    }

    @Override
    public void cancle() {
        // 取消操作，不做处理
    }
}
