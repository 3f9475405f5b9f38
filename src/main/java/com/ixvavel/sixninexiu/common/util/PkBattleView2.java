/*
 * Shows a live-room PK battle between two anchors as a panel placed inside a container view. Data
 * comes in through the PkCallback methods and through handler messages. Each update sets the
 * shared state: the anchor list (index 0 is our side, index 1 the opponent), the two price totals
 * and three second counters. A single Handler ticks these counters to drive each stage in turn:
 * the PK countdown, then the result, then an optional MVP choice, then the punishment countdown,
 * then teardown. Signed HTTP requests load the punishment texts, the follow state, the MVP reward
 * ranks and user info, and submit the chosen punishment. The layout must be inflated before any
 * counter or score can be drawn.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorPKlevel;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.PkUserThmeBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.bean.UserRewardInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.PkCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.ColorTypeEnum;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.OrienTation;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.PKTypeEnum;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils.UserNumber;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.bugly.crashreport.CrashReport;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A broadcast panel that the room fragment also drives as a PkCallback. Most state changes reach
 * it as PKData, either directly or posted through sendMessage.
 */
public class PkBattleView2 extends BaseBroadcastPanel implements View.OnClickListener, PkCallback {
    /**
     * Supplies the rid used to pick the opponent anchor, the uid compared with the MVP, and the
     * artist uid used to find our side in reward responses.
     */
    private RoomInfo roomInfo;

    /**
     * Null until inflatePkView runs for the first time. Every view field found inside it stays
     * null until then, which is why the helpers below check for null.
     */
    private View pkLayout;

    private ImageView anchorAvatarOne;
    private ImageView anchorAvatarTwo;
    private ImageView drawImage;
    private TextView themeText;
    private TextView timeText;
    private ImageView closeButton;
    private View timerSchedule;
    private TextView rankTextOne;
    private TextView rankTextTwo;
    private ProgressBar progressBar;
    private RelativeLayout tipsLayout;
    private RelativeLayout rankLayout;
    private TextView degreeText;
    private ImageView countdownImage;
    private PkResultManager dialogHelper;
    /**
     * The hosting fragment, cast to ChatEventListener. It receives close, follow and profile taps,
     * chat and PK-entry enabling, video display and sticker clearing.
     */
    private ChatEventListener roomControl;

    /**
     * The anchor that profile and follow taps act on. It is set when the opponent stream changes,
     * or directly to anchors[1] in mic mode.
     */
    private PKAnchorInfo currentAnchor;

    private RelativeLayout container;

    private Context context;
    /**
     * Filled from PKData users in the order the server sends them. updateScores and showPkResult
     * treat entry 0 as our side and entry 1 as the opponent.
     */
    private List<PKAnchorInfo> anchors = new ArrayList<>();

    /**
     * Message codes for the handler below. Only MSG_PK_DATA carries an object (a PKData in obj);
     * the others are plain ticks or delayed triggers.
     */
    private final int MSG_PK_DATA = 0x01;
    private final int MSG_COUNTDOWN = 0x03;
    private final int MSG_PUNISH_COUNTDOWN = 0x06;
    private final int MSG_MVP_COUNTDOWN = 0x04;
    private final int MSG_RESET = 0x07;
    private final int MSG_SHOW_RESULT = 0x02;

    /**
     * PK倒计时秒数
     */
    private int countdownSeconds;

    /**
     * 惩罚倒计时秒数
     */
    private int punishSeconds;

    /**
     * 惩罚描述
     */
    private String punishDesc;

    /**
     * mvp选择惩罚倒计时秒数
     */
    private int mvpSeconds;

    /**
     * Widgets of the separate anchor info header, bound in bindAnchorInfo rather than found inside
     * pkLayout.
     */
    private TextView anchorNameText;
    private TextView micPkText;
    private ImageView rankIcon;
    private TextView selectPunishment;

    private View attentionButton;

    private View anchorInfoHeader;
    private View anchorInfoView;

    private AlertDialog punishDialog;

    private String pkId;
    /**
     * 1 when the PK runs over a mic link. refreshAnchorDomain then does nothing, because the
     * opponent is shown from anchors[1] directly.
     */
    private int isMic = 0;
    /**
     * Null, empty or "0" all mean no MVP yet. Until an MVP exists, showRewardDialogs repaints the
     * top-three avatar rows itself.
     */
    private String mvpUid = null;

    /**
     * Totals parsed from the anchors' string prices with Integer.valueOf, so a non-numeric total
     * throws NumberFormatException.
     */
    private int selfPrice;
    private int opponentPrice;
    //-1表示还未出结果，否则为我方结果：0平局，1我方胜，2对方胜
    private int winSide = -1;


    /**
     * Becomes true once an opponent stream URL has been handed to the fragment. isPkRunning
     * reports it.
     */
    public boolean domainChanged = false;
    /**
     * The last stream URL sent to the fragment. Comparing against it stops the same stream from
     * being re-sent on every refresh.
     */
    private String currentDomain = "";

    //mvp 打赏惩罚
    private View selfMvpLayout;
    /**
     * Shown in place of the first number badge on a side when that side is painted with the MVP
     * color type.
     */
    private View opponentMvpLayout;
    private TextView selfNumberOne;
    private TextView selfNumberTwo;
    private TextView selfNumberThree;
    private TextView opponentNumberOne;
    private TextView opponentNumberTwo;
    private TextView opponentNumberThree;
    private ImageView selfHeadOne;
    private ImageView selfHeadTwo;
    private ImageView selfHeadThree;
    private ImageView opponentHeadOne;
    private ImageView opponentHeadTwo;
    private ImageView opponentHeadThree;
    private ImageView selfBorderOne;
    private ImageView selfBorderTwo;
    private ImageView selfBorderThree;
    private ImageView opponentBorderOne;
    private ImageView opponentBorderTwo;
    private ImageView opponentBorderThree;
    /**
     * Null until loadPunishList succeeds; each successful load replaces it.
     */
    private ArrayList<String> punishList;
    /**
     * Reward lists from the last rank fetch, list0 and list1 of the response. They are handed to
     * PkTeamLayout and cleared at the start of a new PK.
     */
    private ArrayList<PkUserThmeBean> leftThemeList;
    private ArrayList<PkUserThmeBean> rightThemeList;
    /**
     * The side (LEFT or RIGHT) on which showRewardDialogs last found our anchor's list, or
     * EXCEPTION when neither matched.
     */
    private OrienTation orientation;
    private PkTeamLayout pkThemeManager;
    /**
     * Created once, on the first showRewardDialogs call, and reused by every contribution dialog.
     */
    private PunishListener punishCallback;

    /**
     * The measured width of the progress bar. It is 0 until a posted runnable reads it after
     * layout.
     */
    private int progressBarWidth = 0;


