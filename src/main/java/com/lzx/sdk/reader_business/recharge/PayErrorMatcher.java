/*
 * Reports whether page text contains any of a fixed set of payment error messages. Each marker is
 * wrapped in > and <, so it matches only when the message is the whole text between two tags.
 */
package com.lzx.sdk.reader_business.recharge;

/**
 * 支付错误信息匹配器
 */
public class PayErrorMatcher {
    private static final String[] errorMarkers = {
            ">支付请求已失效，请重新发起支付<",
            ">网络环境未能通过安全验证，请稍后再试<",
            ">商家参数格式有误，请联系商家解决<",
            ">商家存在未配置的参数，请联系商家解决<",
            ">请在微信外打开订单，进行支付<"
    };

    public static boolean matchesError(String input) {
        for (String marker : errorMarkers) {
            if (input.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
