/*
 * Base class for native actions that a web page can ask for, bound to one Activity, the room id it
 * was opened from and a tag giving the page kind. openPage dispatches on type. A room request
 * parses the rid, may broadcast a close of the current live room, and fetches room data through
 * getRoomInfo; it then hands that data to dealWithRoomInfo, which enters the room and may finish
 * the Activity. Login and pay requests start LoginActivity or ZhifuActivity, using REQUEST_CODE or
 * ZHIFU_REQUEST_CODE so the Activity can tell the results apart. Most other hooks are empty here,
 * and a subclass can override them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * H5调用Native需要实现的方法
 */


public abstract class WebBridgeCallback {
    //进入房间传入参数tag字段
    public static final int AD_PAGE = 1;
    public static final int LR_PAGE = 2;
    public static final int GM_PAGE = 3;
    public static final int ZWW_PAGE = 4;

    /**
     * Values for the type argument of openPage, compared case-sensitively with equals.
     */
    public static final String ROOM = "room";
    public static final String LOGIN = "login";
    public static final String PAY = "pay";
    public static final String PAGE = "page";

    //h5跳转到登录页面的请求码
    public static final int REQUEST_CODE = 30;
    //未登录时去充值，跳转到登录页面的请求码
    public static final int ZHIFU_REQUEST_CODE = 31;

    //房间id
    private String roomId;

    /**
     * Holds one of the page constants; dealWithRoomInfo finishes the Activity only for AD_PAGE and
     * GM_PAGE.
     */
    private int tag;

    private Activity mContext;

	public WebBridgeCallback(Activity mContext, String roomId, int tag) {
		this.mContext = mContext;
        this.roomId = roomId;
        this.tag = tag;
	}

    /**
     * 处理房间数据信息
     */
    public void dealWithRoomInfo (RoomInfo roomInfo) {
        // The rid is turned into a string so it can be compared with roomId; for example, roomId
        // "1001" and rid 1001 match, so a toast is shown instead of entering the room.
        String rId = "" + roomInfo.getRid();
        if (!rId.equals(roomId)) {
            int roomStatus = roomInfo.getStatus();
            CommonUtils.enterRoom(mContext, roomInfo.getRoomType(), "" + roomInfo.getRid(), roomStatus, "");
        } else {
            ToastUtils.showToast(mContext, "不能进入同一房间");
        }
        // Runs whether or not the room was entered, so an ad or GM page closes even after the
        // same-room toast.
        if (tag == AD_PAGE || tag == GM_PAGE) {
            mContext.finish();
        }

    }

    /**
     * 获取房间信息
     */
    public void getRoomInfo (String rId) {
        //调用接口获取房间信息
        NSAsyncHttpClient AsyncHttpClient = NSAsyncHttpClient.getInstance();

        NSRequestParams params = new NSRequestParams();
        params.put("rid", rId);
        params.put("mac", NineShowApplication.deviceId);

        // The token is sent only for a logged-in user; a guest sends only rid and mac.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        AsyncHttpClient.getSigned("https://api.liveshow.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            // Belongs to this one request's handler, so each getRoomInfo call shows and dismisses
            // its own loading dialog.
            private Dialog loadingDialog;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo response) {

                // The dismiss is skipped once the Activity is finishing or destroyed, but the room
                // data is still passed on.
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                // parseResponse returns null when the JSON cannot be parsed; that case already
                // showed a toast, and nothing more happens here.
                if (response != null && response.getData() != null) {
                    dealWithRoomInfo(response.getData());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog == null) {
                    loadingDialog = CommonUtils.createLoadingDialog(mContext, "初始化房间信息……", false);
                }
                loadingDialog.show();
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "获取房间数据失败，请重试");
                }
                return resultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                ToastUtils.showToast(mContext, "获取房间信息失败，请重试");
            }
        });
    }

    /**
     * 进入到充值，金额
     */
    public void goPay(int num) {
        // num reaches ZhifuActivity as the "num" extra.
        Intent intent = new Intent(mContext, ZhifuActivity.class);
        intent.putExtra("num", num);
        mContext.startActivity(intent);
    }

	public void getUploadImg(String url){}

	public void jump2Main(){}

	public void jump2Mv(){}

	public void getUrl(String url){}

	public void shareMessage(String param){}

	public void getGiftNum(int num){}

    public void getAdVideo(){}

    public void doShareavascript(String param){}

    /**
     * 设置导航栏标题
     */
    public void setNavTitle(String param) {

    }

    /**
     * 关闭当前h5页面
     */
    public void closeWebViewPage() {

    }

    /**
     * 重置背景
     */
    public void resetWebViewBackground() {

    }

    /**
     * 广告处理
     *
     * @param startType type
     * @param external  数据
     */
    public void startAdvertise(String startType, String external) {

    }

    public void bindMobile() {

    }

    public void openPage(String type, String info) {
        // Returns early when CommonUtils.isTapThrottled600 reports a recent tap.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // Each branch checks type for emptiness; an empty or unknown type does nothing.
        if (!TextUtils.isEmpty(type) && type.equals(ROOM)) {
            //进入房间
            Logger.logError("open page info = " + info);
            try {
                // info must be JSON with a "rid" readable as a string; bad JSON or a missing rid
                // lands in the catch, so no broadcast or fetch happens.
                JSONObject rJsonObject = new JSONObject(info);
                String rId = rJsonObject.getString("rid");

                //关闭当前房间
                if (!rId.equals(roomId)) {
                    BroadcastManager.getInstance().sendBroadcast("action_gotoclose_liveroom", BroadcastDispatcher.DEFAULT_TYPE, null);
                }
                // The close broadcast has already gone out for a different rid, even if this
                // fetch later fails.
                getRoomInfo(rId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(type) && type.equals(LOGIN)) {
            //去登录
            if (!TextUtils.isEmpty(info)) {
                // getUrl receives the info before login starts; it is empty here, so only a
                // subclass does anything with it.
                getUrl(info);
            }
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivityForResult(intent, REQUEST_CODE);

        } else if (!TextUtils.isEmpty(type) && type.equals(PAY)) {
            //去充值
            if (NineShowApplication.currentUser != null) {
                mContext.startActivity(new Intent(mContext, ZhifuActivity.class));
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivityForResult(intent, ZHIFU_REQUEST_CODE);
            }

        } else if (!TextUtils.isEmpty(type) && type.equals(PAGE)) {
            //去通用页
            getUrl(info);
        }
    }

    /**
     * app 进入动作
     *
     * @param action action
     */
    public void webApp(String action) {
        // Only the "enterMyfu" action is handled; a logged-in user just gets a notice, while a
        // guest is sent to LoginActivity without waiting for a result.
        if (TextUtils.equals(action, "enterMyfu")) {
            if (NineShowApplication.currentUser != null) {
                ToastUtils.showToast(mContext, mContext.getString(R.string.tips_not_opt));
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }
    }
}
