package com.lzx.sdk.reader_business.recharge;

/**
 * 网页充值返回结果监听器
 */
public interface PayCallback {

    /**
     * 支付成功回调
     */
    void onSuccess();

    /**
     * 支付失败回调
     */
    void onFailed(int state);

    /**
     * 支付开始回调
     */
    void onStart();
}
