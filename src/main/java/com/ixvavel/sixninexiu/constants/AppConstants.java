package com.ixvavel.sixninexiu.constants;

/**
 * App-wide constants: the kinds of dialog passed to CommonUtils' confirm and remind dialogs.
 */
public class AppConstants {
    /** 0: the hall's tag list leaves out the radio tag (HallTagManager). */
    public static int hallTagMode = 0;
    public static final int CONFIRM_DIALOG = 1;
    public static final int CONFIRM_DIALOG_TYPE = 2;
    public static final int REMIND_DIALOG_TYPE = 3;
    /** The exit dialog of the main screen. */
    public static final int DIALOG_TYPE_EXIT = 4;
    /** Kinds of confirm and remind dialogs, as the screens pass them. */
    public static final int DIALOG_TYPE_CONFIRM = CONFIRM_DIALOG;
    public static final int DIALOG_TITLE = CONFIRM_DIALOG;
    public static final int CONFIRM_DIALOG_STYLE = CONFIRM_DIALOG_TYPE;
    public static final int REMIND_DIALOG_STYLE = REMIND_DIALOG_TYPE;
    public static final int REMIND_KICK_MEMBER = REMIND_DIALOG_TYPE;
    public static final int REMIND_TRANSFER_LEADER = REMIND_DIALOG_TYPE;
    public static final int VIP_BUY_TIP = CONFIRM_DIALOG_TYPE;
    public static final int TRUE_LOVE_DIALOG = CONFIRM_DIALOG_TYPE;
    /** 充值方式的 type（微信、支付宝），由 appConf 的 payType 给出；0 表示用默认。 */
    public static int wxChargeType;
    public static int zfChargeType;
    // the gift panels' stock (bag) tab, added after the server's five gift groups
    public static final int STOCK_TAB_INDEX = 5;
    // pay types of the novice and one-yuan AR offers paid without a coupon (Alipay 160, WeChat 159;
    // with a coupon they are 172 and 171)
    public static final int REQUEST_PAY_TYPE_USE_COUPONS_NOVICE = 160;
    public static final int REQUEST_PAY_TYPE_USE_COUPONS_ONE_RMB_AR = 159;
}
