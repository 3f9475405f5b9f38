package com.lzx.sdk.reader_business.entity;

/** A way to pay on the recharge page: its title and type (0 WeChat, 1 Alipay). */
public class PayMethod {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
