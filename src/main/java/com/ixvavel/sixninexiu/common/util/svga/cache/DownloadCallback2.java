package com.ixvavel.sixninexiu.common.util.svga.cache;

/**
 * 下载回调。
 */
public interface DownloadCallback2 {
    /**
     * 下载成功。
     */
    void onSuccess();

    /**
     * 下载失败。
     */
    void onFailure(String msg);
}
