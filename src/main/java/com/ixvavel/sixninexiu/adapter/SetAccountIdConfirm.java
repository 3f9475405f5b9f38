/*
 * Confirm callback for enabling a special number. Accepting asks the adapter to send the number;
 * on success it marks this item enabled and clears the others.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

/** 设置靓号确认回调 */
class SetAccountIdConfirm implements CommonUtils.ConfirmCallback {
    final AccountIdClickListener clickListener;

    SetAccountIdConfirm(AccountIdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm(String content) {
        // 设置靓号启用状态为启用（true）
        clickListener.adapter.setAccountId(clickListener.props, true);
    }

    @Override
    public void cancle() {
        // 取消操作，不做处理
    }
}
