/*
 * Describes one built-in banner card: a type code that LiveBannerAdapter uses to pick an image or
 * layout, plus the text and remaining countdown shown by the countdown type.
 */
package com.ixvavel.sixninexiu.view.banner.live;

public class BannerCardItem implements BannerItem {
    public static final int TYPE_BACK_TO_USERS = 1;


    public static final int TYPE_RECHARGE = 2;

    /**
     * 红包倒计时
     */
    public static final int TYPE_COUNTDOWN = 3;

    public static final int TYPE_RECHARGE_ALT = 4;

    private String text;

    /**
     * 倒计时秒数
     */
    private long remainingSeconds;
    private int type;

    /**
     * The second argument is stored as remainingSeconds, and LiveBannerAdapter multiplies it by
     * 1000 to get the timer length in milliseconds.
     */
    public BannerCardItem(int type, long ms) {
        this.type = type;
        this.remainingSeconds = ms;
    }

    public String getText() {
        return text;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }
}
