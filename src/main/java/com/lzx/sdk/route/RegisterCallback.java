/*
 * Outcome of UserRegistrar.requestUid; success and failure arrive on the main thread.
 */
package com.lzx.sdk.route;

public interface RegisterCallback {
    /**
     * 获取用户信息成功
     */
    void onSuccess(String uid);

    /**
     * 缺少客户用户签名
     */
    void onPermissionMissing();

    /**
     * 获取用户信息失败
     */
    void onFailed(String reason);
}
