/*
 * The static methods each send one signed request through NSAsyncHttpClient and report through
 * their own callback. createOrder and fetchUserInfo pass back the raw body. queryOrder and
 * requestVerifyStatus parse JSON and expect the code "200". An instance holds at most one polling
 * task on a caller-supplied Handler. The caller's checkOrder usually calls queryOrder and stops
 * polling once it succeeds.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 充值订单：下单、查单（轮询）、刷新用户余额。
 * Orders go to the app's pay endpoints; a query answers paid (status 1, with the cash and coins
 * credited) or not yet, and polling keeps asking until it is stopped or runs out.
 */
public class PayVerifyHelper {

    static final String CREATE_ORDER_URL = "https://api.liveshow.example/pay/order/create";
    static final String QUERY_ORDER_URL = "https://api.liveshow.example/pay/order/query";
    static final String USER_INFO_URL = "https://api.liveshow.example/user/getuserinfo";

    /** 下单结果：success 收到服务器原文（由调用方解析 code/data），failure 网络失败。 */
    public interface OrderRequestCallback {
        void success(String result);

        void failure();
    }

    /** 轮询的一步：checkOrder 发一次查询，failure 次数用尽仍未确认。 */
    public interface CheckOrderCallback {
        void checkOrder();

        void failure();
    }

    /** 查单结果：success 已到账；failure 请求失败。未到账时两者都不调用，由轮询继续。 */
    public interface OrderQueryCallback {
        void failure();

        void success(int cash, int gcoin);
    }

    public interface VerifyStatusCallback {
        void failure();

        void success(int status);
    }

    public interface UserInfoCallback {
        void success(String result);

        void failure();
    }

    /**
     * This is the one pending poll. Identity checks on pollTask tell the running task whether it
     * has been stopped or replaced.
     */
    private Handler pollHandler;
    private Runnable pollTask;

    public static void createOrder(String count, String type, UserBase user, int rid, Context context,
                                   OrderRequestCallback callback) {
        // With a null subType, no subtype parameter is sent.
        createOrder(count, type, null, user, rid, context, callback);
    }

    public static void createOrder(String count, String type, String subType, UserBase user, int rid,
                                   Context context, final OrderRequestCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("money", count);
        params.put("type", type);
        params.put("rid", rid);
        if (!TextUtils.isEmpty(subType)) {
            params.put("subtype", subType);
        }
        // With a null user, no uid or token is sent.
        putUser(params, user);
        NSAsyncHttpClient.getInstance().postSigned(CREATE_ORDER_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.failure();
            }
        });
    }

    public static void queryOrder(String orderId, UserBase user, final OrderQueryCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("orderid", orderId);
        putUser(params, user);
        NSAsyncHttpClient.getInstance().getSigned(QUERY_ORDER_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // optString turns a numeric 200 into "200", so both forms pass.
                    if (!"200".equals(object.optString("code"))) {
                        callback.failure();
                        return;
                    }
                    JSONObject data = object.optJSONObject("data");
                    // When data is missing or status is not 1, neither callback runs.
                    if (data != null && data.optInt("status") == 1) {
                        callback.success(data.optInt("cash"), data.optInt("gcoin"));
                    }
                } catch (Exception e) {
                    callback.failure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.failure();
            }
        });
    }

    public static void requestVerifyStatus(String url, final VerifyStatusCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // The parameters are empty, so only the caller's url and the signing define the request.
        NSAsyncHttpClient.getInstance().getSigned(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject data = object.optJSONObject("data");
                    if (!"200".equals(object.optString("code")) || data == null) {
                        callback.failure();
                        return;
                    }
                    // An answer with no status gives 0 here.
                    callback.success(data.optInt("status"));
                } catch (Exception e) {
                    callback.failure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.failure();
            }
        });
    }

    public static void fetchUserInfo(UserBase user, final UserInfoCallback callback) {
        NSRequestParams params = new NSRequestParams();
        putUser(params, user);
        NSAsyncHttpClient.getInstance().getSigned(USER_INFO_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.failure();
            }
        });
    }

    private static void putUser(NSRequestParams params, UserBase user) {
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
        }
    }

    /**
     * 轮询：initialDelay 毫秒后第一次调 checkOrder，之后每 interval 毫秒一次，共 times 次；次数用尽仍未
     * stopPolling 时调 failure。回调都在 handler 的线程上。
     */
    public void startPolling(final CheckOrderCallback callback, final long interval, long initialDelay,
                             final int times, Handler handler) {
        // A new start cancels the previous poll, so each helper runs one task at a time.
        stopPolling();
        pollHandler = handler;
        pollTask = new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                // The failure step runs one interval after the last check. For example, with times
                // 3, interval 2000 and initialDelay 1000, checkOrder runs at 1 s, 3 s and 5 s, and
                // failure at 7 s. With times 0, failure comes after initialDelay with no check.
                if (count >= times) {
                    // This is cleared before failure, so a startPolling made inside failure is not
                    // undone.
                    pollTask = null;
                    callback.failure();
                    return;
                }
                count++;
                callback.checkOrder();
                // checkOrder may have called stopPolling or startPolling. If so, pollTask no
                // longer points at this task, and it does not post itself again.
                if (pollTask == this) {
                    pollHandler.postDelayed(this, interval);
                }
            }
        };
        // The handler must not be null. Polling runs on the handler's thread.
        pollHandler.postDelayed(pollTask, initialDelay);
    }

    public void stopPolling() {
        if (pollHandler != null && pollTask != null) {
            // Only a post that is still pending is removed. A run already in progress finishes its
            // current checkOrder.
            pollHandler.removeCallbacks(pollTask);
        }
        pollTask = null;
    }

    /**
     * startChecking and stopChecking are the same as startPolling and stopPolling.
     */
    public void startChecking(CheckOrderCallback callback, long interval, long initialDelay, int times, Handler handler) {
        startPolling(callback, interval, initialDelay, times, handler);
    }

    public void stopChecking() {
        stopPolling();
    }
}
