/*
 * Handles a tap on a special-number card. A number with isactive 0 gets the enable dialog; any
 * other value gets the release dialog. Each dialog's callback later calls the adapter's
 * setAccountId. The adapter and item fields are package-visible so those callbacks can reach them.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

/** 靓号点击：启用/解绑确认 */
class AccountIdClickListener implements View.OnClickListener {
    final MyPropsRvAdapter adapter;
    final MyProps props;

    AccountIdClickListener(MyPropsRvAdapter adapter, MyProps props) {
        this.adapter = adapter;
        this.props = props;
    }

    @Override
    public void onClick(View v) {
        // The state is read at tap time to pick the dialog and its callback.
        if (props.getIsactive() == 0) {
            // 当前未启用，弹出启用确认
            CommonUtils.showConfirmDialog(
                    v.getContext(),
                    "确定更换该靓号吗?",
                    AppConstants.DIALOG_TITLE,
                    new SetAccountIdConfirm(this)
            );
        } else {
            // 当前已启用，弹出解绑确认
            CommonUtils.showConfirmDialog(
                    v.getContext(),
                    "确定取消设置该靓号吗?",
                    AppConstants.DIALOG_TITLE,
                    new UnsetAccountIdConfirm(this)
            );
        }
    }
}
