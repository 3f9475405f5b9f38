/*
 * Shows a single confirm dialog for a car card whose text covers both directions.
 * SeatToggleConfirm decides between enabling and disabling when the user accepts.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.constants.AppConstants;

/** 座驾点击：启用/停用确认 */
class SeatToggleClickListener implements View.OnClickListener {
    final MyPropsRvAdapter adapter;
    final MyProps props;

    SeatToggleClickListener(MyPropsRvAdapter adapter, MyProps props) {
        this.adapter = adapter;
        this.props = props;
    }

    @Override
    public void onClick(View v) {
        // The callback holds this listener, which gives it the adapter and item.
        CommonUtils.showConfirmDialog(
                v.getContext(),
                "确定启用/禁用该座驾?",
                AppConstants.DIALOG_TITLE,
                new SeatToggleConfirm(this)
        );
    }
}
