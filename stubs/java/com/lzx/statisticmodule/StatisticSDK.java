// Stand-in for the reader's statistics module (an analytics SDK; nothing is reported here).
package com.lzx.statisticmodule;

import android.content.Context;

public class StatisticSDK {
    private static String appId;

    public static void init(Context context, String appId) {
        StatisticSDK.appId = appId;
    }
}
