/*
 * Static helpers that post room-scoped voice-connection requests to LiveConnectApi URLs through
 * the shared NSAsyncHttpClient. Three calls use postSigned with a handler that parses the body
 * into BaseResultInfo with Gson, logs the raw response on success and ignores failures. Of these,
 * only the cancel-request call changes client state, resetting ConnectVoiceInfo.myRequsetStatus to
 * 0. postSpeakCallback sends an unsigned post with plain RequestParams and a text handler.
 * checkUserId asks LiveVoiceMicController whether a user id is on a mic.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class VoiceRoomRequests {
    /**
     * Tag used for the log lines these requests write.
     */
    private static String logTag = "http";
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;

    /**
     * Public static mic index shared by all callers, -1 until something assigns it.
     */
    public static int micIndex = -1;


    /**
     * Posts rid to the cancel-request URL. A success callback resets myRequsetStatus to 0, and a
     * failure leaves it unchanged.
     */
    public static void requestVoiceRoom(String rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getCancelRequestUrl(), params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          BaseResultInfo response) {
                        Logger.logInfo(logTag, LiveConnectApi.getInstance().getCancelRequestUrl() + "    rawJsonResponse = " + rawJsonResponse);
                        ConnectVoiceInfo.myRequsetStatus = 0;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, BaseResultInfo errorResponse) {

                    }

                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                        BaseResultInfo info = null;
                        try {
                            // Gson errors are caught and logged, and null is returned, so
                            // onSuccess can receive a null response.
                            info = new Gson().fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (Exception e) {
                            Logger.logError(e.toString());
                        }
                        return info;
                    }
                }
        );
    }

    /**
     * 上报连麦动作结果
     */
    public static void sendActResult(String rid) {
        // Does nothing when no user is signed in.
        UserBase user = NineShowApplication.currentUser;
        if (user == null)
            return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        // actRes and actType are both fixed at 1 in every report.
        params.put("actRes", 1);
        params.put("actType", 1);
        client.postSigned(LiveConnectApi.getInstance().getExitConnectReportUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
                Logger.logInfo(logTag, LiveConnectApi.getInstance().getExitConnectReportUrl() + "rawJsonResponse = " + rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                BaseResultInfo info = null;
                try {
                    info = new Gson().fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return info;
            }
        });

    }

    public static void postSpeakCallback(String rid, int micNum, int inOut) {
        Logger.logError(logTag, "postSpeakCallBack micNum = " + micNum);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // Uses plain RequestParams and client.post rather than the signed variant the other
        // requests use. inOut is sent under the key "type".
        RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("micNum", micNum);
        params.put("type", inOut);
        client.post(LiveConnectApi.getInstance().getSpeakCallbackUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only the raw response text is logged, and failures are dropped.
                Logger.logDebug(logTag, "responseString  = " + responseString);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    public static boolean checkUserId(long userId) {
        // Converts the id to its decimal string before the lookup, so 1024 becomes "1024".
        return LiveVoiceMicController.isUserOnMic("" + userId);
    }

    /**
     * Posts rid to the URL from getCleanUserMicScoreUrl and only logs the response; failures are
     * ignored.
     */
    public static void requestRoomInfo(String rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().postSigned(LiveConnectApi.getInstance().getCleanUserMicScoreUrl(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
                Logger.logInfo(logTag, LiveConnectApi.getInstance().getCleanUserMicScoreUrl() + "    rawJsonResponse = " + rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                BaseResultInfo info = null;
                try {
                    // Same tolerant parsing as the other handlers: invalid JSON gives a null
                    // response instead of a failure.
                    info = new Gson().fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return info;
            }
        });

    }

}
