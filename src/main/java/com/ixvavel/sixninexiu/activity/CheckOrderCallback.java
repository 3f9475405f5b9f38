/*
 * Asks the server whether a discount-card payment has arrived, using the order id held by
 * ZhifuDiscountActivity and the current user. If it has, the dialog is closed and the gcoin amount
 * goes to the activity's checkOrderSuccess. If not, the dialog is closed and failureMessage is
 * sent to the activity's handler.
 */
package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.pay.PayVerifyHelper;

/** 折扣卡充值：SDK 报成功后的查单轮询；到账交给 checkOrderSuccess，失败发消息 7。 */
class CheckOrderCallback implements PayVerifyHelper.CheckOrderCallback {
    final ZhifuDiscountActivity activity;
    /** 轮询用完仍未到账时发的消息。 */
    final int failureMessage;

    CheckOrderCallback(ZhifuDiscountActivity activity) {
        // Message 7 is the plain recharge-failed case; CheckOrderThirdCallback passes 23 instead.
        this(activity, 7);
    }

    CheckOrderCallback(ZhifuDiscountActivity activity, int failureMessage) {
        this.activity = activity;
        this.failureMessage = failureMessage;
    }

    @Override
    public void checkOrder() {
        PayVerifyHelper.queryOrder(activity.getOrderId(), NineShowApplication.currentUser, new PayVerifyHelper.OrderQueryCallback() {
            @Override
            public void failure() {
                // A failed query takes the same path as a failure reported directly, so the dialog
                // is closed in both cases.
                CheckOrderCallback.this.failure();
            }

            @Override
            public void success(int cash, int gcoin) {
                dismissDialog();
                activity.checkOrderSuccess(gcoin);
            }
        });
    }

    @Override
    public void failure() {
        dismissDialog();
        activity.getMHandler().sendEmptyMessage(failureMessage);
    }

    private void dismissDialog() {
        // Skips a dialog that is missing or already closed.
        if (activity.getMDialog() != null && activity.getMDialog().isShowing()) {
            activity.getMDialog().dismiss();
        }
    }
}
