/*
 * Runs the live-room PK contest feature through two groups of state, each filled by its own
 * constructor, so a method works only on an instance built by the constructor that sets the fields
 * it reads. The first group drives the PK setup side: a bottom popup panel whose entries open
 * dialogs through PkDialogs, HTTP calls that send, accept, refuse, cancel or time out invites, and
 * a small bar whose timer counts up while an invite is pending. The second group loads the room's
 * current PK data, and dispatchPkMessage picks or reuses a PkCallback panel by PK type; later
 * results, rewards and countdowns are forwarded to that panel. The "end_the_pk" and
 * "pk_immortal_water_visible" broadcasts update the shared pkData, which startPkMatch checks
 * before a new PK may begin. releaseResources clears both handlers' queues and closes the popup.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.BlacklistSearchAdapter;
import com.ixvavel.sixninexiu.adapter.FriendSelectAdapter;
import com.ixvavel.sixninexiu.adapter.ListAdapterContracts;
import com.ixvavel.sixninexiu.adapter.PkListAdapters;
import com.ixvavel.sixninexiu.adapter.PkRecordAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorPKlevel;
import com.ixvavel.sixninexiu.bean.FrienfListBean;
import com.ixvavel.sixninexiu.bean.FrienfListTembean;
import com.ixvavel.sixninexiu.bean.PKAddBlackListItemBean;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKRecord;
import com.ixvavel.sixninexiu.bean.PkRecordBean;
import com.ixvavel.sixninexiu.bean.SearchResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.storage.NotifySettings;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.common.callback.PkCallback;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;

/**
 * PK系统控制器 — 处理直播间PK的发起、邀请、接受、拒绝、取消等流程，
 * 驱动PK面板，并管理好友列表、黑名单、PK记录的展示。
 */
public class PkController extends BaseBroadcastPanel implements View.OnClickListener, ListAdapterContracts.ItemClickCallback {

    /**
     * In-room bar shown by startPkInviteCountdown and hidden by resetPkState. Its token image,
     * timer text and close button are looked up once in the first constructor, so the layout
     * passed there must contain all three ids.
     */
    private View pkPanel;
    /**
     * Set to 102 by the "end_the_pk" broadcast, or from outside through setPkState. startPkMatch
     * refuses to start anything while it is 101, and bindPkViews shows a running mark only at 101.
     */
    private int pkState = 0;// 101 PK中  102 PK已结束
    /**
     * PK data supplied through setPkData. The broadcast receiver edits its is_pk and is_sticker
     * flags in place, and startPkMatch reads is_sticker and is_bhouse to block new matches; while
     * it is null, none of those checks apply.
     */
    private PKData pkData;
    /**
     * Record dialog returned by PkDialogs.showPkRecordDialog. While it is showing, later record
     * pages go into its adapter instead of opening a new dialog.
     */
    private AlertDialog pkDialog;
    /**
     * Built lazily by showPkPanel and handed to every PkDialogs call as the parent of follow-up
     * dialogs. releaseResources dismisses it only if it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Panel height cap of 250 dp converted to pixels in the constructor. showPkPanel uses it both
     * as the height of a new popup and as the threshold for rebuilding one.
     */
    private int maxPanelHeight;
    /**
     * Created on the first record dialog and reused afterwards. Each load-more event it receives
     * calls loadPkRecords(false, adapter) for the next page.
     */
    private LoadMoreListener scrollListener;
    private View anchorView;
    private Context context;
    /**
     * Holds the blacklist-token hint flag. bindPkViews reads it to decide whether the hint
     * background shows briefly, and tapping the blacklist icon turns it off.
     */
    private NotifySettings authChecker;
    /**
     * Hint background over the blacklist icon. It is hidden either by message 2 on timerHandler 4
     * seconds after the panel binds, or at once when the icon is tapped.
     */
    private View blackListTokenBg;// blacklist_token
    private ImageView tokenImage;
    private TextView timerText;
    private TextView closeButton;
    /**
     * Size of the last friend list fetched successfully. It stays 0 until a getPkFriendList
     * response with code 200 arrives.
     */
    private int friendCount = 0;
    /**
     * Friend list cached by the network path of loadFriendList. When that method is later given a
     * ListView, it reads this list and makes no request.
     */
    private ArrayList<FrienfListTembean> friendList;
    private PKAddBlackListItemBean blackListBean;
    /**
     * Seconds since the current invite started. startPkInviteCountdown and resetPkState set it to
     * 0. updateTimer increments it before formatting, so the first tick shows 00:01.
     */
    private int pkSeconds = 0;
    /**
     * True from startPkInviteCountdown until resetPkState. While true, updateTimer keeps
     * rescheduling itself and startPkMatch refuses a new match.
     */
    private boolean isPkInviting = false;
    /**
     * Filled by requestPkDescList, which replaces the contents of this same list object. A caller
     * that kept the list from getPkDescList therefore sees later updates.
     */
    private ArrayList<String> pkDescList = new ArrayList<String>();
    /**
     * Filled by requestPkSubjects in the same way: the contents are replaced but the list object
     * stays the same.
     */
    private ArrayList<String> pkSubjectList = new ArrayList<String>();
    /**
     * Value of is_receive_friend_pk from requestAnchorPkConfig. It stays 0 until that request
     * succeeds, unless setReceiveFriendPk sets it first.
     */
    private int receiveFriendPk = 0;
    /**
     * One entry per incoming invite dialog, added by addPkRecordItem. onPkInviteTimeout searches
     * it by pkid to close the matching dialog.
     */
    private ArrayList<PkRecordBean> pkRecordList = new ArrayList<PkRecordBean>();
    private boolean allowPkInvite = true;

