/*
 * Requests entry to a room by id and reports the outcome through EnterRoomCallback, either as the
 * parsed result or as an error code and message. A loading dialog is shown in onStart and
 * dismissed in both onSuccess and onFailure before the callback runs.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 描述: 进入房间
 */

public class RoomEnterer {

    /**
     * Always sends rid and the device id, and sends the user token only when someone is signed in.
     */
    public static void enterRoom(String room_id,EnterRoomCallback callback) {

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", room_id);
        params.put("mac", NineShowApplication.deviceId);
        if(NineShowApplication.currentUser!=null){
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        client.getSigned("https://api.liveshow.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            private Dialog dialog;

            // Only code 200 with non-null data that is neither blocked nor kicked reaches
            // onEnterRoomInfo. The block check runs first, so a result with both flags reports
            // 191. Codes 4401, 4402 and 4000 are passed on under their own code. Any other code
            // becomes 193, and a null parsed body becomes 194.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo response) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response != null) {
                    if (response.getCode() == 200) {

                        RoomInfo roomInfo = response.getData();

                        if (roomInfo == null) {
                            callback.onEnterRoomError("190", "数据异常,初始化房间失败");
                        } else {

                            if (roomInfo.isIs_block()) {
                                callback.onEnterRoomError("191", "你已被封禁，请联系官方人员解禁");
                            } else if (roomInfo.isIs_kicked()) {
                                callback.onEnterRoomError("192", "你已被踢出房间");
                            } else {
                                callback.onEnterRoomInfo(response);
                            }
                        }
                    } else if (response.getCode() == 4401) {
                        callback.onEnterRoomError("4401", "已在黑名单");
                    } else if (response.getCode() == 4402) {
                        callback.onEnterRoomError("4402", "已在房间中");
                    } else if (response.getCode() == 4000) {
                        callback.onEnterRoomError("4000", "网络异常，请检查网络连接");
                    } else {
                        callback.onEnterRoomError("193", "初始化信息失败，请重试");
                    }
                } else {
                    callback.onEnterRoomError("194", "数据解析异常，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callback.onEnterRoomError("195", "网络连接超时，请检查网络");
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo parsedData = null;
                try {
                    parsedData = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return parsedData;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (dialog == null) {
                    // The dialog is built once per handler, using the application context.
                    dialog = CommonUtils.createLoadingDialog(NineShowApplication.appContext, "初始化房间信息……", false);
                }
                dialog.show();
            }

        });
    }
}
