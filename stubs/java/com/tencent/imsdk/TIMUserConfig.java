// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): per-user configuration and listeners.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMRefreshListener refreshListener;
    private boolean readReceipt;
    private boolean autoReportDisabled;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        this.readReceipt = enable;
        return this;
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        this.autoReportDisabled = disable;
        return this;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public boolean isReadReceiptEnabled() {
        return readReceipt;
    }
}
