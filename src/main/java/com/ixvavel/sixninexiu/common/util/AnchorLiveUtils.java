/*
 * Starts an anchor's live broadcast. requestRoomLiveInfo sends the current user's rid in a signed
 * request, copies the room's flat share fields into a ShareInfo, and hands the room to startLive.
 * startLive turns away non-anchors; otherwise it opens the live-room activity in phone mode for
 * room types 18 and 19, or in video mode for any other type. showPlayTypeDialog is a separate
 * bottom sheet offering video, phone or dynamic recording, with options hidden by anchor status,
 * room type and signed flag. The static startFlag is shared by all of these: opening a room from a
 * response sets it, and a new request, a non-anchor refusal or the dialog's dismissal clear it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBPlayLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播入口相关工具
 */

public class AnchorLiveUtils {
    /**
     * 开播流程进行中标记，防止重复进入
     */
    public static int startFlag;

    /**
     * @param cxt
     * 直播间初始化请求
     */
    public static void requestRoomLiveInfo(final Context cxt) {
        // With no logged-in user there is no rid to send, so nothing is requested and startFlag
        // keeps its old value.
        if (NineShowApplication.currentUser == null) {
            return;
        }

        StatisticsUtil.trackEvent("50001");
        // A new start clears the flag; the first answer that opens a room sets it, so the later
        // answers of taps made before that open no second room.
        startFlag = 0;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", NineShowApplication.currentUser.getRid());
        // parseResponse below turns the body into EnterRoomResultInfo, or into null when Gson
        // fails; onSuccess chooses its branch on that null.
        NSAsyncHttpClient.getInstance().getSigned("https://api.live.example/live/roomlive/getRoomLiveInfo", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo response) {

                Log.e("RRRRRR","rawJsonResponse= ==== "+rawJsonResponse);
                if (response != null) {
                    Logger.logInfo("GetAnchorMassageUtils", "===================" + rawJsonResponse);
                    // Only code 200 carries room data; any other parsed code shows the server's
                    // message as a toast and opens nothing.
                    if (response.getCode() == 200) {
                        RoomInfo roomInfo_anchor = response.getData();
                        // A 200 answer without data ends here silently: no toast and no room.
                        if (roomInfo_anchor != null) {
                            // The open time is stamped from the local clock when the answer
                            // arrives, not taken from the server.
                            roomInfo_anchor.setOpentime(CommonUtils.getCurrentHourMinute());
                            // The openers call getShare().setPlayType, so a ShareInfo must be
                            // attached before startLive is reached.
                            ShareInfo shareinfo = new ShareInfo();
                            shareinfo.setContent(roomInfo_anchor.getShareContent());
                            shareinfo.setImage(roomInfo_anchor.getShareImage());
                            shareinfo.setTitle(roomInfo_anchor.getShareTitle());
                            shareinfo.setUrl(roomInfo_anchor.getShareUrl());
                            roomInfo_anchor.setShare(shareinfo);
                            // The flag is checked only after the share data is built, so a later
                            // duplicate answer still does that work before it returns.
                            if (startFlag == 1) {
                                return;
                            }
                            startFlag = 1;
                            startLive(cxt, roomInfo_anchor, roomInfo_anchor.getRoomType());
                        }
                    } else {
                        Toast.makeText(cxt, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This branch runs when Gson produced no object. The raw body is re-read with
                    // org.json, where a missing key gives 0 or "", so a body without them toasts
                    // "0:".
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String messageString = jsonObject.optString("message");
                        // For these two codes a blank room with rid 0 and play type 0 is built and
                        // passed to startLive with room type 0, which leads an anchor into the
                        // video room; this path neither reads nor sets startFlag.
                        if (code == 4206 || code == 4203) {
                            RoomInfo roomInfo_anchor = new RoomInfo();
                            roomInfo_anchor.setRid(0);
                            ShareInfo shareinfo = new ShareInfo();
                            shareinfo.setPlayType(0);
                            roomInfo_anchor.setShare(shareinfo);
                            startLive(cxt, roomInfo_anchor, 0);
                        } else {
                            Toast.makeText(cxt, code + ":" + messageString, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON at all only prints the stack trace; the user
                        // sees nothing.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {
                // Every transport or HTTP failure shows the same fixed "server busy" toast,
                // whatever the status.
                Toast.makeText(cxt, "服务器忙", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Called for both success and failure bodies; any Gson exception is logged and
                // swallowed, and the null result sends onSuccess into its raw-JSON branch.
                EnterRoomResultInfo data = null;
                Gson gsonRead = new Gson();
                try {
                    data = gsonRead.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return data;
            }
        });
    }

    /**
     * 启动视频开播房间
     *
     * @param context
     * @param roomInfo_anchor
     */
    private static void openPlayRoom(Context context, RoomInfo roomInfo_anchor) {
        // Play type 6 is the only difference from openReceiverRoom, which sets 19. It is set
        // before the room is placed in the bundle.
        roomInfo_anchor.getShare().setPlayType(6);
        Intent intent = new Intent(context,
                MBPlayLiveRoomActivity.class);
        Class classFrament = LiveRoomFragment2.class;
        // The activity is told which fragment class to host under the "CLASSFRAMENT" key.
        intent.putExtra("CLASSFRAMENT", classFrament);
        Bundle bundle = new Bundle();
        bundle.putSerializable("roominfo", roomInfo_anchor);// 传递对象
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
        StatisticsUtil.trackEvent("50002");
    }

    /**
     * @param context
     * @param roomInfo_anchor
     * @param type            选择开播显示选择视频，手机，动态的页面
     */
    public static void showPlayTypeDialog(final Context context, final RoomInfo roomInfo_anchor, int type) {
        // The dialog is shown first, then its window is sized to the screen's short side by 230dp,
        // bottom-aligned and given the inflated layout.
        final ShareAlerDialog shareAlerDialog = new ShareAlerDialog(context, R.style.share_dialog_new);
        shareAlerDialog.show();
        shareAlerDialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(context), CommonUtils.dpToPx(context, 230.0F));// 设置宽度
        shareAlerDialog.setCanceledOnTouchOutside(true);
        Window window = shareAlerDialog.getWindow();
        View views = LayoutInflater.from(context).inflate(R.layout.dialog_play_pager_select, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(views);
        window.setWindowAnimations(R.style.bottomAnimation);
        View llStartVideoPlayIco = views.findViewById(R.id.ll_start_video_play_ico);//视频
        View llStartReciverPlayIco = views.findViewById(R.id.ll_start_reciver_play_ico);//手机
        View llWithDynamicIco = views.findViewById(R.id.ll_with_dynamic_ico);//动态
        View ivDissmiss = views.findViewById(R.id.iv_dissmiss);//关闭弹窗
        // currentUser is dereferenced without a null check, so this needs a logged-in user.
        // Non-anchors see only the dynamic and close options.
        if (NineShowApplication.currentUser.getIs_anchor() != 1) {
            llStartVideoPlayIco.setVisibility(View.GONE);
            llStartReciverPlayIco.setVisibility(View.GONE);
        } else {
            // Examples: type 18 hides video; type 19 when signed also hides video; any other
            // signed room hides phone; an unsigned room that is not type 18 passes both to
            // setVisibilityAll with VISIBLE.
            if (type == 18 || (type == 19&&roomInfo_anchor.getSigned()==1)) {
                ViewUtils.setVisibilityOrToggle(llStartVideoPlayIco,View.GONE);
            }else if(roomInfo_anchor.getSigned()==1){
                ViewUtils.setVisibilityOrToggle(llStartReciverPlayIco,View.GONE);
            }else {
                ViewUtils.setVisibilityAll(llStartReciverPlayIco,llStartVideoPlayIco,View.VISIBLE);
            }
        }

        // One listener dispatches on view id. Video and phone open a room and then dismiss;
        // dynamic opens the recording page and leaves the dialog up; close only dismisses.
        View.OnClickListener playclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_start_video_play_ico:
                        openPlayRoom(context, roomInfo_anchor);
                        ViewUtils.dismissIfShowing(shareAlerDialog);
                        break;
                    case R.id.ll_start_reciver_play_ico:
                        openReceiverRoom(context, roomInfo_anchor);
                        ViewUtils.dismissIfShowing(shareAlerDialog);
                        break;

                    case R.id.ll_with_dynamic_ico:
                        openDynamicPage(context);
                        break;
                    case R.id.iv_dissmiss:
                        ViewUtils.dismissIfShowing(shareAlerDialog);
                        break;
                }
            }
        };
        llStartVideoPlayIco.setOnClickListener(playclick);
        llStartReciverPlayIco.setOnClickListener(playclick);
        llWithDynamicIco.setOnClickListener(playclick);
        ivDissmiss.setOnClickListener(playclick);
        // Every way of closing, whether an option, the close icon or a touch outside, clears
        // startFlag so that a later room-info answer can open a room again.
        shareAlerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startFlag = 0;
            }
        });
    }

    /**
     * 校验主播身份后按房间类型进入开播房间
     *
     * @param context
     * @param roomInfo_anchor
     * @param roomtype
     */
    private static void startLive(Context context, RoomInfo roomInfo_anchor, int roomtype) {
        // Clearing the flag here undoes the set made just before this call in requestRoomLiveInfo,
        // so the user can try again.
        if (NineShowApplication.currentUser.getIs_anchor() != 1) {
            ToastUtils.showDefaultToast(context, "请先去网站申请成为主播，才能开播哦~");
            startFlag = 0;
            return;
        }
        // Room types 18 and 19 go to the phone room; all others, including the 0 from the fallback
        // branch, go to the video room.
        if (roomtype == 19 || roomtype == 18) {
            openReceiverRoom(context, roomInfo_anchor);
        } else {
            openPlayRoom(context, roomInfo_anchor);
        }
    }

    /**
     * 启动手机直播房间
     *
     * @param context
     * @param roomInfo_anchor
     */
    private static void openReceiverRoom(Context context, RoomInfo roomInfo_anchor) {
        // Built the same way as openPlayRoom, but with play type 19 and a different tracked event.
        roomInfo_anchor.getShare().setPlayType(19);
        Intent intentlive = new Intent(context, MBPlayLiveRoomActivity.class);
        Class classFramentLive = LiveRoomFragment2.class;
        intentlive.putExtra("CLASSFRAMENT", classFramentLive);
        Bundle bundle = new Bundle();
        bundle.putSerializable("roominfo", roomInfo_anchor);// 传递对象
        intentlive.putExtra("bundle", bundle);
        context.startActivity(intentlive);
        StatisticsUtil.trackEvent("50003");
    }

    /**
     * @param context 打开动态录播页面
     */
    private static void openDynamicPage(Context context) {
        // Returns at once when CommonUtils.isTapThrottled600 reports a recent tap, so repeated
        // taps open one page.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        if (NineShowApplication.currentUser == null) {
            // Without a logged-in user the login screen opens instead of the recorder.
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The context is cast to Activity, so the dialog must be created from an Activity for this
        // option to work; 1000 is passed with it as the request code.
        CommonUtils.openVideoRecord((Activity) context, 1000);
        StatisticsUtil.trackEvent("930009");
        StatisticsUtil.trackEvent("50004");
    }
}
