package com.ixvavel.sixninexiu.config;

/**
 * Switches from the app configuration (v2/common/appConf): 1 = on.
 */
public class AppSwitches {
    /** Shows the audio tag on room entries. */
    public static int showAudoTag;
    /** Alipay is offered at recharge. */
    public static int aliPay;
    /** WeChat pay is offered at recharge. */
    public static int wxPay;
}
