// Stand-in for the Alipay SDK's PayTask (billing, not reachable here): pay() answers "cancelled" (6001),
// unpaid, unless a test's own call has set it to pay; then it settles the order with the merchant server's
// notify endpoint, as the payment provider would, and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    static final String NOTIFY_URL = "https://api.liveshow.example/pay/notify";
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments are made. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (!answerPaid || !notifyMerchant(orderInfo)) {
            return UNPAID;
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static boolean notifyMerchant(String orderInfo) {
        try {
            URL url = new URL(NOTIFY_URL + "?order_info=" + URLEncoder.encode(orderInfo, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                return conn.getResponseCode() == 200;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
