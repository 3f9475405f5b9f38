package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.pk.PkCallback;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;

import cz.msebera.android.httpclient.Header;

/**
 * Picks and drives one PK panel per room, chosen from the type in each PKData message, and
 * forwards UI calls to it while one exists.
 */
public class PkController {

    private PkResultManager helper;
    private PkCallback pkCallback;
    //当前pkCallback对应的面板类型
    private int pkType = 0;
    public boolean started = false;
    public int retryCount = 0;

    private GiftEffectHelper listener;
    private RoomInfo roomInfo;
    private View pkView;
    private Fragment fragment;
    private Activity activity;
    private View contentView;
    private View bottomView;

    public PkController(Activity activity, View contentView, View pkView, Fragment fragment, RoomInfo roomInfo, View bottom, GiftEffectHelper listener) {
        this.listener = listener;
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.pkView = pkView;
        this.contentView = contentView;
        this.bottomView = bottom;
        this.fragment = fragment;
        if (null != pkView) {
            pkView.setVisibility(View.INVISIBLE);
        }
        // The request goes out before helper is built, so the callback relies on the response
        // arriving after the constructor returns.
        requestPkData();//请求PK数据
        helper = new PkResultManager(activity, roomInfo);
    }

    public void sendPkBroadcasts(PKData data) {
        Logger.logDebug("OOther", "Is_sticker = " + data.getIs_sticker() + "Is_pk = " + data.getIs_pk());
        if (data.getIs_sticker() == 1 && data.getIs_pk() == 0) {
            BroadcastManager.getInstance().sendBroadcast("pk_immortal_water_visible");
        }

        if (data.getSticker_data() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("status", data.getSticker_data().getStatus());
            bundle.putString("endtime", data.getSticker_data().getEndTime());
            bundle.putString("stickerid", data.getSticker_data().getStickerId());
            Logger.logError("pk", "pkInitBroadcast + " + data.getSticker_data().getStatus());
            BroadcastManager.getInstance().sendBroadcast("ar_special_effects", bundle);
        }

        if (data.getIs_pk() == 1) {
            BroadcastManager.getInstance().sendBroadcast("cut_screen_type");
        }
    }

    public void postPkData(PKData data) {
        Message message = new Handler().obtainMessage();
        message.obj = data;
        message.what = 1;
        dispatchPkMessage(message);
    }


    public void hidePkView() {
        if (pkView != null) {
            pkView.setVisibility(View.INVISIBLE);
        }
    }

    public void stopPk() {
        if (pkCallback != null) {
            pkCallback.stopPk();
        }
    }

    /**
     * Makes startPk run at most once per controller, even if tryStartPk is called again after it
     * has started.
     */
    private Boolean hasShown = false;

    public void tryStartPk() {
        if (pkCallback != null) {
            if (!hasShown) {
                pkCallback.startPk();
            }
            hasShown = true;
        } else {
            // With no panel yet, retries every 3 seconds through delayHandler until a PK message
            // creates one; this keeps going for as long as no panel exists.
            delayHandler.sendEmptyMessageDelayed(101, 3000);
        }
    }

    public Boolean isPkRunning() {
        if (pkCallback != null) {
            return pkCallback.isPkRunning();
        }
        return false;
    }

    public void clearPkInfo() {
        helper.showPunishmentDialog();
    }

    public void showPkMessage(ChatMessage message, int result) {
        helper.showEndResult(message, result);
    }

    public void showPkTip(String uid) {
        helper.onRescueSuccess(uid);
    }

