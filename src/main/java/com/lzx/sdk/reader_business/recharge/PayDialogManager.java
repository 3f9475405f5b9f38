/*
 * Builds and shows the Alipay or WeChat payment dialog for an order, and keeps each one it shows
 * so release can tear them down. Each dialog reads its context, its H5 page address, the paying
 * flag and the callback from this object. The callback is copied when a dialog is built, so
 * setCallback has to come before showAlipayDialog or showWechatDialog.
 */
package com.lzx.sdk.reader_business.recharge;

import android.app.Dialog;
import android.content.Context;

import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.ui.base.WindowLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * （微信或支付宝）支付对话框管理器
 */
public class PayDialogManager {
    /**
     * 微信H5支付界面地址
     */
    private final String wechatUrl = ZXApi.PAY_H5_WEIXIN;

    /**
     * 支付宝H5支付界面地址
     */
    private final String alipayUrl = ZXApi.PAY_H5_ZHIFUBAO;
    private Context context;
    private PayCallback callback;
    /**
     * Exposed through getPaying. On a confirmed payment the dialogs use it to decide whether to
     * fire onSuccess and close at once.
     */
    private boolean paying;
    /**
     * A dialog that dismissed itself stays in this list until release, which calls destory on it
     * again; destory's null checks skip the handler, callback and web view it already cleared.
     */
    private List<WindowLifecycle> dialogs;

    public PayDialogManager(Context context) {
        this.context = context;
        dialogs = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public boolean getPaying() {
        return paying;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public String getAlipayUrl() {
        return alipayUrl;
    }

    /**
     * 释放回调并销毁已显示的对话框
     */
    public void release() {
        // Nulling the callback here does not reach dialogs already built, since each holds its own
        // copy; their destory calls below clear those.
        callback = null;

        if (dialogs != null && dialogs.size() > 0) {
            for (WindowLifecycle dialog : dialogs) {
                dialog.destory();
            }

            dialogs.clear();
        }
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示支付宝支付对话框
     */
    public void showAlipayDialog(String orderUrl, String recordSn) {
        Dialog dialog = new AlipayPayDialog(this, orderUrl, recordSn);
        dialog.show();
        dialogs.add((WindowLifecycle) dialog);
    }

    /**
     * 显示微信支付对话框
     */
    public void showWechatDialog(String orderUrl, String recordSn) {
        Dialog dialog = new WeChatPayDialog(this, orderUrl, recordSn);
        dialog.show();
        dialogs.add((WindowLifecycle) dialog);
    }
}
