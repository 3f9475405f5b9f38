/*
 * Callbacks with one method per outcome of buying chapters; only the failure case also carries a
 * message.
 */
package com.lzx.sdk.reader_widget.data_covert.i;

/** The result of buying chapters. */
public interface BuyListener {
    void onSuccess(int orderType, String pid);

    void onFailed(int orderType, String pid, String message);

    void onInsufficientBalance();

    void onPermissionMissing();
}