    /**
     * The fragment must be a LiveRoomFragment2 or a LiveRoomFragment; any other type fails at the
     * cast. anchorInfoView may be null, in which case the header widgets stay unbound.
     */
    public PkBattleView2(final Activity context, View roomView, Fragment mFragment, RoomInfo roomInfo, View anchorInfoView,
                         PkResultManager dialogHelper) {
        this.roomInfo = roomInfo;
        if (mFragment instanceof LiveRoomFragment2) {
            roomControl = (LiveRoomFragment2) mFragment;
        } else {
            roomControl = (LiveRoomFragment) mFragment;
        }
        this.context = context;
        this.container = (RelativeLayout) roomView;
        this.dialogHelper = dialogHelper;
        bindAnchorInfo(anchorInfoView);
        this.anchorInfoView = anchorInfoView;
        // num 0 only caches the punishment texts, so the select dialog can usually open at once
        // when tapped.
        loadPunishList(0);
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_pk:
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                StatisticsUtil.trackEvent("9284 ");
                // The header widgets are hidden here at once instead of waiting for the fragment
                // to report the close.
                roomControl.onCloseClicked(v);
                ViewUtils.setVisibilityOrToggle(closeButton, View.GONE);
                ViewUtils.setVisibilityOrToggle(attentionButton, View.GONE);
                ViewUtils.setVisibilityOrToggle(anchorInfoHeader, View.INVISIBLE);
                break;
            case R.id.select_punishment:
                // If the texts are not loaded yet, loadPunishList(1) fetches them and opens the
                // select dialog itself on success; the toast covers the wait.
                if (punishList == null || punishList.size() == 0) {
                    loadPunishList(1);
                    ToastUtils.showToastWithFallback(context, "初始化PK惩罚列表中,请稍候！");
                } else {
                    PkResultManager.showPunishSelectDialog(context, punishList, this);
                }
                break;
            // Slots 1–3 ask for the left side's top ten and slots 4–6 for the right side's. A
            // non-EXCEPTION orientation means showRewardDialogs only opens the dialog and skips
            // the MVP theme rebuild.
            case R.id.rl_mvp_1:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.LEFT);
                break;
            case R.id.rl_mvp_2:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.LEFT);
                break;
            case R.id.rl_mvp_3:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.LEFT);
                break;
            case R.id.rl_mvp_4:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.RIGHT);
                break;
            case R.id.rl_mvp_5:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.RIGHT);
                break;
            case R.id.rl_mvp_6:
                fetchMvpRewardRank(UserNumber.TEN, OrienTation.RIGHT);
                break;
            case R.id.tv_pk_anchor_nickname:
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                roomControl.openAnchorProfile(currentAnchor);
                StatisticsUtil.trackEvent("920001");
                break;
            case R.id.tv_pk_anchor_attention:
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                roomControl.onFollowClicked(v, currentAnchor);
                StatisticsUtil.trackEvent("920002");
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if ("action_closeing_liveroom".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            onReceiverReady();
        }
    }

    /**
     * A null result list counts as valid. With two or more entries, the PK is invalid if entry 0
     * has is_bhouse 1, or if both results are 2. For example, results [2,2] give false and [1,2]
     * give true; a single entry gives true.
     */
    public boolean isPkValid(PKResult result) {
        List<PKAnchorResult> pkresults = result.getPkresult();
        if (pkresults == null) {
            return true;
        }
        if (pkresults.size() > 1) {
            if (pkresults.get(0).getIs_bhouse() == 1) {
                return false;
            }
            //双方结果均为2时视为无效PK
            int result1 = pkresults.get(0).getResult();
            int result2 = pkresults.get(1).getResult();
            if (result1 == result2 && result1 == 2) {
                return false;
            }
        }
        return true;
    }


    /**
     * 初始化文字描述选项
     */
    public void loadPunishList(final int num) {
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveroom.example/live/roompk/getPkDesList", new NSRequestParams(), new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            String data = jsonObject.optString("data");
                            // On code 200, the data field is parsed as a string array and replaces
                            // any earlier list. Other codes toast the server's message, and a
                            // parse error toasts a generic text.
                            punishList = (ArrayList<String>) new Gson().fromJson(data, new TypeToken<List<String>>() {
                            }.getType());
                            if (num == 1) {
                                PkResultManager.showPunishSelectDialog(context, punishList, PkBattleView2.this);
                            }
                        } else {
                            CommonUtils.showCustomToast(message);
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
                AnchorPKlevel response = null;
                try {
                    response = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }


    @Override
    public void configureFilter(IntentFilter actions) {
        super.configureFilter(actions);
        actions.addAction("action_closeing_liveroom");
    }

    //刷新对方主播信息及视频地址
    @Override
    public void refreshAnchorDomain() {
        PKAnchorInfo anchorInfo = null;
        if (isMic == 1) {
            return;
        }
        if (anchors.size() > 0) {
            for (int i = 0; i < anchors.size(); i++) {
                if (roomInfo.getRid() != anchors.get(i).getRid()) {
                    anchorInfo = anchors.get(i);
                    break;
                }
            }
            if (anchorInfo != null) {
                PKAnchorInfo finalAnchorInfo = anchorInfo;
                updateAnchorInfo(finalAnchorInfo);
                String videoRtmp = buildVideoUrl(finalAnchorInfo.getDomain());
                // Without this check, each refresh would restart the same opponent stream and
                // repeat the follow request.
                if (!currentDomain.equals(videoRtmp)) {
                    onDomainChanged(finalAnchorInfo, videoRtmp);
                    currentDomain = videoRtmp;
                    fetchFollowState(finalAnchorInfo);
                    domainChanged = true;
                }

            }

        }
    }

    /**
     * 获取主播的关注状态
     */
    private void fetchFollowState(PKAnchorInfo anchorInfo) {
        if (anchorInfo == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", anchorInfo.getRid());
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveroom.example/v2/room_userlist/getFollowData", params, new BaseJsonHttpResponseHandler<PKAttentionResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKAttentionResult response) {
                if (response == null || response.getCode() != 200) {
                    return;
                }
                if (response.getData().getIsFollow() == 1) {
                    setFollowState(true);
                } else {
                    setFollowState(false);
                }
            }

            @Override
            protected PKAttentionResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKAttentionResult response = null;
                try {
                    response = gson.fromJson(rawJsonData, PKAttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A failed parse and a failed request both show the same toast, through the
                    // application context.
                    ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, PKAttentionResult errorResponse) {
                ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
            }
        });

    }

    /**
     * The follow button is gone when the user already follows the anchor and visible otherwise. It
     * does nothing before bindAnchorInfo has found the button.
     */
    public void setFollowState(boolean isFollow) {
        if (attentionButton != null) {
            if (isFollow) {
                ViewUtils.setVisibilityOrToggle(attentionButton, View.GONE);
            } else {
                ViewUtils.setVisibilityOrToggle(attentionButton, View.VISIBLE);
            }
        }
    }


    @Override
    public void resetVideoUrl() {
        currentDomain = "";
    }

    @Override
    public boolean isPkRunning() {
        return domainChanged;
    }

    /**
     * 根据domain获取pk的视频流地址
     */
    private String buildVideoUrl(Domain domain) {
        String rtmpPcUrl = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            rtmpPcUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return rtmpPcUrl;
    }


    /**
     * 隐藏对方主播信息相关控件
     */
    @Override
    public void hideAll() {
        ViewUtils.setVisibilityAll(attentionButton, closeButton, anchorNameText, micPkText, View.GONE);
        ViewUtils.setVisibilityOrToggle(anchorInfoHeader, View.INVISIBLE);
    }


    @Override
    public void onPkData(PKData pkData) {
        if (pkData.getIs_pk() == 3) {
            //惩罚阶段
            mvpSeconds = 0;
            handler.removeMessages(MSG_MVP_COUNTDOWN);
            punishDesc = pkData.getDes();
            showPkResult(true, null);
            ViewUtils.setVisibilityAll(pkLayout, anchorInfoHeader, View.VISIBLE);
            handler.removeMessages(MSG_PUNISH_COUNTDOWN);
            handler.sendEmptyMessage(MSG_PUNISH_COUNTDOWN);
            handler.removeMessages(MSG_COUNTDOWN);
            roomControl.setChatEnabled(false);
            roomControl.setPkLayoutEnabled(false);
            return;
        } else if (pkData.getIs_pk() == 1) {
            // A new PK drops the previous reward lists and side, so that stale contributors are
            // not repainted.
            leftThemeList = null;
            rightThemeList = null;
            orientation = OrienTation.EXCEPTION;
        }
        pkId = pkData.getPkid();
        if (!TextUtils.isEmpty(pkData.getMvpuid())) {
            mvpUid = pkData.getMvpuid();
        }
        // Loads the top three contributors for the avatar rows. The request is asynchronous and
        // uses the pkId set just above.
        fetchMvpRewardRank(UserNumber.THREE, OrienTation.EXCEPTION);
        isMic = 0;
        // Inflation must come first because bindRightViews needs pkLayout. Both calls also reset
        // the team rows to their default look.
        inflatePkView();
        bindRightViews(pkLayout);
        // With fewer than two users, the data is reported as a caught exception and nothing is
        // drawn beyond the freshly reset layout.
        if (pkData.getUser() != null && pkData.getUser().size() > 1) {
            anchors.clear();
            anchors.addAll(pkData.getUser());
            isMic = pkData.getIsMic();
            selfPrice = Integer.valueOf(anchors.get(0).getTotalprice());
            opponentPrice = Integer.valueOf(anchors.get(1).getTotalprice());
            // -2 recomputes the bar from the two totals just parsed, without reading the list
            // again.
            updateScores(-2);
            countdownSeconds = pkData.getRemaintime();
            punishSeconds = pkData.getPunishtime();
            mvpSeconds = pkData.getMvpsettime();
            ViewVisibilityUtils.setVisible(anchorInfoHeader);
            //连麦状态隐藏关闭按钮
            if (pkData.getIsMic() == 1) {
                currentAnchor = anchors.get(1);
                fetchFollowState(anchors.get(1));
                updateAnchorInfo(anchors.get(1));
                ViewUtils.setVisibilityOrToggle(closeButton, View.GONE);
            }

            //已处于结束状态：进入MVP选择或惩罚倒计时
            if (pkData.getState() != null && pkData.getState().equals("3")) {
                if (pkLayout != null) {
                    showPkResult(true, null);
                    ViewUtils.setVisibilityAll(pkLayout, anchorInfoHeader, View.VISIBLE);
                    roomControl.setChatEnabled(false);
                    roomControl.setPkLayoutEnabled(false);
                    if (mvpSeconds != 0) {
                        handler.removeMessages(MSG_MVP_COUNTDOWN);
                        handler.sendEmptyMessage(MSG_MVP_COUNTDOWN);
                    } else {
                        punishDesc = pkData.getDes();
                        handler.removeMessages(MSG_PUNISH_COUNTDOWN);
                        handler.sendEmptyMessage(MSG_PUNISH_COUNTDOWN);
                        handler.removeMessages(MSG_COUNTDOWN);
                    }
                }
                return;
            }

            // A null timeText means inflation did not happen (no container), so there is nothing
            // to count down on.
            if (timeText == null) {
                return;
            }

            timeText.setText(CommonUtils.formatMinuteSecond(countdownSeconds));
            if (!TextUtils.isEmpty(pkData.getSubject())) {
                themeText.setText(pkData.getSubject());
            }
            // Starts the once-per-second PK countdown, and blocks chat and the PK entry while the
            // battle runs.
            if (pkLayout != null) {
                ViewVisibilityUtils.setVisible(pkLayout);
                handler.removeMessages(MSG_COUNTDOWN);
                handler.sendEmptyMessage(MSG_COUNTDOWN);
                roomControl.setChatEnabled(false);
                roomControl.setPkLayoutEnabled(false);
            }
        } else {
            CrashReport.postCatchedException(new Exception(" pk数据异常" + pkData.toString()));
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PK_DATA:
                    // A message whose obj has a nonzero is_pk goes to onPkData, and is_pk 0 tears
                    // the panel down. A null obj is ignored.
                    if (msg.obj != null && ((PKData) msg.obj).is_pk != 0) {
                        PKData pkData = (PKData) msg.obj;
                        onPkData(pkData);
                    } else if (msg.obj != null && ((PKData) msg.obj).is_pk == 0) {
                        //is_pk为0时结束PK展示
                        PkBattleView2.this.hideAll();
                        PkBattleView2.this.hideView();
                        roomControl.setPkLayoutEnabled(true);
                    }
                    break;
                case MSG_COUNTDOWN:
                    updateCountdown();
                    break;
                case MSG_PUNISH_COUNTDOWN:
                    // The fixed label is replaced by punishDesc on every tick that still has time
                    // left, so it only remains on the final, closing tick.
                    ViewUtils.setText(degreeText, "惩罚时间");
                    // The count includes zero: with punishSeconds 3 the panel shows 3, 2, 1 and 0,
                    // and the fifth tick runs the teardown branch.
                    if (punishSeconds >= 0) {
                        ViewUtils.setText(degreeText, punishDesc);
                        ViewUtils.setVisibilityAll(themeText, timeText, View.VISIBLE);
                        ViewUtils.setVisibilityOrToggle(selectPunishment, View.GONE);
                        ViewUtils.setVisibilityOrToggle(selectPunishment, View.INVISIBLE);
                        ViewUtils.setText(timeText, CommonUtils.formatMinuteSecond(punishSeconds));
                        punishSeconds--;
                        handler.removeMessages(MSG_PUNISH_COUNTDOWN);
                        handler.sendEmptyMessageDelayed(MSG_PUNISH_COUNTDOWN, 1000);
                    } else {
                        // End of punishment: the MVP is cleared, the end-of-PK broadcast is sent,
                        // the panel is hidden, the PK entry is re-enabled and the video is paused.
                        // A loss (winSide 2) also sends one extra broadcast.
                        mvpUid = null;
                        BroadcastManager.getInstance().sendBroadcast("end_the_pk");
                        PkBattleView2.this.hideAll();
                        PkBattleView2.this.hideView();
                        roomControl.setPkLayoutEnabled(true);
                        if (winSide == 2) {
                            BroadcastManager.getInstance().sendBroadcast("pk_immortal_water_visible");
                        }
                        pauseVideoScreen();
                        leftThemeList = null;
                        rightThemeList = null;
                    }
                    break;
                case MSG_MVP_COUNTDOWN:
                    ViewUtils.setText(degreeText, "选择惩罚");
                    // Counts down to zero in the same way as the punishment timer. When the MVP
                    // time runs out, nothing here moves on; the punishment phase begins when
                    // onPkData receives is_pk 3.
                    if (mvpSeconds >= 0) {
                        ViewVisibilityUtils.setGone(themeText);
                        ViewVisibilityUtils.setGone(countdownImage);
                        ViewVisibilityUtils.setVisible(timeText);
                        timeText.setText(CommonUtils.formatMinuteSecond(mvpSeconds));
                        mvpSeconds--;
                        handler.sendEmptyMessageDelayed(MSG_MVP_COUNTDOWN, 1000);
                    }
                    break;
                case MSG_SHOW_RESULT:
                    resetAnchors();
                    break;
                // The delayed teardown that showPkResult schedules for draws (10 s) and invalid
                // PKs (3 s).
                case MSG_RESET:
                    PkBattleView2.this.hideAll();
                    PkBattleView2.this.hideView();
                    roomControl.setPkLayoutEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 暂停视频窗口
     */
    private void pauseVideoScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        BroadcastManager.getInstance().sendBroadcast("pk_video_screen_control", bundle);
    }


    /**
     * Above 10 seconds, the time is shown as text with the stage label. At 10 or below, the tips
     * and text are hidden and the digit image from setPkSecondImage is shown instead. For example,
     * 12 and 11 show as text and 10 switches to the image. The tick that shows 0 does not
     * reschedule.
     */
    private void updateCountdown() {
        if (timeText != null) {
            if (countdownSeconds > 10) {
                timeText.setText(CommonUtils.formatMinuteSecond(countdownSeconds));
                degreeText.setText("PK环节");
            } else if (countdownSeconds > 5) {
                ViewVisibilityUtils.setGone(tipsLayout);
                ViewVisibilityUtils.setGone(timeText);
                ViewVisibilityUtils.setVisible(countdownImage);
                Logger.logDebug("打印当前读秒" + countdownSeconds);
                CommonUtils.setPkSecondImage(context, countdownSeconds, countdownImage);
            } else {
                ViewVisibilityUtils.setGone(tipsLayout);
                ViewVisibilityUtils.setGone(timeText);
                ViewVisibilityUtils.setVisible(countdownImage);
                Logger.logDebug("打印当前读秒" + countdownSeconds);
                CommonUtils.setPkSecondImage(context, countdownSeconds, countdownImage);
            }
        } else {
            // If the views are missing, they are inflated so the next tick can draw. The count
            // still goes down on this tick.
            inflatePkView();
        }
        if (countdownSeconds > 0) {
            countdownSeconds--;
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }

    }

    /**
     * Inflates at most once and replaces whatever the container held. Every call resets the panel
     * to its in-progress look: result images, tips and the digit image hidden, time and rank
     * shown, and both team rows back to default.
     */
    private void inflatePkView() {
        if (pkLayout == null && container != null) {
            pkLayout = LayoutInflater.from(context).inflate(R.layout.layout_game_pk, null);
            container.removeAllViews();
            container.addView(pkLayout);
            if (pkLayout == null) {
                return;
            }
            pkLayout.findViewById(R.id.mvp_root).setOnClickListener(this);
            //inflate pk view
            anchorAvatarOne = pkLayout.findViewById(R.id.iv_anchor_1);
            anchorAvatarTwo = pkLayout.findViewById(R.id.iv_anchor_2);
            drawImage = pkLayout.findViewById(R.id.iv_anchor_draw);
            themeText = pkLayout.findViewById(R.id.tv_theme);
            countdownImage = pkLayout.findViewById(R.id.iv_second);
            timeText = pkLayout.findViewById(R.id.tv_time);
            degreeText = pkLayout.findViewById(R.id.tv_drgree);
            progressBar = pkLayout.findViewById(R.id.progress_rank);

            // The bar's width is 0 before layout, so it is read in a posted runnable that runs
            // after the layout pass.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBarWidth = progressBar.getWidth();
                }
            });
            timerSchedule = pkLayout.findViewById(R.id.iv_timer_schedule);
            rankTextOne = pkLayout.findViewById(R.id.tv_rank_1);
            rankTextTwo = pkLayout.findViewById(R.id.tv_rank_2);
            tipsLayout = pkLayout.findViewById(R.id.layout_tips);
            rankLayout = pkLayout.findViewById(R.id.layout_rank);
        }

        ViewUtils.setVisibilityAll(anchorAvatarOne, anchorAvatarTwo, tipsLayout, countdownImage, View.GONE);
        ViewUtils.setVisibilityOrToggle(drawImage, View.INVISIBLE);
        ViewUtils.setVisibilityAll(timeText, rankLayout, View.VISIBLE);
        bindRightViews(pkLayout);
    }

    /**
     * Only hides the layout, so the next PK reuses the same inflated views.
     */
    private void hideView() {
        ViewVisibilityUtils.setGone(pkLayout);
    }

    @Override
    public void startCountdown(int timeInSeconds) {
        handler.removeMessages(MSG_COUNTDOWN);
        countdownSeconds = timeInSeconds - 1;
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    @Override
    public void resetAnchors() {
        anchors.clear();
        hideAll();
    }

    @Override
    public void onRewardUpdated(String uid, String totalPrice, UserRewardBean response) {
        int index = -1;
        for (int i = 0; i < anchors.size(); i++) {
            if (uid.equals("" + anchors.get(i).getUid())) {
                anchors.get(i).setTotalprice(totalPrice);
                index = i;
                break;
            }
        }
        if (index >= 0) {
            updateScores(index);
        }
        if (response != null && response.getRewardList() != null) {
            showRewardDialogs(UserNumber.EXCEPTION, response, OrienTation.EXCEPTION);
        }

    }

    /**
     * 更新双方pk数值
     *
     * @param index 0 更新我方 1 更新对方 -2 只按当前数值刷新
     */
    private void updateScores(int index) {
        if (index == 0) {
            selfPrice = Integer.valueOf(anchors.get(index).getTotalprice());
        } else if (index == 1) {
            opponentPrice = Integer.valueOf(anchors.get(index).getTotalprice());
        }
        int progress = 0;
        if (opponentPrice == 0) {
            if (selfPrice == 0) {
                progress = 50;
            } else {
                progress = 100;
            }
        } else {
            if (selfPrice == 0) {
                progress = 0;
            } else {
                progress = (int) (selfPrice * 1.0 / (selfPrice + opponentPrice) * 100);
            }
        }
        // The animated setProgress overload needs API level 24 (N), so older devices set the value
        // without animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            updateProgress(progress, false);
        } else {
            updateProgress(progress, true);
        }

        if (rankTextOne != null) {
            rankTextOne.setText(Html.fromHtml("我方 " + selfPrice));
        }
        if (rankTextTwo != null) {
            rankTextTwo.setText(Html.fromHtml(opponentPrice + " 对方"));
        }
    }

    @Override
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    @Override
    public void onPkResult(PKResult response) {
        if (response == null || response.getPkresult() == null || response.getPkresult().size() < 2) {
            return;
        }
        for (PKAnchorInfo anchorInfo : anchors) {
            for (PKAnchorResult resultResponse : response.getPkresult()) {
                // Both sides are turned into strings, so the match works whatever numeric or text
                // type each uid has.
                if (("" + anchorInfo.getUid()).equals("" + resultResponse.getUid())) {
                    anchorInfo.setTotalprice(resultResponse.getTotalprice());
                    anchorInfo.setResult(resultResponse.getResult());
                }
            }
        }
        if (anchors.size() >= 2) {
            selfPrice = Integer.valueOf(anchors.get(0).getTotalprice());
            opponentPrice = Integer.valueOf(anchors.get(1).getTotalprice());
        }
        updateScores(-2);
        boolean isValid = isPkValid(response);
        showPkResult(isValid, response);
        // Unlike onPkData, this overwrites mvpUid even with an empty or null value from the
        // result.
        mvpUid = response.getMvpuid();
        showMvpTheme(response.getMvpuid());
    }

    @Override
    public void onPkEnd() {
        roomControl.onCloseClicked(null);
        hideAll();
    }

    @Override
    public void onReceiverReady() {
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    /**
     * Moves the marker's left margin to progress percent of the bar width; for example, width 600
     * and progress 75 give a margin of 450. The cached width is taken when it is still 0 and
     * lowered if the bar has shrunk. Nothing happens until the layout is inflated.
     */
    private void updateProgress(final int progress, final Boolean showAnimation) {
        if (timerSchedule != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerSchedule.getLayoutParams();
            progressBar.post(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void run() {
                    if (progressBarWidth == 0) {
                        progressBarWidth = progressBar.getWidth();
                    } else {
                        if (progressBar.getWidth() < progressBarWidth) {
                            progressBarWidth = progressBar.getWidth();
                        }
                    }
                    layoutParams.setMargins(progress * progressBarWidth / 100, 0, 0, 0);
                    timerSchedule.setLayoutParams(layoutParams);
                    if (progressBar != null) {
                        if (showAnimation) {
                            progressBar.setProgress(progress, showAnimation);
                        } else {
                            progressBar.setProgress(progress);
                        }
                    }
                }
            });
        }
    }

    /**
     * Paints one side's three contributor slots: gray, or yellow for our side and blue for the
     * opponent for DEFAULT and MVP. MVP additionally swaps the first number badge for the MVP
     * layout. Other color types leave the backgrounds unchanged. Avatars are then loaded for up to
     * three entries.
     */
    public void updateTeamTheme(PKTypeEnum pkType, ColorTypeEnum colorType, ArrayList<PkUserThmeBean> userThemeBeans) {
        // The slot views exist only after bindRightViews, so a call that arrives early inflates
        // the layout first.
        if (selfBorderOne == null) {
            inflatePkView();
        }
        if (pkType == PKTypeEnum.ONESELF) {
            if (colorType == ColorTypeEnum.GRAY) {
                setBorderBackground(selfBorderOne, R.drawable.game_pk_ico_border_gray);
                setBorderBackground(selfBorderTwo, R.drawable.game_pk_ico_border_gray);
                setBorderBackground(selfBorderThree, R.drawable.game_pk_ico_border_gray);
                setImageRes(selfHeadOne, R.drawable.game_pk_ico_gray);
                setImageRes(selfHeadTwo, R.drawable.game_pk_ico_gray);
                setImageRes(selfHeadThree, R.drawable.game_pk_ico_gray);
                setTextBackground(selfNumberOne, R.drawable.game_pk_number_bg_gray);
                setTextBackground(selfNumberTwo, R.drawable.game_pk_number_bg_gray);
                setTextBackground(selfNumberThree, R.drawable.game_pk_number_bg_gray);
            } else if (colorType == ColorTypeEnum.DEFAULT || colorType == ColorTypeEnum.MVP) {
                setBorderBackground(selfBorderOne, R.drawable.game_pk_ico_border_yellow);
                setBorderBackground(selfBorderTwo, R.drawable.game_pk_ico_border_yellow);
                setBorderBackground(selfBorderThree, R.drawable.game_pk_ico_border_yellow);
                setImageRes(selfHeadOne, R.drawable.game_pk_ico_yellow);
                setImageRes(selfHeadTwo, R.drawable.game_pk_ico_yellow);
                setImageRes(selfHeadThree, R.drawable.game_pk_ico_yellow);
                setTextBackground(selfNumberOne, R.drawable.game_pk_number_bg_yellow);
                setTextBackground(selfNumberTwo, R.drawable.game_pk_number_bg_yellow);
                setTextBackground(selfNumberThree, R.drawable.game_pk_number_bg_yellow);

                if (colorType == ColorTypeEnum.MVP) {
                    ViewVisibilityUtils.setGone(selfNumberOne);
                    ViewVisibilityUtils.setVisible(selfMvpLayout);
                } else {
                    ViewVisibilityUtils.setVisible(selfNumberOne);
                    ViewVisibilityUtils.setGone(selfMvpLayout);
                }
            }
            // Only the first three entries map to slots; any further entries are ignored.
            if (userThemeBeans != null && userThemeBeans.size() > 0) {
                for (int i = 0; i < userThemeBeans.size(); i++) {
                    if (i == 0) {
                        loadHeadImage(selfHeadOne, userThemeBeans.get(i), colorType);
                    } else if (i == 1) {
                        loadHeadImage(selfHeadTwo, userThemeBeans.get(i), colorType);
                    } else if (i == 2) {
                        loadHeadImage(selfHeadThree, userThemeBeans.get(i), colorType);
                    }
                }
            }
        } else {
            if (colorType == ColorTypeEnum.GRAY) {
                setBorderBackground(opponentBorderOne, R.drawable.game_pk_ico_border_gray);
                setBorderBackground(opponentBorderTwo, R.drawable.game_pk_ico_border_gray);
                setBorderBackground(opponentBorderThree, R.drawable.game_pk_ico_border_gray);
                setImageRes(opponentHeadOne, R.drawable.game_pk_ico_gray);
                setImageRes(opponentHeadTwo, R.drawable.game_pk_ico_gray);
                setImageRes(opponentHeadThree, R.drawable.game_pk_ico_gray);

                setTextBackground(opponentNumberOne, R.drawable.game_pk_number_bg_gray);
                setTextBackground(opponentNumberTwo, R.drawable.game_pk_number_bg_gray);
                setTextBackground(opponentNumberThree, R.drawable.game_pk_number_bg_gray);
            } else if (colorType == ColorTypeEnum.DEFAULT || colorType == ColorTypeEnum.MVP) {
                setBorderBackground(opponentBorderOne, R.drawable.game_pk_ico_border_blue);
                setBorderBackground(opponentBorderTwo, R.drawable.game_pk_ico_border_blue);
                setBorderBackground(opponentBorderThree, R.drawable.game_pk_ico_border_blue);
                setImageRes(opponentHeadOne, R.drawable.game_pk_ico_blue);
                setImageRes(opponentHeadTwo, R.drawable.game_pk_ico_blue);
                setImageRes(opponentHeadThree, R.drawable.game_pk_ico_blue);

                setTextBackground(opponentNumberOne, R.drawable.game_pk_number_bg_blue);
                setTextBackground(opponentNumberTwo, R.drawable.game_pk_number_bg_blue);
                setTextBackground(opponentNumberThree, R.drawable.game_pk_number_bg_blue);
                if (colorType == ColorTypeEnum.MVP) {
                    ViewVisibilityUtils.setGone(opponentNumberOne);
                    ViewVisibilityUtils.setVisible(opponentMvpLayout);
                } else {
                    ViewVisibilityUtils.setVisible(opponentNumberOne);
                    ViewVisibilityUtils.setGone(opponentMvpLayout);
                }
            }
            if (userThemeBeans != null && userThemeBeans.size() > 0) {
                for (int i = 0; i < userThemeBeans.size(); i++) {
                    if (i == 0) {
                        loadHeadImage(opponentHeadOne, userThemeBeans.get(i), colorType);
                    } else if (i == 1) {
                        loadHeadImage(opponentHeadTwo, userThemeBeans.get(i), colorType);
                    } else if (i == 2) {
                        loadHeadImage(opponentHeadThree, userThemeBeans.get(i), colorType);
                    }
                }
            }

        }

    }

    /**
     * One fixed nickname gets the local mystery icon and is never loaded from the network. For
     * GRAY, the drawable the view holds at call time is converted to grayscale at once, and the
     * loaded image is converted again when it completes.
     */
    private void loadHeadImage(final ImageView imageView, PkUserThmeBean userThmeBean, final ColorTypeEnum colorTypeEnum) {
        if (imageView == null) {
            return;
        }
        if (userThmeBean.getNickname().equals("神秘人")) {
            imageView.setImageResource(R.drawable.sendgift_mystery_head_icon);
        } else {
            NineShowApplication.displayImageWithListener(imageView, userThmeBean.getHeadimage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (colorTypeEnum == ColorTypeEnum.GRAY) {
                        imageView.setImageBitmap(CommonUtils.toGrayscale(((BitmapDrawable) imageView.getDrawable()).getBitmap()));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            if (colorTypeEnum == ColorTypeEnum.GRAY) {
                imageView.setImageBitmap(CommonUtils.toGrayscale(((BitmapDrawable) imageView.getDrawable()).getBitmap()));
            }
        }
    }


    /**
     * Binds the header widgets and wires their taps. The follow button starts hidden until
     * fetchFollowState decides. All these views must exist whenever anchorInfoView is non-null.
     */
    public void bindAnchorInfo(View anchorInfoView) {
        if (anchorInfoView != null) {
            anchorNameText = anchorInfoView.findViewById(R.id.tv_pk_anchor_nickname);
            micPkText = anchorInfoView.findViewById(R.id.tv_mic_pk_main);
            rankIcon = anchorInfoView.findViewById(R.id.iv_rank);
            attentionButton = anchorInfoView.findViewById(R.id.tv_pk_anchor_attention);
            ViewVisibilityUtils.setGone(attentionButton);
            anchorInfoHeader = anchorInfoView.findViewById(R.id.ll_pk_anchor_info_header);
            closeButton = anchorInfoView.findViewById(R.id.iv_close_pk);
            closeButton.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            anchorNameText.setOnClickListener(this);
        }
    }


    /**
     * 展示PK结果并进入MVP选择或惩罚倒计时
     */
    private void showPkResult(boolean success, PKResult result) {
        int res = 0;
        if (anchors.size() > 0) {
            res = anchors.get(0).getResult();
        } else {
            ToastUtils.showToast(context, "服务器返回结果数据异常！");
        }
        if (!success) {
            if (drawImage != null) {
                drawImage.setImageResource(R.drawable.ic_un_meet);
                ViewVisibilityUtils.setVisible(drawImage);
            }
            ViewVisibilityUtils.setGone(rankLayout);
            handler.removeMessages(MSG_RESET);
            handler.sendEmptyMessageDelayed(MSG_RESET, 3000);
            BroadcastManager.getInstance().sendBroadcast("end_the_pk");
            pauseVideoScreen();
        } else {
            // For valid results, a null drawImage means the layout was never inflated, so nothing
            // can be shown.
            if (drawImage == null) {
                return;
            }
            if (res == 0) {
                drawImage.setImageResource(R.drawable.pic_pk_draw);
                ViewVisibilityUtils.setVisible(drawImage);
                ViewVisibilityUtils.setGone(rankLayout);
                handler.removeMessages(MSG_RESET);
                handler.sendEmptyMessageDelayed(MSG_RESET, 10 * 1000);
                BroadcastManager.getInstance().sendBroadcast("end_the_pk");
                pauseVideoScreen();
                winSide = 0;
            } else {
                if (res == 1) {
                    ViewUtils.setImageResources(context, anchorAvatarOne, anchorAvatarTwo, R.drawable.pic_pk_win,
                            R.drawable.pic_pk_fail);
                    winSide = 1;
                } else if (res == 2) {
                    ViewUtils.setImageResources(context, anchorAvatarTwo, anchorAvatarOne, R.drawable.pic_pk_win,
                            R.drawable.pic_pk_fail);
                    winSide = 2;
                    // Callers on the is_pk 3 and state "3" paths pass null. A loss then stops here
                    // without queuing a countdown, because those callers start it themselves.
                    if (result == null) {
                        return;
                    }
                    // On a loss, the sticker id named by the result is played; 0 clears the
                    // sticker instead.
                    playSticker(result.getFailPunishId());
                }
                ViewUtils.setVisibilityAll(anchorAvatarTwo, anchorAvatarOne, View.VISIBLE);
                if (mvpSeconds != 0) {
                    handler.removeMessages(MSG_MVP_COUNTDOWN);
                    handler.sendEmptyMessageDelayed(MSG_MVP_COUNTDOWN, 1000);
                } else {
                    handler.removeMessages(MSG_PUNISH_COUNTDOWN);
                    handler.sendEmptyMessageDelayed(MSG_PUNISH_COUNTDOWN, 1000);
                    handler.removeMessages(MSG_COUNTDOWN);
                }
            }
        }
    }

    /**
     * Does nothing without an MVP (empty or "0"). The select-punishment button appears only for a
     * logged-in viewer whose room uid equals the MVP uid. It then hands the stored lists, side and
     * MVP to a new PkTeamLayout, whose callbacks repaint the rows.
     */
    private void showMvpTheme(String UID) {
        if (TextUtils.isEmpty(UID) || UID.equals("0")) {
            return;
        }
        // parseInt throws on a non-numeric MVP uid.
        if (NineShowApplication.appState.isLoggedIn() && roomInfo.getUid() == Integer.parseInt(UID)) {//房间uid与MVP一致时显示选择惩罚
            ViewVisibilityUtils.setVisible(selectPunishment);

        }
        PKEnumUtils.PkCallback themeCallback = new PKEnumUtils.PkCallback() {
            @Override
            public void onThemeClear(PKTypeEnum pkTypeEnum, ColorTypeEnum colorTypeEnum, ArrayList<PkUserThmeBean> userThemeBeans) {
                updateTeamTheme(pkTypeEnum, colorTypeEnum, userThemeBeans);
                Logger.logDebug("B打印UID返回数据" + pkTypeEnum + "," + colorTypeEnum);
            }

            @Override
            public void onThemeUpdate(PKTypeEnum pkTypeEnum, ColorTypeEnum colorTypeEnum, ArrayList<PkUserThmeBean> userThemeBeans) {
                updateTeamTheme(pkTypeEnum, colorTypeEnum, userThemeBeans);
                Logger.logDebug("A打印UID返回数据" + pkTypeEnum + "," + colorTypeEnum);

            }
        };
        pkThemeManager = new PkTeamLayout(leftThemeList, rightThemeList, orientation, mvpUid, themeCallback);

    }


    /**
     * 0 clears any sticker through the fragment. Any other id is broadcast as an effect with
     * status "1" and endtime "0".
     */
    public void playSticker(long stickDate) {
        Logger.logError("pk", "stickerid = " + stickDate);
        if (stickDate == 0) {
            roomControl.clearSticker();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "1");
            bundle.putString("endtime", "0");
            bundle.putString("stickerid", stickDate + "");
            BroadcastManager.getInstance().sendBroadcast("ar_special_effects", bundle);
        }
    }

    /**
     * These three helpers accept null views, because updateTeamTheme can run before the slot views
     * are bound.
     */
    private void setImageRes(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    private void setBorderBackground(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setBackgroundResource(resId);

        }
    }

    private void setTextBackground(TextView textView, int resId) {
        if (textView != null) {
            textView.setBackgroundResource(resId);
        }
    }

    @Override
    public void setAttentionHidden(boolean isAttention) {
        if (attentionButton != null) {
            if (isAttention) {
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records which anchor later profile and follow taps act on, then asks the fragment to show
     * that anchor's stream.
     */
    public void onDomainChanged(PKAnchorInfo showingAnchor, String showingDomain) {
        currentAnchor = showingAnchor;
        roomControl.showPkVideo(showingAnchor, showingDomain);
    }


    /**
     * The mic-PK label is shown only while the rank icon is not visible. The name is set only when
     * both the anchor and its widget exist.
     */
    public void updateAnchorInfo(PKAnchorInfo anchorInfo) {
        ViewUtils.setVisibilityAll(attentionButton, closeButton, micPkText, View.VISIBLE);
        if (rankIcon != null && rankIcon.getVisibility() == View.VISIBLE) {
            ViewVisibilityUtils.setGone(micPkText);
        } else {
            ViewVisibilityUtils.setVisible(micPkText);
        }
        if (anchorInfo != null && anchorNameText != null) {
            anchorNameText.setText(anchorInfo.getNickname());
            ViewVisibilityUtils.setVisible(anchorNameText);
        }
    }


    /**
     * 绑定双方打赏MVP相关view
     */
    private void bindRightViews(View pkLayout) {
        if (pkLayout == null) {
            return;
        }
        selfHeadOne = pkLayout.findViewById(R.id.head_on_one);
        selfHeadTwo = pkLayout.findViewById(R.id.head_on_two);
        selfHeadThree = pkLayout.findViewById(R.id.head_on_three);
        opponentHeadOne = pkLayout.findViewById(R.id.head_right_one);
        opponentHeadTwo = pkLayout.findViewById(R.id.head_right_two);
        opponentHeadThree = pkLayout.findViewById(R.id.head_right_three);
        selfBorderOne = pkLayout.findViewById(R.id.border_on_one);
        selfBorderTwo = pkLayout.findViewById(R.id.border_on_two);
        selfBorderThree = pkLayout.findViewById(R.id.border_on_three);
        opponentBorderOne = pkLayout.findViewById(R.id.border_right_one);
        opponentBorderTwo = pkLayout.findViewById(R.id.border_right_two);
        opponentBorderThree = pkLayout.findViewById(R.id.border_right_three);
        selfNumberOne = pkLayout.findViewById(R.id.number_on_one);
        selfNumberTwo = pkLayout.findViewById(R.id.number_on_two);
        selfNumberThree = pkLayout.findViewById(R.id.number_on_three);
        opponentNumberOne = pkLayout.findViewById(R.id.number_right_one);
        opponentNumberTwo = pkLayout.findViewById(R.id.number_right_two);
        opponentNumberThree = pkLayout.findViewById(R.id.number_right_three);
        selectPunishment = pkLayout.findViewById(R.id.select_punishment);
        selectPunishment.setOnClickListener(this);
        opponentMvpLayout = pkLayout.findViewById(R.id.mvp_right);
        selfMvpLayout = pkLayout.findViewById(R.id.mvp_left);
        pkLayout.findViewById(R.id.rl_mvp_1).setOnClickListener(this);
        pkLayout.findViewById(R.id.rl_mvp_2).setOnClickListener(this);
        pkLayout.findViewById(R.id.rl_mvp_3).setOnClickListener(this);
        pkLayout.findViewById(R.id.rl_mvp_4).setOnClickListener(this);
        pkLayout.findViewById(R.id.rl_mvp_5).setOnClickListener(this);
        pkLayout.findViewById(R.id.rl_mvp_6).setOnClickListener(this);
        // clear() empties the lists in place, so any holder of the same list objects also sees
        // them empty.
        if (leftThemeList != null && leftThemeList.size() > 0) {
            leftThemeList.clear();
        }
        if (rightThemeList != null && rightThemeList.size() > 0) {
            rightThemeList.clear();
        }
        updateTeamTheme(PKTypeEnum.ONESELF, ColorTypeEnum.DEFAULT, null);
        updateTeamTheme(PKTypeEnum.OPPOSITE, ColorTypeEnum.DEFAULT, null);
    }


    /**
     * Finds our side by matching the room's artist uid with pkuidList[0] or pkuidList[1], which
     * must both be numeric. It opens the contribution dialog with our list first, unless one is
     * already showing, and records that side in orientation. Avatar rows are repainted only for
     * top-three or EXCEPTION calls made before any MVP exists.
     */
    public void showRewardDialogs(final UserNumber userNumber, UserRewardBean response, OrienTation orientationTeam) {
        if (punishCallback == null) {
            punishCallback = new PunishListener() {
                @Override
                public void onPunishSelected(String uid) {
                    showUserInfo(uid, roomInfo.getRid());
                }
            };
        }
        orientation = OrienTation.EXCEPTION;
        leftThemeList = response.getRewardList().getList0();
        rightThemeList = response.getRewardList().getList1();
        boolean showContributionDialog = true;
        ArrayList<String> pkuidList = response.getPkuidList();
        String left = pkuidList.get(0);
        String right = pkuidList.get(1);
        if (leftThemeList != null && leftThemeList.size() > 0) {
            if (roomInfo.getArtistuid() == Integer.parseInt(left)) {//我方
                // Ten-entry requests come from slot taps and only open the dialog. Once an MVP is
                // known, the rows are left to PkTeamLayout.
                if (!(userNumber == UserNumber.TEN) && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    updateTeamTheme(PKTypeEnum.ONESELF, ColorTypeEnum.DEFAULT, leftThemeList);

                }
                if (punishDialog == null || !punishDialog.isShowing()) {
                    punishDialog = PkResultManager.showContributionDialog(context, leftThemeList, rightThemeList, orientationTeam, punishCallback);

                }
                orientation = OrienTation.LEFT;
            } else {
                if (!(userNumber == UserNumber.TEN) && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    updateTeamTheme(PKTypeEnum.OPPOSITE, ColorTypeEnum.DEFAULT, leftThemeList);
                }
                if (punishDialog == null || !punishDialog.isShowing()) {
                    punishDialog = PkResultManager.showContributionDialog(context, rightThemeList, leftThemeList, orientationTeam, punishCallback);
                }

                orientation = OrienTation.RIGHT;
            }
        } else {
            showContributionDialog = false;
        }
        // The right list is matched the same way, but it opens the dialog only when the left list
        // was empty.
        if (rightThemeList != null && rightThemeList.size() > 0) {

            if (roomInfo.getArtistuid() == Integer.parseInt(right)) {//我方
                if (!(userNumber == UserNumber.TEN) && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    updateTeamTheme(PKTypeEnum.ONESELF, ColorTypeEnum.DEFAULT, rightThemeList);
                }
                if (!showContributionDialog) {
                    showContributionDialog = true;
                    if (punishDialog == null || !punishDialog.isShowing()) {
                        punishDialog = PkResultManager.showContributionDialog(context, rightThemeList, leftThemeList, orientationTeam, punishCallback);
                    }
                    orientation = OrienTation.RIGHT;
                }
            } else {
                if (!(userNumber == UserNumber.TEN) && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    updateTeamTheme(PKTypeEnum.OPPOSITE, ColorTypeEnum.DEFAULT, rightThemeList);
                }
                if (!showContributionDialog) {
                    showContributionDialog = true;
                    if (punishDialog == null || !punishDialog.isShowing()) {
                        punishDialog = PkResultManager.showContributionDialog(context, leftThemeList, rightThemeList, orientationTeam, punishCallback);
                    }
                    orientation = OrienTation.LEFT;
                }
            }
        }
        // When both lists are empty, the dialog still opens, with two empty lists.
        if ((rightThemeList == null || rightThemeList.size() == 0) && (leftThemeList == null || leftThemeList.size() == 0)) {
            if (!showContributionDialog) {
                if (punishDialog == null || !punishDialog.isShowing()) {
                    punishDialog = PkResultManager.showContributionDialog(context, new ArrayList<PkUserThmeBean>(), new ArrayList<PkUserThmeBean>(), orientationTeam, punishCallback);
                }
                orientation = OrienTation.EXCEPTION;
            }
        }

        // EXCEPTION is used by the top-three fetch and by reward updates, and those calls also
        // rebuild the MVP theme.
        if (orientationTeam == OrienTation.EXCEPTION) {
            showMvpTheme(mvpUid);
        }

    }

    /**
     * 获取用户信息
     */
    private void showUserInfo(String uid, final int rid) {
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        nsAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("rid", rid);
        UserBase currentUser = NineShowApplication.currentUser;
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        nsAsyncHttpClient.getSigned("https://api.liveroom.example/v2/room_userlist/getUserInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo response) {
                if (punishDialog != null && punishDialog.isShowing()) {
                    punishDialog.cancel();
                }
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    UserBase userBase = response.getData();
                    new UserInfoDialog((Activity) context, userBase, roomInfo, roomControl);
                }
            }

            @Override
            protected MBUserInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MBUserInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, MBUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo errorResponse) {

            }
        });
    }


    /**
     * 获取本场PK的MVP打赏排行，TEN取10条，否则取3条
     */
    private void fetchMvpRewardRank(final UserNumber number, final OrienTation orientation) {
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkId);
        if (number == UserNumber.TEN) {
            params.put("num", 10);
        } else {
            params.put("num", 3);
        }
        nsAsyncHttpClient.getSigned("https://www.liveroom.example/room/anchorpk/getMvpPkRewardRank", params, new BaseJsonHttpResponseHandler<UserRewardInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserRewardInfo response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            if (response.getData() != null && response.getData().getRewardList() != null) {
                                showRewardDialogs(number, response.getData(), orientation);
                            }

                        } else {
                            CommonUtils.showCustomToast("" + message);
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
            protected UserRewardInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UserRewardInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, UserRewardInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserRewardInfo errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });

    }

    /**
     * Invoked by the contribution dialog with the chosen user's uid; the panel answers by loading
     * and showing that user's info.
     */
    public interface PunishListener {
        void onPunishSelected(String uid);

    }


    /**
     * 提交惩罚
     */
    public void submitPunish(String des, final AlertDialog alertDialog) {
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkId);
        params.put("des", des);
        nsAsyncHttpClient.postSigned("https://api.liveroom.example/live/roompk/setMvpPkPunish", params, new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        if (code == 200) {
                            ToastUtils.showToastWithFallback(context, "选择成功");
                            alertDialog.cancel();
                            ViewVisibilityUtils.setGone(selectPunishment);
                        } else {
                            CommonUtils.showCustomToast(message);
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
                AnchorPKlevel response = null;
                try {
                    response = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPKlevel errorResponse) {
                CommonUtils.showCustomToast("连接超时！");
            }
        });
    }

}