    /**
     * Mode numbers passed to startPkMatch. Its switch opens the gift-race dialog for 1 and the
     * linked-screen dialog for 2.
     */
    private final int pkModeOne = 1;
    private final int pkModeTwo = 2;
    /**
     * Countdown in seconds handed to each incoming invite dialog, 12 unless setPkTimeout changes
     * it. Dialogs already open keep the value they were given.
     */
    public int pkTimeoutSeconds = 12;
    /**
     * Type of the PK this side last started or was told about through setPkType. cancelPk uses it
     * to choose an endpoint, and bindPkViews uses it to choose which running mark to show.
     */
    private int pkType;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this controller. What 1 advances the invite timer and what 2 hides the token
     * hint; releaseResources drops both kinds of message.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// pk邀请计时
                    // updateTimer posts the next what 1 itself, so the timer runs as a chain of
                    // one-second messages rather than as a repeating timer.
                    updateTimer();
                    break;
                case 2:// 隐藏黑名单令牌背景
                    ViewUtils.setVisibilityOrToggle(blackListTokenBg, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Confirm button of the guide dialog, kept in a field so countDownTimer can update its label
     * and clickability on every tick.
     */
    private TextView confirmButton;
    private int parentId;

    public PkController(Context context, View anchorView, int parentId, View pkPanel) {
        this.context = context;
        this.anchorView = anchorView;
        // Converted once at construction. The popup's height and its rebuild check in showPkPanel
        // both compare against this pixel value.
        maxPanelHeight = CommonUtils.dpToPx(context, 250.0F);
        this.parentId = parentId;
        this.pkPanel = pkPanel;
        this.tokenImage = (ImageView) pkPanel.findViewById(R.id.pk_beging_token);
        this.timerText = (TextView) pkPanel.findViewById(R.id.pk_beging_timer);
        this.closeButton = (TextView) pkPanel.findViewById(R.id.pk_beging_close);
        // NotifySettings is created here from the first constructor's context. The second
        // constructor does not set it, so the blacklist-token paths need an instance built by this
        // constructor.
        authChecker = new NotifySettings(context);
    }

    /**
     * Formats pkSeconds as minutes and seconds, zero-padding each part below 10. At 75 seconds:
     * 75/60 = 1 becomes "01" and 75%60 = 15 stays "15", giving "01:15". At 654 seconds: "10:54".
     * Minutes are not capped, so 6000 seconds shows "100:00".
     */
    private void updateTimer() {
        pkSeconds++;
        String streamTime = "";
        if (pkSeconds / 60 >= 10) {
            streamTime += pkSeconds / 60;
        } else {
            streamTime += "0" + pkSeconds / 60;
        }
        streamTime += ":";
        if (pkSeconds % 60 >= 10) {
            streamTime += pkSeconds % 60;
        } else {
            streamTime += "0" + pkSeconds % 60;
        }
        timerText.setText(streamTime);

        // The next tick is scheduled only while an invite is pending. After resetPkState, a tick
        // already queued still runs once, updating the hidden bar, but does not schedule another.
        if (isPkInviting) {
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Returns the field directly, so it is null until setPkData is called.
     */
    public PKData getPkData() {
        return pkData;
    }

    /**
     * Returns the live list, so it is empty until requestPkDescList succeeds.
     */
    public ArrayList<String> getPkDescList() {
        return pkDescList;
    }

    /**
     * Handles taps on the popup entries bound in bindPkViews. The record entry loads page 0 and
     * creates the dialog when the reply arrives. The gift, linked-screen and ranking entries go
     * through startPkMatch's checks before any dialog opens. The MVP entry only shows a notice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pk_help:
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", "https://www.live.example/activity/activity_manual/mobile");
                intent.putExtra("title", "PK规则");
                intent.putExtra("advertiseMentTitle", "PK规则");
                context.startActivity(intent);
                break;
            case R.id.pk_record:
                // pageNo is reset to 0 and no adapter is passed, because the record dialog and its
                // adapter are created only when this first page arrives.
                loadPkRecords(true, null);
                ToastUtils.showToastWithFallback(context, "正在获取..");
                break;
            case R.id.rl_pk_gift_finals:// 礼物比拼
                startPkMatch(pkModeOne, false);
                break;
            case R.id.rl_pk_video_confront:// 联屏对抗
                startPkMatch(pkModeTwo, false);
                break;
            case R.id.rl_pk_mvp_confront:// 高级pk
                ToastUtils.showAppToast("该功能正在维护中");
                break;
            case R.id.rl_pk_ranking:// 礼物比拼排行榜
                // The ranking entry reuses mode 1 with isRanking true, so it opens the same
                // gift-race dialog in its ranking form.
                startPkMatch(pkModeOne, true);
                break;
            case R.id.iv_black_list_token_ico:// 黑名单令牌
                // The hint is switched off permanently before the dialog opens, so later calls to
                // bindPkViews hide the background straight away.
                authChecker.disableBlacklistToken();
                ViewUtils.setVisibilityOrToggle(blackListTokenBg, View.INVISIBLE);
                PkDialogs.showBlackListDialog(context, anchorView, popupWindow, this);
                break;
        }
    }

    /**
     * Handles only the two actions added in configureFilter; anything else is left to the base
     * class, which is called first.
     */
    @Override
    public void onReceive(String action, int direction, Bundle content) {
        super.onReceive(action, direction, content);
        if ("end_the_pk".equals(action)) {
            if (pkData != null) {
                // Marks the PK as over so startPkMatch no longer refuses with the "in a PK"
                // notice. When pkData is null, pkState is left unchanged as well.
                pkData.setIs_pk(0);
                pkState = 102;
            }
        } else if ("pk_immortal_water_visible".equals(action)) {
            if (pkData != null) {
                // From now on startPkMatch refuses with the sticker-punishment notice until pkData
                // is replaced.
                pkData.setIs_sticker(1);
            }
        }
    }

    /**
     * Fetches the list of PK subjects. onSuccess reads the raw JSON itself: for code 200 it parses
     * the "data" field as a JSON array of strings into pkSubjectList; for any other code it shows
     * the server's message. Parse errors and an empty body each show their own notice.
     */
    public void requestPkSubjects() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        httpClient.getSigned("https://api.live.example/live/roompk/getPkSubjectList", params,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            String data = jsonObject.optString("data");
                            // Removing the list from itself empties it while keeping the same
                            // object. Because this runs before parsing, a "data" field that is not
                            // an array leaves the list empty; so does a missing one, since ""
                            // parses to null and addAll(null) throws into the catch.
                            pkSubjectList.removeAll(pkSubjectList);
                            pkSubjectList.addAll((Collection) (new Gson()).fromJson(data,
                                    new TypeToken<List<String>>() {
                                    }.getType()));
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                // Any failure, whatever the status code, shows the same connection-timeout notice.
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    public ArrayList<String> getPkSubjectList() {
        return pkSubjectList;
    }

    /**
     * Same flow as requestPkSubjects, but it fills pkDescList from the description endpoint; an
     * unusable "data" field likewise leaves the list empty.
     */
    public void requestPkDescList() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        httpClient.getSigned("https://api.live.example/live/roompk/getPkDesList", params,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            String data = jsonObject.optString("data");
                            pkDescList.removeAll(pkDescList);
                            pkDescList.addAll((Collection) (new Gson()).fromJson(data,
                                    new TypeToken<List<String>>() {
                                    }.getType()));
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    /**
     * Clears every queued message on both handlers. That stops the invite-timer chain, the pending
     * token-hint hide and the 3-second tryStartPk retry. The popup is dismissed only if it is
     * showing.
     */
    public void releaseResources() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Ten-second countdown with one-second ticks for the guide dialog. Each tick keeps the button
     * disabled and shows the whole seconds left: 7400 ms left shows "(7S)". onFinish restores the
     * plain label and re-enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (confirmButton != null) {
                confirmButton.setClickable(false);
                confirmButton.setText(
                        Html.fromHtml("我知道了" + "<font color=\"#ffffff\">(" + millisUntilFinished / 1000 + "S)"));
            }
        }

        @Override
        public void onFinish() {
            if (confirmButton != null) {
                confirmButton.setText("我知道了");
                confirmButton.setClickable(true);
            }
        }
    };

    /**
     * Shows the guide in a dialog that cannot be cancelled by Back or by an outside touch. The
     * only way out is the confirm button, which stays disabled until countDownTimer finishes.
     */
    public void showGuideDialog() {
        final AlertDialog dialog =
                new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown before its window content is set. AlertDialog installs its own
        // layout when it is first shown, so content set afterwards replaces that default layout
        // rather than being overwritten by it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.pk_guide_popup, null);
        window.setContentView(contentView);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method in the
        // normal way instead of the inverted way that flag selects.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        confirmButton =
                (TextView) contentView.findViewById(R.id.tv_enter);
        confirmButton.setClickable(false);
        TextView moreTipTextView = (TextView) contentView.findViewById(R.id.tv_more_tip);
        moreTipTextView.setText(Html.fromHtml("*更多详细操作说明点击<font color=\"#7120ff\">互动玩法说明"));
        moreTipTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", "https://www.live.example/activity/activity_manual/mobile");
                intent.putExtra("title", "PK规则");
                intent.putExtra("advertiseMentTitle", "PK规则");
                context.startActivity(intent);
            }
        });
        // The guide is marked as seen in every dismissal path, and the countdown is stopped so it
        // no longer writes to a button that has been dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ConfigStore.getInstance().setMbplayPkGuideShow(false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the broadcast is sent, so the panel that the
                // "mbplay_open_pk_pannel" broadcast asks for opens once the guide is closing.
                dialog.dismiss();
                ConfigStore.getInstance().setMbplayPkGuideShow(false);
                BroadcastManager.getInstance().sendBroadcast("mbplay_open_pk_pannel");
            }
        });
        // The same CountDownTimer object is used on every call, so showing the guide again
        // restarts the ten seconds from the beginning.
        countDownTimer.start();
    }

    /**
     * Opens the bottom PK panel. Each call fires four requests at once: the friend list, subjects,
     * descriptions and the anchor config. It then rebinds listeners and marks, shows the popup at
     * the bottom of anchorView and broadcasts that the close button should be hidden.
     */
    public void showPkPanel() {

        // A new popup's height is set to maxPanelHeight, so the window is rebuilt only when it is
        // missing or its height has been raised above that cap.
        if ((popupWindow == null) || (popupWindow.getHeight() > maxPanelHeight)) {
            View playCompetitionContentView = LayoutInflater.from(context)
                    .inflate(R.layout.mb_play_competition_layout, null);
            popupWindow = new PopupWindow(playCompetitionContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setHeight(maxPanelHeight);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.update();
        }
        // A null ListView sends loadFriendList down its network path, which only caches the list
        // and count for the friend-invite dialog opened later.
        loadFriendList(null, null, -1); // 请求好友列表用于PK选择
        requestPkSubjects();
        requestPkDescList();
        requestAnchorPkConfig();
        bindPkViews(popupWindow.getContentView());
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        BroadcastManager.getInstance().sendBroadcast(
                "action_hide_mblive_close_btn",
                BroadcastDispatcher.DEFAULT_TYPE, null);

    }

    /**
     * Affects only invite dialogs created after the call, because addPkRecordItem reads the field
     * when each dialog is built.
     */
    public void setPkTimeout(int seconds) {
        this.pkTimeoutSeconds = seconds;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * Unregisters the receiver the base class registered, only when enabled. shouldRegister always returns true.
     */
    @Override
    public void onReceiverReady() {
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    /**
     * Reads the anchor's PK settings. The "data" field arrives as text and is parsed as a nested
     * object, and only is_receive_friend_pk is kept; if that key is missing, optInt stores 0.
     */
    public void requestAnchorPkConfig() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        httpClient.getSigned("https://api.live.example/live/roompk/getAnchorPkConfig", params,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            JSONObject dataObject =
                                    new JSONObject(jsonObject.optString("data"));
                            receiveFriendPk = dataObject.optInt("is_receive_friend_pk"); // PK接受来自好友的邀请

                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    /**
     * Hides the bar and ends the pending invite state. Clearing isPkInviting is what stops the
     * timer, because updateTimer reschedules itself only while it is true.
     */
    public void resetPkState() {
        ViewUtils.setVisibilityOrToggle(pkPanel, View.INVISIBLE);
        isPkInviting = false;
        pkSeconds = 0;
    }

    /**
     * Withdraws this side's current PK or invite. pkType 6 selects the cancel-match endpoint and
     * every other type selects the cancel-PK endpoint; pkType itself is also sent as "type". Only
     * a code-200 reply resets the bar.
     */
    public void cancelPk() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("type", pkType);
        final String url = pkType == 6 ? "https://api.live.example/live/roompk/cancelmatch"
                : "https://api.live.example/live/roompk/cancelPk";
        httpClient.postSigned(url, requestParams,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                Logger.logError("PK--PK关闭" + rawJsonResponse);
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            resetPkState();
                            ToastUtils.showToast(context, "取消成功");
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    /**
     * Returns 0 until the friend list has been fetched successfully.
     */
    public int getFriendCount() {
        return friendCount;
    }

    public int getReceiveFriendPk() {
        return receiveFriendPk;
    }

    public void setReceiveFriendPk(int receiveFriendPk) {
        this.receiveFriendPk = receiveFriendPk;
    }

    /**
     * Sends an invite of fixed type 3. On code 200 it records pkType 3, so bindPkViews shows the
     * gift mark and cancelPk uses the cancel-PK endpoint, and starts the bar with the begin-token
     * image.
     */
    public void sendNormalPkInvite(final boolean isPkBiSheng) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("type", 3);
        httpClient.postSigned("https://api.live.example/live/roompk/sendPkInvite", requestParams,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                Logger.logError("PK--普通PK开始" + rawJsonResponse);
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            pkType = 3;
                            // false selects the begin-token image rather than the invite token.
                            startPkInviteCountdown(false);
                            ToastUtils.showToast(context, "发起PK成功");
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel aPKlevel = null;
                try {
                    aPKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");

                }
                return aPKlevel;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    public void setAllowPkInvite(boolean allowPkInvite) {
        this.allowPkInvite = allowPkInvite;
    }

    /**
     * Supplies the data that startPkMatch checks and that the broadcast receiver updates.
     */
    public void setPkData(PKData pkData) {
        this.pkData = pkData;
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
    }

    /**
     * Wires the popup each time it is shown. It sets up the timed token hint, hides the running
     * marks and then shows the one that matches pkType when pkState is 101, and registers this
     * controller as the click listener for every entry.
     */
    private void bindPkViews(View view) {

        /**
         * 礼物比拼
         */
        final View giftFinalsItem = view.findViewById(R.id.rl_pk_gift_finals);
        /**
         * 联屏对抗
         */
        final View videoConfrontItem = view.findViewById(R.id.rl_pk_video_confront);
        /**
         * mvp 激战
         */
        final View mvpConfrontItem = view.findViewById(R.id.rl_pk_mvp_confront);
        /**
         * pk记录
         */
        final View recordItem = view.findViewById(R.id.pk_record);
        /**
         * pk 帮助
         */
        final View helpItem = view.findViewById(R.id.pk_help);

        View giftFinalsBeging = view.findViewById(R.id.gift_finals_beging); // PK开始
        View giftConfrontBeging = view.findViewById(R.id.gift_confront_beging);
        View giftMvpBeging = view.findViewById(R.id.gift_mvp_beging);
        View giftRankingBeging = view.findViewById(R.id.gift_ranking_beging);

        blackListTokenBg = view.findViewById(R.id.iv_black_list_token_bg);
        // When the hint flag is on, the background stays visible as laid out and message 2 hides
        // it after 4 seconds. When the flag is off, it is hidden at once.
        if (authChecker.getBlacklistToken()) {
            timerHandler.sendEmptyMessageDelayed(2, 4 * 1000);
        } else {
            ViewUtils.setVisibilityOrToggle(blackListTokenBg, View.INVISIBLE);
        }

        giftFinalsBeging.setVisibility(View.INVISIBLE); // 先全部隐藏，根据状态选择性显示
        giftConfrontBeging.setVisibility(View.INVISIBLE);
        giftMvpBeging.setVisibility(View.INVISIBLE);
        // Maps the PK type to its mark: 3 shows the gift mark, 9 or 10 the linked-screen mark, 31
        // or 32 the MVP mark and 6 the ranking mark. Any other type shows none of the first three
        // marks.
        if (pkState == 101) { // pking
            if (pkType == 3) {// 普通PK显示礼物比拼标记
                giftFinalsBeging.setVisibility(View.VISIBLE);
                giftConfrontBeging.setVisibility(View.INVISIBLE);
                giftMvpBeging.setVisibility(View.INVISIBLE);
                giftRankingBeging.setVisibility(View.INVISIBLE);
            } else if (pkType == 10 || pkType == 9) // 联屏对抗
            {
                giftFinalsBeging.setVisibility(View.INVISIBLE);
                giftConfrontBeging.setVisibility(View.VISIBLE);
                giftMvpBeging.setVisibility(View.INVISIBLE);
                giftRankingBeging.setVisibility(View.INVISIBLE);
            } else if (pkType == 31 || pkType == 32) // mvp激战
            {
                giftFinalsBeging.setVisibility(View.INVISIBLE);
                giftConfrontBeging.setVisibility(View.INVISIBLE);
                giftMvpBeging.setVisibility(View.VISIBLE);
                giftRankingBeging.setVisibility(View.INVISIBLE);
            }
            else if (pkType == 6) // 匹配PK
            {
                giftFinalsBeging.setVisibility(View.INVISIBLE);
                giftConfrontBeging.setVisibility(View.INVISIBLE);
                giftMvpBeging.setVisibility(View.INVISIBLE);
                giftRankingBeging.setVisibility(View.VISIBLE);
            }

        }
        helpItem.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        giftFinalsItem.setOnClickListener(this);
        videoConfrontItem.setOnClickListener(this);
        mvpConfrontItem.setOnClickListener(this);
        view.findViewById(R.id.iv_black_list_token_ico).setOnClickListener(this);

    }


    /**
     * Checks run in a fixed order, and the first one that fails shows its notice and returns: a PK
     * already running (state 101), an invite pending, sticker punishment, then is_bhouse equal to
     * 1. The last two are checked only when pkData is set. Only after all of them pass is the
     * dialog for the requested mode opened.
     */
    private void startPkMatch(int pkModeOne, boolean isRanking) {

        if (pkState == 101) { // Pking
            ToastUtils.showToastWithFallback(context, "您正在进行PK");
            return;
        } else if (isPkInviting) {
            ToastUtils.showToastWithFallback(context, "您正在发起PK");
            return;
        }

        if ((pkData != null) && (pkData.getIs_sticker() == 1)) {
            ToastUtils.showToastWithFallback(context, "贴纸惩罚中");
            return;
        }
        if ((pkData != null) && (pkData.getIs_bhouse().equals(1))) {
            ToastUtils.showToastWithFallback(context, "小黑屋中不可PK");
            return;
        }

        switch (pkModeOne) {
            case 1:// 礼物比拼
                PkDialogs.showGiftRaceDialog(popupWindow, context, anchorView, this, isRanking);
                break;
            case 2:// 联屏对抗
                PkDialogs.showLianPingDialog(popupWindow, context, anchorView, this);
                break;
            case 3:// 高级pk
                PkDialogs.showMvpGameDialog(popupWindow, context, anchorView, this);
            default:
                break;
        }
    }

    /**
     * Zero-based page index for record requests. It is reset on a first load and again when the
     * record dialog is dismissed.
     */
    int pageNo = 0;

    /**
     * Requests one page of PK records. A first load uses page 0 and each later call moves to the
     * next page. A reply with code 200 either adds rows to the dialog already showing or opens a
     * new dialog with the totals and this page's list. A failed request does nothing.
     */
    public void loadPkRecords(final boolean isFirstLoad, final PkRecordAdapter2 adapter) {
        if (isFirstLoad) {
            pageNo = 0;
        } else {
            pageNo++;
        }
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        // URL encoding is turned off on this client before the page parameter is added.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.add("page", "" + pageNo);
        httpClient.getSigned("https://api.live.example/live/roompk/anchorPkList", requestParams,
                new BaseJsonHttpResponseHandler<PKRecord>() {
            @Override
            protected PKRecord parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKRecord pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, PKRecord.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return pKlevel;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  PKRecord response) {
                if (response != null && response.getCode() == 200) {
                    Logger.logError("打印长度" + rawJsonResponse);
                    String succPkNum = response.getData().getSuccPkNum();
                    String succPkPro = response.getData().getSuccPkPro();
                    String totalPkNum = response.getData().getTotalPkNum();

                    List<PKRecord.PkRecordInfo> list = response.getData().getPkList();
                    if ((pkDialog != null) && pkDialog.isShowing()) {
                        // While the dialog is showing, a reply is added to the adapter only once
                        // pageNo is 2 or more. An empty page there shows the end-of-list notice
                        // instead.
                        if (pageNo > 1) {
                            if (adapter != null) {
                                if (list.size() > 0) {
                                    adapter.addRecords(list); // 更新adapter
                                } else {
                                    ToastUtils.showToastWithFallback(context, "已经到底了");
                                }
                            }
                        }
                    } else {
                        // Created once and reused by every later record dialog. isTapThrottled600
                        // drops load-more events that come too close together, so a burst of
                        // scroll events does not request several pages.
                        if (scrollListener == null) {
                            scrollListener = new LoadMoreListener() {
                                @Override
                                public void onLoadMore(PkRecordAdapter2 adapter) {
                                    Logger.logError("Scroll to the listview last item22222");

                                    if (CommonUtils.isTapThrottled600()) {
                                        return;
                                    }

                                    loadPkRecords(false, adapter);
                                }
                            };
                        }
                        // Reached on any successful reply while no dialog is showing, so the new
                        // dialog is filled with whatever page that reply carried.
                        pkDialog = PkDialogs.showPkRecordDialog(popupWindow, context, anchorView,
                                list, succPkNum, succPkPro, totalPkNum, scrollListener);
                    }
                }

                // A dismiss listener is set after every reply, replacing the previous one, so
                // closing the dialog always sets pageNo back to 0 for the next opening.
                if (pkDialog != null) {
                    pkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pageNo = 0;
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, PKRecord errorResponse) {
            }
        });
    }

    /**
     * Passed to the record dialog; the dialog reports the adapter that the next page should be
     * added to.
     */
    interface LoadMoreListener {
        void onLoadMore(PkRecordAdapter2 adapter);
    }

    /**
     * Returns true, which onReceiverReady checks before unregistering the receiver.
     */
    @Override
    public boolean shouldRegister() {
        return true;
    }

    /**
     * Adds the two actions that onReceive handles, on top of the ones the base class sets up.
     */
    @Override
    public void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        intentFilter.addAction("end_the_pk");
        intentFilter.addAction("pk_immortal_water_visible");
    }

    @Override
    public void onPkResponse(String action, boolean fromResume) {
    }

    /**
     * Turns acceptance of friend PK invites on or off by calling one of two endpoints. On code 200
     * it shows or hides stateView to match and shows a notice through the application context.
     * receiveFriendPk is not changed here.
     */
    public void toggleFriendInvite(final boolean isChecked, final View stateView) {
        String url = isChecked ? "https://api.live.example/live/roompk/openFriendInvitePk"
                : "https://api.live.example/live/roompk/closeFriendInvitePk";
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.getSigned(url,                null, new BaseJsonHttpResponseHandler<AnchorPKlevel>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, AnchorPKlevel errorResponse) {
                        CommonUtils.showCustomToast("连接超时！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          AnchorPKlevel response) {
                        Logger.logError("PK--开始匹配" + rawJsonResponse);
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("message");
                                if (code == 200) {
                                    if (isChecked) {
                                        stateView.setVisibility(View.VISIBLE);
                                        ToastUtils.showToast(NineShowApplication.appContext, "接受好友邀请已开启");
                                    } else {
                                        stateView.setVisibility(View.INVISIBLE);
                                        ToastUtils.showToast(NineShowApplication.appContext, "接受好友邀请已关闭");
                                    }
                                } else {
                                    CommonUtils.showCustomToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showCustomToast("数据解析出错");
                            }
                        } else {
                            CommonUtils.showCustomToast("服务端异常！");
                        }
                    }

                    @Override
                    protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        AnchorPKlevel pKlevel = null;
                        try {
                            pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "数据解析异常，请重试");
                        }
                        return pKlevel;
                    }
                }
        );
    }

    /**
     * Asks the server whether anchor rid may be invited. Only a code-200 reply goes on to the
     * punishment dialog, which receives the invite dialog, the location id and the rid; any other
     * code shows the server's message.
     */
    private void checkAppointedAnchor(final AlertDialog ad, final int locationId, final int rid) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        httpClient.getSigned("https://api.live.example/live/roompk/checkAppointAnchor", params,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            PkDialogs.showPunishDialog(ad, context, locationId, PkController.this, rid);
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

    /**
     * Works in two modes. Given a ListView, it fills it from the cached friend list and returns
     * without any request, leaving the view untouched if the cache is empty. Given null, it
     * fetches the list and caches it along with friendCount. A tapped row's rid must be a numeric
     * string, because Integer.parseInt throws on anything else.
     */
    public void loadFriendList(final AlertDialog pkInviteFriendDialog, final ListView fListView, final int pkType) {
        final AdapterView.OnItemClickListener listener =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        checkAppointedAnchor(pkInviteFriendDialog, pkType, Integer.parseInt(friendList.get(position).getRid()));
                    }
                };
        if (fListView != null) {
            if (friendList != null && friendList.size() > 0) {
                FriendSelectAdapter fAdapter =
                        new FriendSelectAdapter(context, friendList, listener);
                fListView.setAdapter(fAdapter);
            }
            return;
        }
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.getSigned("https://api.live.example/live/roompk/getPkFriendList",     null, new BaseJsonHttpResponseHandler<FrienfListBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          FrienfListBean response) {
                        Logger.logError("PK--开始获取好友列表" + rawJsonResponse);
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawJsonResponse);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("message");
                                if (code == 200) {
                                    // response is the object from parseResponse. If that returned
                                    // null, getData() throws here and the catch shows the
                                    // parse-error notice, leaving the cache unchanged.
                                    friendList = response.getData();
                                    friendCount = response.getData().size();
                                    FriendSelectAdapter fAdapter =
                                            new FriendSelectAdapter(context, friendList, listener);
                                    if (fListView != null) {
                                        fListView.setAdapter(fAdapter);
                                    }
                                } else {
                                    CommonUtils.showCustomToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showCustomToast("数据解析出错");
                            }
                        } else {
                            CommonUtils.showCustomToast("服务端异常！");
                        }
                    }

                    @Override
                    protected FrienfListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        FrienfListBean pKlevel = null;
                        try {
                            pKlevel = gson.fromJson(rawJsonData, FrienfListBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "数据解析异常，请重试");
                        }
                        return pKlevel;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, FrienfListBean errorResponse) {
                        CommonUtils.showCustomToast("连接超时！");
                    }
                }
        );
    }

    /**
     * Sends an MVP invite to anchor rid. On code 200 the type is recorded in pkType, and the bar
     * starts with the invite-token image for type 32 and the begin-token image for any other type.
     */
    public void sendMvpPkInvite(int rid, final int type, String subject) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);
        requestParams.put("type", type);
        requestParams.put("subject", subject);
        httpClient.postSigned("https://api.live.example/live/roompk/sendMvpPkInvite", requestParams,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                Logger.logError("PK--MVP PK开始" + rawJsonResponse);
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            pkType = type;
                            if (type == 32) {
                                startPkInviteCountdown(true);

                            } else {
                                startPkInviteCountdown(false);
                            }
                            ToastUtils.showToast(context, "发起PK成功");
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }

        });
    }

    /**
     * Sends a linked-screen invite with subject and description. On code 200 it records the type,
     * and the bar starts with the invite-token image for type 10 and the begin-token image for any
     * other type, such as 9.
     */
    public void sendGamePkInvite(int rid, final int type, String subject, String des) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);
        requestParams.put("type", type);
        requestParams.put("subject", subject);
        requestParams.put("des", des);

        httpClient.postSigned("https://api.live.example/live/roompk/sendGamePkInvite", requestParams,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                Logger.logError("PK--游戏PK开始" + rawJsonResponse);
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            pkType = type;
                            if (type == 10) {
                                startPkInviteCountdown(true);

                            } else {
                                startPkInviteCountdown(false);
                            }
                            ToastUtils.showToast(context, "发起PK成功");
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;

            }
        });
    }

    /**
     * Accepts or refuses invite pkid, using a different endpoint for each. Only a successful
     * accept shows a notice; a successful refusal is silent, and a failed one shows the server's
     * message.
     */
    public void respondPkInvite(final String pkid, final Boolean isAccept) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("pkid", pkid);
        String url = isAccept ? "https://api.live.example/live/roompk/acceptPkInvite"
                : "https://api.live.example/live/roompk/refusedPk";
        httpClient.postSigned(url, requestParams,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                Logger.logError("PK--PK是否接受" + rawJsonResponse);
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            if (isAccept) {
                                ToastUtils.showToast(context, "接受成功，开始PK");
                            }
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }
        });
    }

    /**
     * Shows the bar with the token chosen by isAnchor, marks an invite as pending and posts an
     * immediate what 1 tick, so 00:01 appears at once and then advances every second. The close
     * button is re-bound on every call to cancel through cancelPk.
     */
    public void startPkInviteCountdown(Boolean isAnchor) {
        pkPanel.setVisibility(View.VISIBLE);
        if (isAnchor) {
            tokenImage.setBackgroundResource(R.drawable.pk_invite_token);
        } else {
            tokenImage.setBackgroundResource(R.drawable.pk_beging_token);
        }
        isPkInviting = true;
        pkSeconds = 0;
        timerHandler.sendEmptyMessageDelayed(1, 0);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPk();
            }
        });
    }

    /**
     * Builds the label for an incoming invite from its type string and opens the invite dialog,
     * counting down from pkTimeoutSeconds. For example, "6" gets the gift-race label and "32" the
     * MVP label. The returned bean is stored so onPkInviteTimeout can find the dialog by pkid.
     */
    public void addPkRecordItem(String type, String pkid, String nickname, String avatar) {
        // 未识别的类型按联屏对抗显示
        String showPkType = "邀请您进行“<font color='#ff9537'>联屏对抗</font>”pk";
        if (type.equals("9") || type.equals("10")) {
            showPkType = "邀请您进行“<font color='#ff9537'>联屏对抗</font>”pk";
        } else if (type.equals("3") || type.equals("6")) {
            showPkType = "邀请您进行“<font color='#ff9537'>礼物比拼</font>”pk";
        } else if (type.equals("31") || type.equals("32")) {
            showPkType = "邀请您进行“<font color='#ff9537'>MVP激战</font>”pk";
        }
        PkRecordBean pkRecordBean = PkDialogs.showInviteDialog(context, this, avatar, nickname,
                showPkType, pkid, pkTimeoutSeconds);

        pkRecordList.add(pkRecordBean);
    }

    /**
     * Resets this side's own bar, then cancels and removes the stored dialog with a matching pkid,
     * but only if that dialog is still showing; an entry whose dialog is already closed stays in
     * the list.
     */
    public void onPkInviteTimeout(String pkId) {
        Logger.logError("PK超时");
        resetPkState();
        if (pkRecordList.size() > 0) {
            for (int i = 0; i < pkRecordList.size(); i++) {
                if (pkRecordList.get(i).getPkid().equals(pkId)) {
                    if (pkRecordList.get(i).getAlertdialog().isShowing()) {
                        pkRecordList.get(i).getAlertdialog().cancel();
                        pkRecordList.remove(pkRecordList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing and pkid is non-empty. It closes the dialog before
     * the request, so the dialog closes even if the report then fails; a successful report is only
     * logged.
     */
    public void reportPkInviteTimeout(AlertDialog ad, String pkid) {
        if (ad == null || !ad.isShowing() || TextUtils.isEmpty(pkid))
            return;
        ad.cancel();
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkid);
        httpClient.postSigned("https://api.live.example/live/roompk/setPkInviteTimeOut", params,
                new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("message");
                        if (code == 200) {
                            Logger.logError("打印取消成功");
                        } else {
                            CommonUtils.showCustomToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("数据解析出错");
                    }
                } else {
                    CommonUtils.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }

            @Override
            protected AnchorPKlevel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorPKlevel pKlevel = null;
                try {
                    pKlevel = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return pKlevel;
            }
        });
    }

    /**
     * Loads the PK blacklist through HttpUtil with no parameters and shows a loading indicator
     * after the request has been issued. Each of the three callbacks dismisses the indicator. A
     * list with entries gets an adapter that calls back into this controller; an empty result
     * hides the view entirely.
     */
    public void loadBlackList(final ListView listView) { // blacklist
        HashMap<String, String> requestParams = new HashMap<String, String>();
        HttpUtil.getRequest("https://api.live.example/live/roompk/getPkBlackList", new HttpUtil.HttpCallback() {

            @Override
            public void onError(int errorNo, String errorMsg) {
                HttpUtil.dismissLoading();
            }

            @Override
            public <T> void onSuccess(T object, String emptyTip) {
                HttpUtil.dismissLoading();
                blackListBean = (PKAddBlackListItemBean) object;
                if (blackListBean != null && blackListBean.getData().size() > 0) {
                    listView.setAdapter(new PkListAdapters.BlacklistAdapter(context, blackListBean, PkController.this));
                } else {
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEmpty() {
                HttpUtil.dismissLoading();
            }
        }, requestParams, PKAddBlackListItemBean.class);
        HttpUtil.showLoading(context, "正在拉取列表..", true);
    }

    /**
     * A null result reopens the blacklist dialog; anything else replaces the cached blackListBean.
     */
    public void setBlackListData(PKAddBlackListItemBean result) {
        if (result == null) {
            PkDialogs.showBlackListDialog(context, anchorView, popupWindow, this);
        } else {
            blackListBean = result;
        }
    }

    public void searchBlackList(ListView listView, String keyWord) {
        // Keywords shorter than two characters are rejected before any request: "a" only shows the
        // notice, while "ab" goes on to the search.
        if (TextUtils.isEmpty(keyWord) || keyWord.length() < 2) {
            ToastUtils.showToast(context, "关键字不能小于2个喔！");
            return;
        }

        Dialog dialog = CommonUtils.createLoadingDialog(context, "正在搜索...", false);
        requestBlackListSearch(dialog, keyWord, listView);

    }

    /**
     * Searches page 0 of the blacklist and sends the user token when someone is logged in. With no
     * results, the list view is hidden. The loading dialog is closed only in onFailure. A null
     * response in onSuccess is treated as no results.
     */
    private void requestBlackListSearch(final Dialog dialog, String keyWord,
                                        final ListView listView) {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("page", 0);
        requestParams.put("key", keyWord);
        UserBase user = NineShowApplication.currentUser;
        if (user != null) {
            requestParams.put("token", user.getToken());
        }
        httpClient.getSigned("https://api.live.example/live/roompk/searchPkBlcakList", requestParams,
                new BaseJsonHttpResponseHandler<SearchResultInfo>() {
            @Override
            protected SearchResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                SearchResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonData, SearchResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return resultInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  SearchResultInfo response) {
                if (response != null && response.getData() != null && response.getData().getList() != null
                        && response.getData().getList().size() > 0) {
                    BlacklistSearchAdapter fAdapter = new BlacklistSearchAdapter(context, response);
                    listView.setAdapter(fAdapter);
                } else {
                    listView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, SearchResultInfo errorResponse) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                throwable.printStackTrace();
            }
        });
    }



    /**
     * Result helper built by the second constructor and passed into every panel created by
     * dispatchPkMessage; clearPkInfo, showPkMessage and showPkTip call it directly.
     */
    private PkResultManager helper;
    /**
     * Panel for the current PK type family. dispatchPkMessage replaces it only when panelType
     * changes, so consecutive messages of the same family reach the same panel.
     */
    private PkCallback pkCallback;
    //当前pkCallback对应的面板类型
    private int panelType = 0;
    public boolean started = false;
    public int retryCount = 0;

    private GiftEffectHelper listener;
    private RoomInfo roomInfo;
    private View pkView;
    private Fragment fragment;
    private Activity activity;
    private View contentView;
    private View bottomView;

    /**
     * Builds the in-room side: it keeps the views and room, hides pkView until data arrives,
     * starts the initial PK data request and creates the result helper. The context, anchorView
     * and pkPanel used by the setup methods are not set here.
     */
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
        requestPkData();//请求PK数据
        helper = new PkResultManager(activity, roomInfo);
    }

    /**
     * Sends up to three independent broadcasts derived from one PKData: one when sticker
     * punishment is active outside a PK, the sticker status, end time and id when sticker data
     * exists, and one when a PK is in progress (is_pk 1).
     */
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

    /**
     * The Handler only supplies a Message object; nothing is posted to it. The message is handed
     * straight to dispatchPkMessage on the calling thread.
     */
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
            pkCallback.onPkEnd();
        }
    }

    /**
     * Makes the panel's refreshAnchorDomain run at most once per controller, even if tryStartPk is called again after it
     * has started.
     */
    private Boolean hasShown = false;

    /**
     * Needs a panel; without one it reschedules itself through delayHandler.
     */
    public void tryStartPk() {
        if (pkCallback != null) {
            if (!hasShown) {
                pkCallback.refreshAnchorDomain();
            }
            hasShown = true;
        } else {
            // With no panel yet, retries every 3 seconds through delayHandler until a PK message
            // creates one or releaseResources is called.
            delayHandler.sendEmptyMessageDelayed(101, 3000);
        }
    }

    /**
     * Returns false when no panel exists, and otherwise whatever the panel reports.
     */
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
     * For LiveRoomFragment, the result is 1 if the logged-in user's rid matches any rid in the PK
     * result list, compared as strings, and 0 otherwise; for example, a user with rid "88" and
     * result rids 12 and 88 gets 1. LiveRoomFragment2 always passes 1, and any other fragment
     * shows nothing.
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
            pkCallback.resetAnchors();
        }
    }

    /**
     * pk数据
     */
    public void requestPkData() {
        // Loads the PK state of roomInfo's room. A null response is dropped. When a PK is in
        // progress, the fragment's screen type is set first, and the data is dropped if it lists
        // fewer than two users; a null user list still passes. Null data reaches
        // dispatchPkMessage, which ignores it.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        httpClient.getSigned("https://api.liveapp.example/live/roompk/getPkingData", params, new BaseJsonHttpResponseHandler<PKResponse>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                Message message = new Handler().obtainMessage();
                if (response == null) return;
                PKData data = response.getData();
                if (data != null) {
                    if (data.is_pk != 0) {
                        if (fragment != null && fragment instanceof LiveRoomFragment) {
                            ((LiveRoomFragment) fragment).setScreenType(data.is_pk);
                        }
                        if (data.getUser() != null) {
                            // For example, is_pk 1 with a one-element user list returns here, so
                            // no panel is created for that data.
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

            // A failed request leaves the room with no PK panel until a later message arrives.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse response) {

            }
        });
    }

    /**
     * Only what 101 is handled, and it reruns tryStartPk. Because it is a field initializer, it
     * exists before either constructor body runs, so releaseResources can always clear it.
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
            pkCallback.startCountdown(status);
        }
    }

    /**
     * bottomView is replaced before dispatch, so a panel created for this message receives it. A
     * panel that is reused keeps the bottom view it was created with.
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
            pkCallback.onPkResult(pkResult);
        }
    }


    public void showReward(String content, String uid, UserRewardBean userReward) {
        if (pkCallback != null) {
            pkCallback.onRewardUpdated(content, uid, userReward);
        }
    }

    public void showPk() {
        if (pkCallback != null) {
            pkCallback.refreshAnchorDomain();
        }
    }

    /**
     * PK分发
     */
    private void dispatchPkMessage(Message message) {
        // A missing data object ends the dispatch before any broadcast is sent.
        if (message.obj == null) {
            return;
        }
        PKData data = (PKData) message.obj;
        sendPkBroadcasts(data);
        // Types 9 and 10 use PkPanel (tag 1001), 31 and 32 use PkBattleView2 (tag 1003), and 3
        // uses PkAnchorPanel (tag 1004) but only when pkView exists. Other types, such as 6, get
        // only the broadcasts sent above. Only the 9/10 and 31/32 families also pin the opponent's
        // video through controlPkScreens.
        switch (data.getType()) {
            case 10:
            case 9:
                if (pkCallback == null || panelType != 1001) {
                    pkCallback = new PkPanel(activity, contentView, fragment, roomInfo, bottomView, helper);
                }
                panelType = 1001;
                pkCallback.sendMessage(message);
                controlPkScreens(data);
                break;
            case 3:
                if (pkView != null) {
                    if (pkCallback == null || panelType != 1004) {
                        pkCallback = new PkAnchorPanel(activity, fragment, pkView, roomInfo, bottomView, helper);
                    }
                    panelType = 1004;
                    pkCallback.sendMessage(message);
                }
                break;
            case 31:
            case 32:
                if (pkCallback == null || panelType != 1003) {
                    pkCallback = new PkBattleView2(activity, contentView, fragment, roomInfo, bottomView, helper);
                }
                panelType = 1003;
                pkCallback.sendMessage(message);
                controlPkScreens(data);
                break;
        }
    }

    /**
     * Forwards the flag unchanged as the panel's attention-hidden setting; with no panel it does
     * nothing.
     */
    public void setPkEnabled(boolean enable) {
        if (pkCallback != null) {
            pkCallback.setAttentionHidden(enable);
        }
    }

    /**
     * 控制pk房间视频固定
     */
    public void controlPkScreens(PKData data) {
        // Nothing is sent without a user list with at least one entry and a logged-in user.
        if (data.getUser() == null || data.getUser().size() <= 0 || NineShowApplication.currentUser == null) {
            return;
        }
        // Sends the room id, stream id and os of the first listed user whose uid differs from the
        // logged-in user, then stops. With users [self, opponent], only the opponent's stream is
        // broadcast; if every entry matches the logged-in user, nothing is sent.
        for (int i = 0; i < data.getUser().size(); i++) {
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
