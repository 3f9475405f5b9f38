/*
 * Runs the same order query as CheckOrderCallback; only the failure message changes, to 23.
 */
package com.ixvavel.sixninexiu.activity;

/** 折扣卡充值：没有 SDK 回调时（网页支付回来）的查单；用完次数发消息 23（稍后到账提示）。 */
class CheckOrderThirdCallback extends CheckOrderCallback {
    CheckOrderThirdCallback(ZhifuDiscountActivity activity) {
        super(activity, 23);
    }
}
