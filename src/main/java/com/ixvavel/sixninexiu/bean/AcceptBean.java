/*
 * Carries the stranger-message switch reply; with no setters, getData stays null and status 0
 * until filled from outside.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 陌生人私信开关的返回: data.status 为 1 时接收陌生人消息。
 */
public class AcceptBean extends BaseResultInfo {

    private StatusData data;

    public StatusData getData() {
        return data;
    }

    public static class StatusData {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
