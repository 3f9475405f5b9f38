/*
 * Confirm callback for releasing a special number. Accepting sends the same request as enabling;
 * on success this item and all other numbers end up cleared.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

/** 解绑靓号确认回调 */
class UnsetAccountIdConfirm implements CommonUtils.ConfirmCallback {
    final AccountIdClickListener clickListener;

    UnsetAccountIdConfirm(AccountIdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm(String content) {
        // 设置靓号启用状态为禁用（false）
        clickListener.adapter.setAccountId(clickListener.props, false);
    }

    @Override
    public void cancle() {
        // 取消操作，不做处理
    }
}
