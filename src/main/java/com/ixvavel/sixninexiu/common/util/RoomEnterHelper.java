/*
 * Requests entry to a live room and turns the server reply into either room data or an error code
 * and message for an EnterRoomCallback. enterRoom sends the room id, the application's device id
 * and, when signed in, the user token. A loading dialog is shown from onStart until success or
 * failure. Each response ends in one callback call: onEnterRoomInfo for code 200 with room data
 * that is neither blocked nor kicked, otherwise onEnterRoomError. The class also holds room-state
 * constants, three predicates over them and an activity check.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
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

public class RoomEnterHelper {
    public static final boolean ENABLED = true;

    public static boolean roomEntering = false;

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_EIGHT = 8;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_NINE = 9;
    public static final int STATE_TEN = 10;
    public static final int STATE_EIGHTEEN = 18;
    public static final int STATE_NINETEEN = 19;

    /**
     * Each predicate compares against a single constant: A is 19, B is 8 and C is 18.
     */
    public static boolean isRoomTypeA(int type) {
        return type == STATE_NINETEEN;
    }

    public static boolean isRoomTypeB(int type) {
        return type == STATE_EIGHT;
    }


    public static boolean isRoomTypeC(int type) {
        return type == STATE_EIGHTEEN;
    }


    /**
     * Returns true in every case; for a non-null activity it first asks appState to run
     * checkAppState.
     */
    public static boolean checkActivity(Activity context) {
            if (context == null) {
                return true;
            }
            NineShowApplication.appState.checkAppState();
            return true;
    }

    public static void enterRoom(String roomId, final EnterRoomCallback callback) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The mac parameter carries whatever NineShowApplication.deviceId holds at call time.
        params.put("mac", NineShowApplication.deviceId);
        // The token is added only for a signed-in user; otherwise the request is sent without it.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        client.getSigned("https://api.liveshow.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            // The dialog belongs to this handler instance, so it is created at most once per
            // enterRoom call and is dismissed in both onSuccess and onFailure.
            private Dialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                if (dialog == null) {
                    // Built from the application context, since enterRoom is given no activity.
                    dialog = CommonUtils.createLoadingDialog(NineShowApplication.appContext, "初始化房间信息……", false);
                }
                dialog.show();
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                // Malformed JSON becomes null, which onSuccess reports as error 194.
                EnterRoomResultInfo roomResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    roomResultInfo = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return roomResultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo roomResultInfo) {

                if (null != dialog)
                    dialog.dismiss();

                // Codes 190 to 195 are made locally in this method, while 4401, 4402 and 4000 are
                // the server's own codes passed through as text.
                if (roomResultInfo != null) {
                    if (roomResultInfo.getCode() == 200) {
                        RoomInfo roomInfo = roomResultInfo.getData();
                        // Checks run in order: missing data (190), blocked (191), kicked (192).
                        // The first match returns, so a user who is both blocked and kicked gets
                        // 191.
                        if (roomInfo == null) {
                            callback.onEnterRoomError("190", "数据异常,初始化房间失败");
                            return;
                        }
                        if (roomInfo.isIs_block()) {
                            callback.onEnterRoomError("191", "你已被封禁，请联系官方人员解禁");
                            return;
                        }

                        if (roomInfo.isIs_kicked()) {
                            callback.onEnterRoomError("192", "你已被踢出房间");
                            return;
                        }

                        callback.onEnterRoomInfo(roomResultInfo);

                    } else if (roomResultInfo.getCode() == 4401) {
                        callback.onEnterRoomError("4401", "已在黑名单");
                    } else if (roomResultInfo.getCode() == 4402) {
                        callback.onEnterRoomError("4402", "已在房间中");
                    } else if (roomResultInfo.getCode() == 4000) {
                        callback.onEnterRoomError("4000", "网络异常，请检查网络连接");
                    } else {
                        // Any other server code, for example 500, becomes 193.
                        callback.onEnterRoomError("193", "初始化信息失败，请重试");
                    }
                } else {
                    callback.onEnterRoomError("194", "数据解析异常，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode ,Header[] headers, Throwable throwable, String rawJsonData,
                                  EnterRoomResultInfo errorResponse) {
                if (null != dialog)
                    dialog.dismiss();
                // Every transport failure, whatever the statusCode, reports 195.
                callback.onEnterRoomError("195", "网络连接超时，请检查网络");
            }

        });
    }
}