    /**
     * Only LiveRoomFragment checks whether the current user's rid appears among the results (1 if
     * found, else 0); LiveRoomFragment2 always passes 1, and any other fragment shows nothing.
     */
    public void handlePkResult(ChatMessage message, Fragment fragment) {
        int result = 0;
        if (fragment instanceof LiveRoomFragment) {
            for (int i = 0; i < message.getPkresult().getPkresult().size(); i++) {
                if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getRid())) {
                    if (TextUtils.equals(message.getPkresult().getPkresult().get(i).getRid() + "", NineShowApplication.currentUser.getRid())) {
                        result = 1;
                        break;
                    }
                }
            }
            showPkMessage(message, result);
        } else if (fragment instanceof LiveRoomFragment2) {
            showPkMessage(message, 1);
        }
    }

    public void releasePk() {
        if (pkCallback != null) {
            pkCallback.release();
        }
    }

    /**
     * pk数据
     */
    public void requestPkData() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        httpClient.getSigned("https://api.liveapp.example/live/roompk/getPkingData", params, new BaseJsonHttpResponseHandler<PKResponse>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                Message message = new Handler().obtainMessage();
                // A null response (for example unparseable JSON) is dropped without dispatching.
                if (response == null) return;
                PKData data = response.getData();
                if (data != null) {
                    // A PK in progress with a user list of fewer than two entries is ignored; a
                    // null user list still passes through to dispatch.
                    if (data.is_pk != 0) {
                        if (fragment != null && fragment instanceof LiveRoomFragment) {
                            ((LiveRoomFragment) fragment).setScreenType(data.is_pk);
                        }
                        if (data.getUser() != null) {
                            if (data.getUser().size() < 2) {
                                return;
                            }
                        }
                    }
                }
                message.obj = data;
                Log.e("RRRRRR", "pk type = " + (data != null ? data.getType() : null));
                Logger.logError("打印PK进房数据" + rawJsonResponse);
                message.what = 1;
                dispatchPkMessage(message);
            }

            @Override
            protected PKResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Logger.logError("打印PK初始化数据" + rawJsonData);
                PKResponse response = null;
                Gson g = new GsonBuilder().create();
                try {
                    response = g.fromJson(rawJsonData, PKResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse response) {

            }
        });
    }

    /**
     * Anonymous Handler keeps a reference to this controller, and pending 101 messages hold it
     * until they run.
     */
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    tryStartPk();
                    break;
            }
        }
    };

    public void setPkStatus(int status) {
        if (pkCallback != null) {
            pkCallback.setPkStatus(status);
        }
    }

    /**
     * Replaces bottomView before dispatch so that a panel created by this message gets the new
     * view; a panel that is reused keeps the old one.
     */
    public void postPkDataWithView(PKData data, View bottomView) {
        this.bottomView = bottomView;
        Message message = new Handler().obtainMessage();
        message.obj = data;
        message.what = 1;
        dispatchPkMessage(message);
    }

    public void showPkResult(PKResult pkResult) {
        if (pkCallback != null) {
            pkCallback.showPkResult(pkResult);
        }
    }


    public void showReward(String content, String uid, UserRewardBean userReward) {
        if (pkCallback != null) {
            pkCallback.showReward(content, uid, userReward);
        }
    }

    public void showPk() {
        if (pkCallback != null) {
            pkCallback.showPk();
        }
    }

    /**
     * PK分发
     */
    private void dispatchPkMessage(Message message) {
        // Messages without a PKData object are dropped before the cast.
        if (message.obj == null) {
            return;
        }
        PKData data = (PKData) message.obj;
        sendPkBroadcasts(data);
        // Types 9 and 10 map to PkPanel (1001), type 3 to PkAnchorPanel (1004), and types 31 and
        // 32 to PkBattleView2 (1003); any other type still sends its broadcasts but changes no
        // panel.
        switch (data.getType()) {
            case 10:
            case 9:
                if (pkCallback == null || pkType != 1001) {
                    pkCallback = new PkPanel(activity, contentView, fragment, roomInfo, bottomView, helper);
                }
                pkType = 1001;
                pkCallback.handlePkMessage(message);
                controlPkScreens(data);
                break;
            case 3:
                // Type 3 needs pkView; without it the message is dropped and the current panel
                // stays.
                if (pkView != null) {
                    if (pkCallback == null || pkType != 1004) {
                        pkCallback = new PkAnchorPanel(activity, fragment, pkView, roomInfo, bottomView, helper);
                    }
                    pkType = 1004;
                    pkCallback.handlePkMessage(message);
                }
                break;
            case 31:
            case 32:
                if (pkCallback == null || pkType != 1003) {
                    pkCallback = new PkBattleView2(activity, contentView, fragment, roomInfo, bottomView, helper);
                }
                pkType = 1003;
                pkCallback.handlePkMessage(message);
                controlPkScreens(data);
                break;
        }
    }

    public void setPkEnabled(boolean enable) {
        if (pkCallback != null) {
            pkCallback.setPkEnabled(enable);
        }
    }

    /**
     * 控制pk房间视频固定
     */
    public void controlPkScreens(PKData data) {
        // Sends the screen-control broadcast for only the first user whose uid differs from the
        // current user, then stops.
        if (data.getUser() == null || data.getUser().size() <= 0 || NineShowApplication.currentUser == null) {
            return;
        }
        for (int i = 0; i < data.getUser().size(); i++) {
            // Compares uids with !=, which tests identity rather than equality if getUid returns
            // an object type.
            if (NineShowApplication.currentUser.getUid() != data.getUser().get(i).getUid()) {
                Bundle bundle = new Bundle();
                bundle.putString("roomid", data.getUser().get(i).getRoomId());
                bundle.putString("streamid", data.getUser().get(i).getStreamId());
                bundle.putString("os", data.getUser().get(i).getOs());
                BroadcastManager.getInstance().sendBroadcast("pk_video_screen_control", bundle);
                Log.e("RRRRRR", "i =" + i + " uid=" + data.getUser().get(i).getUid() + "streamid =" + data.getUser().get(i).getStreamId());
                return;
            }
        }
    }
}
