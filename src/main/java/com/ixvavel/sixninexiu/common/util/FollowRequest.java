/*
 * Sends a follow, unfollow, subscribe or unsubscribe request for an anchor as soon as an instance
 * is constructed. The outcome is reported through the abstract onFollowResult, which subclasses
 * implement. With subscribeFollow set, the constructor calls the subscribe endpoint with code 1 or
 * 2; otherwise it calls the follow or cancel-follow endpoint. Both paths send signed requests
 * through NSAsyncHttpClient and parse the body with Gson into BaseResultInfo. Only code 200 counts
 * as success.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public abstract class FollowRequest {

    Context context;
    /**
     * There is no separate send method: creating the object starts the request, so each attempt
     * needs a new instance.
     */
    public FollowRequest(Context context,boolean subscribeFollow,boolean isFollow ,String anchorId) {
        this.context = context;
        if(subscribeFollow){
            if(isFollow){
                subscribeFollow(1,anchorId);
            }else{
                subscribeFollow(2,anchorId);
            }
        }else{
            followOrUnfollow(isFollow , anchorId);
        }
    }

    /**
     * @param subscribe  (取消订阅传2，订阅传1)
     */
    private void subscribeFollow(int subscribe, String followuid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // URL encoding is turned off on the client object returned by getInstance, and the setting
        // stays on that object for requests made through it afterwards.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // This endpoint takes the 1/2 code under followuid and the anchor id under identify.
        params.put("followuid", subscribe);
        params.put("identify", followuid);
        // The token is read without a null check, so a signed-in user is required before
        // subscribing.
        params.put("token", NineShowApplication.currentUser.getToken());

        client.getSigned("https://api.liveshow.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                // On this endpoint a network failure reports false.
                onFollowResult(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResultInfo baseResultInfo) {
                // When the body could not be parsed, baseResultInfo is null and neither
                // onFollowResult nor a toast happens.
                if (baseResultInfo != null) {

                    if (baseResultInfo.getCode() == 200) {
                        onFollowResult(true);
                    } else {

                        // For a non-200 code the callback gets false first. A toast then shows the
                        // server message, or a fallback text carrying the code, followed by a
                        // prompt to check the follow state.
                        onFollowResult(false);
                        String tips;

                        if (!TextUtils.isEmpty(baseResultInfo.getMessage())) {
                            tips = baseResultInfo.getMessage();

                        } else {
                            tips = "网络连接失败！" + " 错误码 = " + baseResultInfo.getCode();
                        }
                        ToastUtils.showToast(context, tips + "，请先检查该主播的关注状态！");
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Only JsonSyntaxException is caught here, and it is turned into a null result.
                BaseResultInfo baseResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }
        });
    }

    /**
     * Receives true only for a parsed response with code 200, and false otherwise; on the
     * subscribe path, an unparsable response produces no call.
     */
    protected abstract void onFollowResult(Boolean result);

    // 主播的id , 你需要关注 , 关注还是取消关注
    private void followOrUnfollow(boolean isFollow,  final String followuId) {
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nsParams = new NSRequestParams();
        // Only the anchor id is sent here; unlike the subscribe path, no token parameter is added.
        nsParams.put("followuid", followuId);
        String httpUrl;

        if (isFollow) {
            httpUrl = "https://api.liveshow.example/dynamic/videoshort/followUser";
        } else {
            httpUrl = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser";
        }


        nsAsyncHttpClient.getSigned(httpUrl, nsParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

                onFollowResult(false);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResultInfo baseResultInfo) {
                // A parse failure and a non-200 code both report false.
                if (baseResultInfo != null && baseResultInfo.getCode() == 200) {
                    onFollowResult(true);
                } else {
                    onFollowResult(false);
                }
                // A non-empty server message is shown whether or not the request succeeded.
                if(baseResultInfo != null && !TextUtils.isEmpty(baseResultInfo.getMessage())){
                    ToastUtils.showAppToast(baseResultInfo.getMessage());
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo dataRoot = null;
                Gson gson = new GsonBuilder().create();
                try {
                    dataRoot = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Unlike the subscribe handler, a parse error here also shows a toast, and the
                    // null result then reaches onSuccess, which reports false.
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return dataRoot;
            }

        });
    }


}
