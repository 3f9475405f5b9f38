/*
 * Shared constants for the HTTP layer: error codes passed to onFail, the SDK version and source
 * tag, and the endpoint URLs the SDK loads or posts to.
 */
package com.aldano.h5sdk.http;

public class NJHttpConstants {
    /**
     * Codes used by NJHttpRequestDefaultCallback and httpDefaultGet; NJHttpRequestCallback uses
     * NJHttpUtil.UNKNOWN (104) instead.
     */
    public static final int NOT_NETWORK = 0;
    public static final int UNKNOWN = 100;
    public static final int REQUEST_RESPONSE_EXCEPTION = 101;

    public static final String sdkver = "1.2.4";

    public static final String NJ_SOURCE = "9xiu";
    public static final String NJ_HTTP_GAMECENTER = "https://mgapi.h5games.example/gameCenter/index.html#/";            //游戏中心页面---置换url
    public static final String NJ_HTTP_PAY_PAYORDER = "https://h5.h5games.example/pay/pay/exchange";                            //支付包体
    public static final String NJ_HTTP_EXIT_RECOMMENT_GAME = "https://h5.h5games.example/gamecenter/m/game/signout_list";      //页面一退退出推荐

    public static final String NJ_HTTP_ENTERGAME = "https://mgapi.h5games.example/gameCenter/index.html#/gameMain";        //页面一进入页面接口地址
}
