/*
 * Drives the on-screen state of a two-anchor PK round in a live room. It inflates a rank overlay
 * into the given container and shows both anchors' scores as a split progress bar. It then counts
 * down the fight phase and the punishment phase, and shows the win, lose or draw outcome. PK
 * snapshots, results and gift updates arrive through the PkCallback methods, and every timed step
 * is a message on one Handler that reposts itself each second. The host fragment is told to lock
 * or unlock chat and the PK layout, show the opponent's video, follow an anchor or open a profile.
 * Received broadcasts cancel all pending messages when the room closes, or shift the overlay's
 * bottom padding when the gift panel moves.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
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
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.callback.PkCallback;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment2;
import com.tencent.bugly.crashreport.CrashReport;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PkPanel extends BaseBroadcastPanel implements View.OnClickListener, PkCallback {
    private View rootView;
    private RoomInfo roomInfo;
    /**
     * Set in the constructor from the fragment; every outward action (chat lock, video switch,
     * follow, profile, close) goes through it.
     */
    private ChatEventListener host;
    private TextView nicknameText;
    private TextView micText;
    private View attentionView;
    private View anchorInfoHeader;
    private ImageView closeButton;

    private Context context;
    /**
     * The rank overlay is added to this layout after all of its existing children are removed.
     */
    private RelativeLayout container;
    /**
     * Target of the follow and profile clicks; set by onPkData when on mic and by
     * selectAnchorVideo.
     */
    private PKAnchorInfo selectedAnchor;
    /**
     * Inflated lazily, once, by initRankViews; until its children are bound, the overlay view
     * fields below stay null, which is why most methods null-check them.
     */
    private View rankStubView;
    private TextView rankOneText;
    private TextView rankTwoText;
    private RelativeLayout tipsLayout;
    private ProgressBar rankProgress;
    private View timerScheduleView;
    /**
     * Pixel width of the rank progress bar, read only after layout; animateProgress lets it shrink
     * but never grow.
     */
    private int progressWidth;
    private RelativeLayout rankLayout;
    private ImageView rankIcon;
    private TextView themeText;
    private ImageView anchorOneAvatar;
    private ImageView anchorTwoAvatar;
    private ImageView drawImage;
    private ImageView secondImage;
    private TextView timeText;
    private TextView degreeText;

    /**
     * Text shown in themeText during the punishment phase, taken from pkData.getDes().
     */
    private String description;
    /**
     * Index 0's score is labelled as our side and index 1's as the other side; both lists of a
     * snapshot or result are matched to these two slots.
     */
    private List<PKAnchorInfo> anchors = new ArrayList<>();
    /**
     * Parsed from totalprice strings with Integer.valueOf, so a non-numeric string throws
     * NumberFormatException.
     */
    private int anchorOneScore;
    private int anchorTwoScore;


    /**
     * Handler message codes: pkDataWhat carries a PKData in obj, countdownWhat and punishWhat are
     * one-second ticks, resultWhat closes the overlay after a result hold, refreshWhat clears the
     * anchors.
     */
    private final int pkDataWhat = 0x01;
    private final int countdownWhat = 0x03;
    private final int punishWhat = 0x06;
    private final int resultWhat = 0x07;
    private final int refreshWhat = 0x02;
    private final int idleWhat = 0x0b;

    /**
     * Each counter drops by one per tick; the tick that sees -1 ends its phase.
     */
    private int remainTime;//pk进行中剩余时间
    private int punishTime;//惩罚时间
    /**
     * 1 while the viewer side is on mic, copied from pkData.getIsMic(); refreshAnchorDomain does
     * nothing while it is 1.
     */
    private int micState = 0;

    /**
     * 1 once the overlay has been torn down after a result or punishment; adjustBottomPadding is
     * skipped then, and each countdown tick resets it to 0.
     */
    private int pkEnded = 0;

    /**
     * Set only in handleMessage: 0 for no PK, 1 while the countdown ticks, 3 while punishment
     * ticks.
     */
    private int pkState = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case pkDataWhat:
                    // A PKData with is_pk nonzero is rendered; is_pk 0 tears the overlay down and
                    // re-enables the host's PK layout; a null obj matches neither branch and is
                    // ignored.
                    if (msg.obj != null && ((PKData) msg.obj).is_pk != 0) {
                        PKData pkData = (PKData) msg.obj;
                        onPkData(pkData);
                    } else if (msg.obj != null && ((PKData) msg.obj).is_pk == 0) {//pk 结束
                        pkState = 0;
                        hideAll();
                        hideStub();
                        host.setPkLayoutEnabled(true);
                    }
                    break;
                case countdownWhat:
                    // Marks the round as running before tickCountdown shows the time, decrements
                    // it and reschedules.
                    pkState = 1;
                    pkEnded = 0;
                    tickCountdown();
                    break;
                case refreshWhat:
                    resetAnchors();
                    break;
                case punishWhat:
                    pkState = 3;
                    ViewUtils.setText(degreeText, "惩罚时间");
                    // Counts down to 0 inclusive: a punishTime of 3 shows 3, 2, 1 and 0 over four
                    // ticks, and the fifth tick, seeing -1, ends the PK.
                    if (punishTime >= 0) {
                        // The per-second image used in the last seconds of the fight is swapped
                        // back for the plain time text.
                        if (ViewVisibilityUtils.isVisible(secondImage)) {
                            secondImage.setVisibility(View.GONE);
                        }
                        if (!ViewVisibilityUtils.isVisible(timeText)) {
                            timeText.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(description)) {
                            ViewUtils.setText(themeText, description);
                        }
                        ViewUtils.setText(timeText, CommonUtils.formatMinuteSecond(punishTime));

                        punishTime--;
                        // Removing before the delayed send keeps one pending tick even when
                        // onPkData or showPkResult also posted punishWhat.
                        handler.removeMessages(punishWhat);
                        handler.sendEmptyMessageDelayed(punishWhat, 1000);
                    } else {
                        // When punishment runs out, end of PK is broadcast and the video screen
                        // stopped before the overlay is hidden and the PK layout re-enabled.
                        BroadcastManager.getInstance().sendBroadcast("end_the_pk");
                        pauseVideoScreen();
                        pkEnded = 1;
                        hideAll();
                        hideStub();
                        host.setPkLayoutEnabled(true);
                    }
                    break;
                case resultWhat:
                    // Posted 3 s after an invalid result or 10 s after a draw; closes the overlay
                    // without a punishment phase.
                    pkEnded = 1;
                    hideAll();
                    hideStub();
                    host.setPkLayoutEnabled(true);
                    break;
            }
        }
    };

    private boolean pkRunning = false;

    /**
     * Last URL handed to the host; refreshAnchorDomain switches video only when the newly built
     * URL differs from it.
     */
    private String lastVideoUrl = "";

    /**
     * Set true once refreshAnchorDomain has switched the video; isPkRunning reports this flag.
     */
    public boolean pkSwitched = false;

    @Override
    public boolean shouldRegister() {
        return true;
    }


    /**
     * Shows follow, close and mic controls, then hides the mic label again whenever the rank icon
     * is visible, so the two never show together; the nickname is filled only for a non-null
     * anchor.
     */
    public void showAnchorInfo(PKAnchorInfo anchor) {
        ViewUtils.setVisibilityAll(attentionView, closeButton, micText, View.VISIBLE);
        if (rankIcon != null && rankIcon.getVisibility() == View.VISIBLE) {
            ViewVisibilityUtils.setGone(micText);
        } else {
            ViewVisibilityUtils.setVisible(micText);
        }
        if (anchor != null) {
            if (nicknameText != null) {
                nicknameText.setText(anchor.getNickname());
                nicknameText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void resetVideoUrl() {
        // After clearing, the next refreshAnchorDomain treats any non-empty built URL as new and
        // switches video again.
        lastVideoUrl = "";
    }

    /**
     * 选择主播进行连麦，暨 更换主播窗口
     */
    public void selectAnchorVideo(PKAnchorInfo anchor, String url) {
        // Recorded first so follow and profile clicks act on the anchor whose video the host is
        // showing.
        selectedAnchor = anchor;
        host.showPkVideo(anchor, url);
    }

    private void hideStub() {
        // Only hides the overlay; its views stay bound and initRankViews reuses them.
        ViewVisibilityUtils.setGone(rankStubView);
    }

    private void pauseVideoScreen() {
        // Receivers of pk_video_screen_control get a bundle with stop set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        BroadcastManager.getInstance().sendBroadcast("pk_video_screen_control", bundle);
    }

    @Override
    public void onPkData(PKData pkData) {
        micState = 0;
        // Inflates the overlay on first use and resets the visibility of its children on every
        // snapshot.
        initRankViews();
        if (pkData.getUser() != null && pkData.getUser().size() > 1) {
            anchors.clear();
            anchors.addAll(pkData.getUser());
            micState = pkData.getIsMic();
            anchorOneScore = Integer.valueOf(anchors.get(0).getTotalprice());
            anchorTwoScore = Integer.valueOf(anchors.get(1).getTotalprice());
            // -2 matches neither index, so refreshScores uses the two scores just parsed instead
            // of re-reading an anchor.
            refreshScores(-2);


            remainTime = pkData.getRemaintime();
            punishTime = pkData.getPunishtime();

            ViewUtils.setVisibilityOrToggle(anchorInfoHeader, View.VISIBLE);
            // On mic, anchor 1 is treated as the opponent: it becomes the selected anchor, its
            // follow state is fetched, and the close button is hidden.
            if (pkData.getIsMic() == 1) {
                selectedAnchor = anchors.get(1);
                // 判断当前主播是否关注
                loadFollowStatus(anchors.get(1));
                showAnchorInfo(anchors.get(1));
                ViewUtils.setVisibilityOrToggle(closeButton, View.GONE);
            }

            if (pkData.getState() != null && pkData.getState().equals("3")) {
                if (rankStubView != null) {
                    showPkResult(true);
                    ViewUtils.setVisibilityAll(rankStubView, anchorInfoHeader, View.VISIBLE);
                    description = pkData.getDes();
                    // Cancelling both tick chains before an immediate punishWhat leaves only the
                    // punishment chain running.
                    handler.removeMessages(countdownWhat);
                    handler.removeMessages(punishWhat);
                    handler.sendEmptyMessage(punishWhat);
                    host.setChatEnabled(false);
                    host.setPkLayoutEnabled(false);
                }
            } else {
                // timeText stays null if initRankViews stopped before binding, and then no
                // countdown is started.
                if (timeText == null) {
                    return;
                }
                timeText.setText(CommonUtils.formatMinuteSecond(remainTime));
                if (!TextUtils.isEmpty(pkData.getSubject())) {
                    themeText.setText(pkData.getSubject());
                }
                if (rankStubView != null) {
                    rankStubView.setVisibility(View.VISIBLE);
                    description = pkData.getDes();
                    handler.removeMessages(countdownWhat);
                    handler.sendEmptyMessage(countdownWhat);
                    host.setChatEnabled(false);
                    host.setPkLayoutEnabled(false);
                }
            }
        } else {//数据异常
            Exception exception = new Exception(" pk数据异常" + pkData.toString());
            CrashReport.postCatchedException(exception);
        }

    }

    @Override
    public void onPkEnd() {
        // Asks the host to close with a null view and hides the header; the overlay and pending
        // ticks are left as they are.
        host.onCloseClicked(null);
        hideAll();
    }

    /**
     * Index 0 or 1 re-reads that anchor's score; any other value keeps the current fields.
     * Progress is anchor one's share in percent, truncated: 300 against 100 gives 75, 1 against 2
     * gives 33. Both zero gives 50; a zero on one side only gives 0 or 100.
     */
    private void refreshScores(int anchorIndex) {
        if (anchorIndex == 0) {
            anchorOneScore = Integer.valueOf(anchors.get(anchorIndex).getTotalprice());
        } else if (anchorIndex == 1) {
            anchorTwoScore = Integer.valueOf(anchors.get(anchorIndex).getTotalprice());
        }
        int progress;
        if (anchorTwoScore == 0) {
            if (anchorOneScore == 0) {
                progress = 50;
            } else {
                progress = 100;
            }
        } else if (anchorOneScore == 0) {
            progress = 0;
        } else {
            progress = (int) (1.0 * anchorOneScore / (anchorOneScore + anchorTwoScore) * 100);
        }
        // The animated setProgress(int, boolean) exists from API 24 (N); older devices get the
        // plain setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            animateProgress(progress, true);
        } else {
            animateProgress(progress, false);
        }
        if (rankOneText != null)
            rankOneText.setText(Html.fromHtml("我方 " + anchorOneScore));
        if (rankTwoText != null) rankTwoText.setText(Html.fromHtml(anchorTwoScore + " 对方"));
    }

    /**
     * Runs after the next layout pass of the bar so its width is known. The timer marker's left
     * margin is progress percent of that width, e.g. 75 on a 400 px bar gives 300 px. The first
     * width read is kept, and later reads only replace it when smaller.
     */
    private void animateProgress(int progress, Boolean isFromProgressAnimator) {
        if (timerScheduleView == null) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerScheduleView.getLayoutParams();
        rankProgress.post(new Runnable() {
            // The annotation only covers the lint check; the two-argument setProgress runs only
            // when the flag is true, which refreshScores passes only on N and above.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void run() {
                if (progressWidth == 0) {
                    progressWidth = rankProgress.getWidth();
                } else if (rankProgress.getWidth() < progressWidth) {
                    progressWidth = rankProgress.getWidth();
                }
                layoutParams.setMargins(progress * progressWidth / 100, 0, 0, 0);
                timerScheduleView.setLayoutParams(layoutParams);
                if (rankProgress != null) {
                    if (isFromProgressAnimator)
                        rankProgress.setProgress(progress, isFromProgressAnimator);
                    else
                        rankProgress.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void hideAll() {
        if (rootView != null) {
            ViewUtils.setVisibilityAll(attentionView, closeButton, nicknameText, micText, View.GONE);
        }
        ViewUtils.setVisibilityOrToggle(anchorInfoHeader, View.INVISIBLE);
    }

    @Override
    public void setAttentionHidden(boolean b) {
        if (attentionView != null) {
            if (b) {
                attentionView.setVisibility(View.GONE);
            } else {
                attentionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isPkRunning() {
        return pkSwitched;
    }

    @Override
    public void resetAnchors() {
        anchors.clear();
        hideAll();
    }

    @Override
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    @Override
    public void onReceiverReady() {
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    @Override
    public void startCountdown(int time) {
        handler.removeMessages(countdownWhat);
        remainTime = time - 1;
        handler.sendEmptyMessage(countdownWhat);
    }

    @Override
    public void onRewardUpdated(String uid, String totalPrice, UserRewardBean userReward) {
        //礼物刷新
        int indexTo = -1;
        for (int i = 0; i < anchors.size(); i++) {
            if (uid.equals("" + anchors.get(i).getUid())) {
                anchors.get(i).setTotalprice(totalPrice);
                indexTo = i;
                break;
            }
        }
        if (indexTo >= 0) {
            refreshScores(indexTo);
        }
    }

    @Override
    public void configureFilter(IntentFilter mInterFilter) {
        super.configureFilter(mInterFilter);
        mInterFilter.addAction("action_closeing_liveroom");
        mInterFilter.addAction("action_gift_up");
        mInterFilter.addAction("action_gift_down");
    }

    @Override
    public void onPkResult(PKResult pkResult) {
        if (pkResult == null || pkResult.getPkresult() == null || pkResult.getPkresult().size() < 2) {
            return;
        }
        for (PKAnchorInfo anchor : anchors) {
            for (PKAnchorResult pkAnchorResult : pkResult.getPkresult()) {
                if (("" + anchor.getUid()).equals("" + pkAnchorResult.getUid())) {
                    anchor.setTotalprice(pkAnchorResult.getTotalprice());
                    anchor.setResult(pkAnchorResult.getResult());
                }
            }
        }
        if (anchors.size() >= 2) {
            anchorOneScore = Integer.valueOf(anchors.get(0).getTotalprice());
            anchorTwoScore = Integer.valueOf(anchors.get(1).getTotalprice());
        }
        refreshScores(-2);
        showPkResult(isValidResult(pkResult));
    }

    @Override
    public void refreshAnchorDomain() {
        if (micState == 1) {
            return;
        }
        PKAnchorInfo nextAnchor = null;

        if (anchors.size() > 0) {
            for (int i = 0; i < anchors.size(); ++i) {
                if (roomInfo.getRid() != anchors.get(i).getRid()) {
                    nextAnchor = anchors.get(i);
                    break;
                }
            }
            if (nextAnchor != null) {
                showAnchorInfo(nextAnchor);
            } else {
                return;
            }
            String nextVideoUrl = buildVideoUrl(nextAnchor.getDomain());
            if (!lastVideoUrl.equals(nextVideoUrl)) {
                selectAnchorVideo(nextAnchor, nextVideoUrl);
                lastVideoUrl = nextVideoUrl;
                // 判断当前主播是否关注
                loadFollowStatus(nextAnchor);
                pkSwitched = true;
            }
        }
    }

    /**
     * false when the first entry has is_bhouse 1 or both results equal 2; true otherwise,
     * including when fewer than two entries exist.
     */
    public boolean isValidResult(PKResult pkResult) {
        List<PKAnchorResult> pkResults = pkResult.getPkresult();
        if (pkResults != null && pkResults.size() > 1) {
            if (pkResults.get(0).getIs_bhouse() == 1) {
                return false;
            }
            int result = pkResults.get(0).getResult();
            if (result == pkResults.get(1).getResult() && result == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads anchor 0's result: 0 draw, 1 and 2 decided. An invalid result stops the video, shows
     * the un-meet image and closes after 3 s; a draw closes after 10 s; a decided result marks the
     * avatars and starts punishment after 1 s.
     */
    private void showPkResult(boolean validResult) {
        int result = 0;
        if (anchors.size() > 0) {
            result = anchors.get(0).getResult();
        } else {
            // With no anchors the result stays 0, so a valid result is shown as a draw.
            ToastUtils.showToast(context, "服务器返回结果数据异常！");
        }
        if (!validResult) {
            pauseVideoScreen();
            if (drawImage != null) {
                drawImage.setImageResource(R.drawable.ic_un_meet);
                if (drawImage != null) {
                    drawImage.setVisibility(View.VISIBLE);
                }
            }
            if (rankLayout != null) {
                rankLayout.setVisibility(View.INVISIBLE);
            }
            handler.removeMessages(resultWhat);
            handler.sendEmptyMessageDelayed(resultWhat, 3000);

            BroadcastManager.getInstance().sendBroadcast("end_the_pk");
        } else {
            if (drawImage == null) {
                return;
            }
            if (result == 0) {
                drawImage.setImageResource(R.drawable.pic_pk_draw);
                drawImage.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.INVISIBLE);
                handler.removeMessages(resultWhat);
                handler.sendEmptyMessageDelayed(resultWhat, 10000);

                BroadcastManager.getInstance().sendBroadcast("end_the_pk");
            } else if (result == 1) {
                ViewUtils.setImageResources(context, anchorOneAvatar, anchorTwoAvatar, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
            } else if (result == 2) {
                // The avatars are passed in swapped order compared with result 1, so the win and
                // fail images trade places.
                ViewUtils.setImageResources(context, anchorTwoAvatar, anchorOneAvatar, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
            }
            // Only a decided result moves into punishment; cancelling the countdown stops its
            // ticks from redrawing the time text.
            if (result != 0) {
                ViewUtils.setVisibilityAll(anchorTwoAvatar, anchorOneAvatar, View.VISIBLE);
                handler.removeMessages(punishWhat);
                handler.sendEmptyMessageDelayed(punishWhat, 1000);
                handler.removeMessages(countdownWhat);
            }
        }
    }

    private String buildVideoUrl(Domain domain) {
        // Domain and flow are joined; an empty flow yields an empty string, which
        // refreshAnchorDomain treats as no change after resetVideoUrl.
        String result = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            result = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return result;
    }

    /**
     * 设置关注按钮的显示
     */
    public void setAttentionVisible(boolean flag) {
        if (attentionView == null) {
            return;
        }
        if (flag) {
            attentionView.setVisibility(View.GONE);
        } else {
            attentionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pk_anchor_attention:
                if (CommonUtils.isTapThrottled600()) return;
                host.onFollowClicked(v, selectedAnchor);
                StatisticsUtil.trackEvent("920002");
                break;
            case R.id.tv_pk_anchor_nickname:
                if (CommonUtils.isTapThrottled600()) return;
                host.openAnchorProfile(selectedAnchor);
                StatisticsUtil.trackEvent("920001");
                break;
            case R.id.iv_close_pk:
                if (CommonUtils.isTapThrottled600()) return;
                StatisticsUtil.trackEvent("9284 ");
                host.onCloseClicked(v);
                // After the host handles close, the header controls are hidden here too, the
                // header keeping its space.
                ViewUtils.setVisibilityOrToggle(closeButton, View.GONE);
                ViewUtils.setVisibilityOrToggle(attentionView, View.GONE);
                ViewUtils.setVisibilityOrToggle(anchorInfoHeader, View.INVISIBLE);
                break;
        }
    }

    /**
     * A null root leaves every header field null; otherwise the follow button starts hidden and
     * close, follow and nickname clicks route to onClick.
     */
    public void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        nicknameText = (TextView) rootView.findViewById(R.id.tv_pk_anchor_nickname);
        micText = (TextView) rootView.findViewById(R.id.tv_mic_pk_main);
        rankIcon = (ImageView) rootView.findViewById(R.id.iv_rank);
        attentionView = rootView.findViewById(R.id.tv_pk_anchor_attention);
        attentionView.setVisibility(View.GONE);
        anchorInfoHeader = rootView.findViewById(R.id.ll_pk_anchor_info_header);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_pk);
        closeButton.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
    }

    public PkPanel(Activity activity, View container, Fragment fragment, RoomInfo roomInfo, View rootView, PkResultManager pkResultManager) {
        // Any fragment that is not LiveRoomFragment2 is cast to LiveRoomFragment, so another type
        // throws ClassCastException.
        if (fragment instanceof LiveRoomFragment2) {
            host = (LiveRoomFragment2) fragment;
        } else {
            host = (LiveRoomFragment) fragment;
        }
        this.roomInfo = roomInfo;
        this.context = activity;
        // container must be a RelativeLayout, or the cast throws.
        this.container = (RelativeLayout) container;
        this.rootView = rootView;
        bindViews(rootView);
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle intent) {
        super.onReceive(action, resultCode, intent);
        // Room closing cancels every pending tick and result message before unregistering; gift up
        // and down adjust the overlay padding.
        if ("action_closeing_liveroom".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            onReceiverReady();
        } else if ("action_gift_up".equals(action)) {
            adjustBottomPadding(1);
        } else if ("action_gift_down".equals(action)) {
            adjustBottomPadding(2);
        }
    }


    /**
     * Above 10 s the time and fight label are shown. From 10 to 0 the text is replaced by a
     * per-second image, with the tips layout visible from 10 to 6 only. Below 0 the chain stops
     * and idleWhat is posted after 5 s.
     */
    private void tickCountdown() {
        if (remainTime < 0) {
            handler.removeMessages(idleWhat);
            handler.sendEmptyMessageDelayed(idleWhat, 5000);
            return;
        }
        if (timeText != null && remainTime > 10) {
            timeText.setText(CommonUtils.formatMinuteSecond(remainTime));
            degreeText.setText("PK环节");
        } else if (timeText != null && remainTime <= 10) {
            if (remainTime > 5) {
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
            timeText.setVisibility(View.GONE);
            secondImage.setVisibility(View.VISIBLE);
            Logger.logError("打印当前读秒" + remainTime);
            CommonUtils.setPkSecondImage(context, remainTime, secondImage);
        } else {
            // Reached only while timeText is null, so the overlay is prepared again.
            initRankViews();
        }
        // Decrement, then remove and resend, so one tick stays pending per second.
        remainTime--;
        handler.removeMessages(countdownWhat);
        handler.sendEmptyMessageDelayed(countdownWhat,  1000);
    }

    /**
     * Inflates once when a container exists. If the host activity is gone it returns after
     * inflation without adding or binding, and later calls skip the block. Each call resets
     * visibilities: avatars, tips and second image GONE, draw image INVISIBLE, time and rank
     * layout VISIBLE.
     */
    private void initRankViews() {
        if (rankStubView == null && container != null) {
            // Inflated with a null parent, so the layout's root layout_* attributes are ignored
            // and addView supplies default params.
            rankStubView = LayoutInflater.from(context).inflate(R.layout.layout_pk_rank_stub, null);

            if (host == null || host.getActivity() == null || host.getActivity().isFinishing()) {
                return;
            }
            container.removeAllViews();
            container.addView(rankStubView);
            if (rankStubView == null) {
                return;
            }

            anchorOneAvatar = (ImageView) rankStubView.findViewById(R.id.iv_anchor_1);
            anchorTwoAvatar = (ImageView) rankStubView.findViewById(R.id.iv_anchor_2);
            drawImage = (ImageView) rankStubView.findViewById(R.id.iv_anchor_draw);

            themeText = (TextView) rankStubView.findViewById(R.id.tv_theme);
            secondImage = (ImageView) rankStubView.findViewById(R.id.iv_second);
            timeText = (TextView) rankStubView.findViewById(R.id.tv_time);
            degreeText = (TextView) rankStubView.findViewById(R.id.tv_drgree);
            rankProgress = (ProgressBar) rankStubView.findViewById(R.id.progress_rank);
            // Width is read after layout; reading it now would give 0.
            rankProgress.post(new Runnable() {
                @Override
                public void run() {
                    progressWidth = rankProgress.getWidth();
                }
            });
            timerScheduleView = rankStubView.findViewById(R.id.iv_timer_schedule);
            rankOneText = (TextView) rankStubView.findViewById(R.id.tv_rank_1);
            rankTwoText = (TextView) rankStubView.findViewById(R.id.tv_rank_2);
            tipsLayout = (RelativeLayout) rankStubView.findViewById(R.id.layout_tips);
            rankLayout = (RelativeLayout) rankStubView.findViewById(R.id.layout_rank);
        }
        ViewUtils.setVisibilityAll(anchorOneAvatar, anchorTwoAvatar, tipsLayout, secondImage, View.GONE);
        ViewUtils.setVisibilityOrToggle(drawImage, View.INVISIBLE);
        ViewUtils.setVisibilityAll(timeText, rankLayout, View.VISIBLE);
    }

    /**
     * Flag 1 pads the overlay when rankOneText's screen y plus a safe distance passes the screen's
     * long side minus 25 dp. Example: y 1500, short side 1080 and 155 dp = 465 px give 1500 + 540
     * + 465 = 2505; a long side of 2340 less 75 px gives 2265, so padding is 240 px. Flag 2 clears
     * it.
     */
    private void adjustBottomPadding(int flag) {
        if (pkEnded == 1) {
            return;
        }
        if (rankStubView != null && rankOneText != null) {
            int[] windowLoc = new int[2];
            rankOneText.getLocationInWindow(windowLoc);
            // Overwrites the array filled by getLocationInWindow, so screen coordinates are what
            // is used.
            rankOneText.getLocationOnScreen(windowLoc);
            int screenY = windowLoc[1];
            int safeDistance = NineShowApplication.getScreenShortSide(context) / 2 + CommonUtils.dpToPx(context, 155.0F);

            // 1: 超出屏幕底部时加底部内边距；2: 复原
            if (flag == 1) {
                if ((screenY + safeDistance) > (NineShowApplication.getScreenLongSideInfo(context) - CommonUtils.dpToPx(context, 25.0F))) {
                    int bottomDistance = (screenY + safeDistance) - NineShowApplication.getScreenLongSideInfo(context) + CommonUtils.dpToPx(context, 25.0F);
                    rankStubView.setPadding(0, 0, 0, bottomDistance);
                }
            } else if (flag == 2) {
                rankStubView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 加载主播关注状态
     */
    private void loadFollowStatus(PKAnchorInfo anchor) {
        // Requests follow data for the anchor's rid; on code 200, isFollow 1 hides the follow
        // button and any other value shows it.
        if (anchor == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", anchor.getRid());
        client.getSigned("https://api.liveroom.example/v2/room_userlist/getFollowData", params,
                new BaseJsonHttpResponseHandler<PKAttentionResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKAttentionResult response) {
                        if (response != null && response.getCode() == 200) {
                            if (response.getData().getIsFollow() == 1) {
                                setAttentionVisible(true);
                            } else {
                                setAttentionVisible(false);
                            }
                        }
                    }

                    @Override
                    protected PKAttentionResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        PKAttentionResult userArrayModel = null;
                        try {
                            // A syntax error shows a toast and leaves the result null, which
                            // onSuccess skips.
                            userArrayModel = gson.fromJson(rawJsonData, PKAttentionResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                        }
                        return userArrayModel;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKAttentionResult errorResponse) {
                        ToastUtils.showToast(NineShowApplication.appContext, "数据解析异常，请重试");
                    }

                });
    }
}
