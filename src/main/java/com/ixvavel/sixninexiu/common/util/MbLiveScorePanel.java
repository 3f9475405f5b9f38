/*
 * Drives a room scoring panel: it shows the anchor's current score as a progress bar with a
 * countdown, and lets a logged-in viewer choose a cell in a ten-column grid and submit it. Score
 * data comes either from an initial API request, which also carries the viewer's own scoring
 * status, or from pushes through updateScore. Both sources pass through applyScoreData, which sets
 * countDown, decides whether the score button is active and restarts a one-second handler tick.
 * Each tick decrements countDown; at zero it collapses the choices and hides the container.
 * release stops the ticks for good.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.ScoreAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MbLiveScoreDataBean;
import com.ixvavel.sixninexiu.bean.VoiceMicInfo;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.dialog.MBLiveScoreHelpDialog;

/**
 * MBLIVE 直播间内容面板控制器 
 */
public class MbLiveScorePanel {

    /**
     * The only message id used by countDownHandler; each one is a one-second countdown step.
     */
    private static final int MSG_TICK = 1;
    private Context context;
    private RoomPanelCallbacks liveRoom;
    private View rootView;

    private RelativeLayout container;
    private ImageView helpIcon;
    private TextView timeText;
    private View scheduleView;
    private TextView scoreNumText;
    private TextView scoreText;
    private FrameLayout scoreNumLayout;
    private ImageView arrowIcon;
    private RecyclerView recyclerView;
    private ScoreAdapter scoreAdapter;
    private FrameLayout scoreLayout;
    private View whiteView;

    private int maxWidth;

    /**
     * countDown is the remaining seconds, decremented once per tick. userSetStatus picks the
     * refusal toast shown when scoring is closed, with 0, 1 and 2 each mapping to a message; it
     * comes from API data and from submit codes 401 and 402.
     */
    private int countDown, userSetStatus;

    /**
     * Views are built and the first score request starts right away; the container stays GONE
     * until data with a positive countdown arrives.
     */
    public MbLiveScorePanel(Activity context, RoomPanelCallbacks liveRoom, RelativeLayout container, int maxWidth) {
        this.context = context;
        this.liveRoom = liveRoom;
        this.container = container;
        this.maxWidth = maxWidth;
        initViews();
    }

    /**
     * 收起选项
     */
    private void collapseScoreBox() {
        // Returns early when the choices are already INVISIBLE, so repeated collapses from the
        // arrow, the zero tick and a successful submit do not replay the animation.
        if (context == null || scoreNumLayout == null || scoreNumLayout.getVisibility() == View.INVISIBLE) {
            return;
        }

        // Clears the grid selection and restores the button label, so the next expand starts with
        // nothing chosen.
        if (scoreAdapter != null) {
            scoreAdapter.setSelectedIndex(-1);
        }
        if (scoreText != null) {
            scoreText.setText("为我打分");
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_zoom);
        scoreNumLayout.setAnimation(animation);
        scoreNumLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the zoom animation ends. It uses INVISIBLE, not
                // GONE, and that is the state expandScoreBox and the click handler test for.
                scoreNumLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void requestScoreData() {
        // A request is made only when the room has mic info; an empty nickname or "0" is treated
        // as nobody on the mic.
        if (liveRoom == null || liveRoom.getRoomInfo() == null || liveRoom.getRoomInfo().getVoiceMicInfo() == null) {
            return;
        }
        String micNickname = liveRoom.getRoomInfo().getVoiceMicInfo().getMicNickname();
        if (TextUtils.isEmpty(micNickname) || TextUtils.equals(micNickname, "0")) {
            return;
        }
        ApiRequestHelper.getInstance().getVoiceRoomScore(liveRoom.getRoomInfo().getRid(), new ApiCallbacks.ScoreDataCallback() {
            @Override
            public void onResult(MbLiveScoreDataBean mbLiveScoreDataBean) {
                // true marks API data, so applyScoreData also takes the viewer's status and
                // whether they have already scored.
                applyScoreData(mbLiveScoreDataBean, true);
            }
        });
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        scoreAdapter = new ScoreAdapter();
        // Score choices are laid out ten per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 10));
        recyclerView.setAdapter(scoreAdapter);
        scoreAdapter.loadScores();
    }

    /**
     * 绑定点击监听
     */
    private void bindListeners() {
        if (helpIcon != null) {
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come too close together are ignored by the shared throttle check.
                    if (CommonUtils.isTapThrottled600()) return;
                    showHelpDialog();
                }
            });
        }
        if (arrowIcon != null) {
            arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    collapseScoreBox();
                }
            });
        }
        if (scoreLayout != null) {
            scoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    // Guests are sent to login instead of scoring.
                    if (context != null && null == NineShowApplication.currentUser) {
                        CommonUtils.initLoginHelper((Activity) context, context.getString(R.string.live_login_audience));
                        return;
                    }
                    // Scoring is open only while the button is selected and time remains. The
                    // first tap expands the choices, and a tap while they are shown submits the
                    // selected index plus one, so index 3 sends 4; with no selection (-1) nothing
                    // is sent.
                    if (scoreLayout.isSelected() && countDown > 0) {
                        if (scoreNumLayout != null && scoreNumLayout.getVisibility() == View.INVISIBLE) {
                            expandScoreBox();
                        } else {
                            if (scoreAdapter != null) {
                                int st = scoreAdapter.getSelectedIndex();
                                if (st >= 0) {
                                    submitScore(st + 1);
                                }
                            }
                        }
                    } else {
                        // Scoring is closed, so the status picks the toast; status values other
                        // than 0, 1 and 2 show nothing.
                        if (userSetStatus == 0) {
                            ToastUtils.showAppToast("本场打分已完成");
                        } else if (userSetStatus == 1) {
                            ToastUtils.showAppToast("您已违规打分");
                        } else if (userSetStatus == 2) {
                            ToastUtils.showAppToast("今日已到达上限分数");
                        }
                    }
                }
            });
        }
        if (scoreAdapter != null) {
            scoreAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Picking a cell only marks it and relabels the button; sending needs another
                    // tap on scoreLayout.
                    scoreAdapter.setSelectedIndex(position);
                    if (scoreText != null) {
                        scoreText.setText("确认打分");
                    }
                }
            });
        }
    }

    private void initViews() {
        // The rootView check makes repeat calls do nothing. The container is cleared so the
        // inflated layout is its only child, which lets the container lookups below find these
        // ids.
        if (context == null || rootView != null || container == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_for_mblive_score, null);
        container.removeAllViews();
        container.addView(rootView);
        container.setVisibility(View.GONE);
        helpIcon = container.findViewById(R.id.iv_help);
        timeText = container.findViewById(R.id.tv_time);
        scheduleView = container.findViewById(R.id.view_schedule);
        scoreNumText = container.findViewById(R.id.tv_score_num);
        scoreNumLayout = container.findViewById(R.id.fl_score_num);
        arrowIcon = container.findViewById(R.id.iv_arrow);
        recyclerView = container.findViewById(R.id.recycler_view);
        scoreLayout = container.findViewById(R.id.fl_score);
        scoreText = container.findViewById(R.id.tv_score);
        whiteView = container.findViewById(R.id.view_white);
        initRecyclerView();
        bindListeners();
        requestScoreData();
    }


    /**
     * 打分帮助说明
     */
    private void showHelpDialog() {
        if (this.context == null) {
            return;
        }
        MBLiveScoreHelpDialog.create(this.context).show();
    }

    /**
     * 展开选项
     *
     */
    private void expandScoreBox() {
        // Expands only from a non-VISIBLE state; the layout is made visible when the animation
        // starts so the stretch plays on a shown view.
        if (context == null || scoreNumLayout == null || scoreNumLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (scoreAdapter != null) {
            scoreAdapter.setSelectedIndex(-1);
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_stretch);
        scoreNumLayout.setAnimation(animation);
        scoreNumLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                scoreNumLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 设置显示时间
     */
    private void tickCountDown() {
        //每过一秒，更新一次 剩余时间
        if (timeText == null) {
            return;
        }
        // Each tick re-shows the panel and displays the value after decrementing. From 3 the text
        // reads 2, 1, 0 on successive ticks, and the following tick, seeing 0, shows 00:00,
        // collapses, hides and schedules nothing more.
        if (countDown > 0) {
            show();
            countDown--;
            timeText.setText(CommonUtils.formatDuration(countDown));
            if (countDownHandler != null) {
                // Removing any pending tick before posting keeps one tick queued, so
                // applyScoreData and the tick cannot stack up and speed up the countdown.
                countDownHandler.removeMessages(MSG_TICK);
                countDownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        } else {
            timeText.setText("00:00");
            if (countDown <= 0) {
                collapseScoreBox();
                hide();
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that built the
     * panel. After release nulls it, ticks and applyScoreData stop scheduling.
     */
    @SuppressLint("HandlerLeak")
    public Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TICK) {
                tickCountDown();
            }
        }
    };

    public void show() {
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交分数
     *
     */
    private void submitScore(int score) {
        if (liveRoom == null || liveRoom.getRoomInfo() == null) {
            return;
        }
        VoiceMicInfo micInfo = liveRoom.getRoomInfo().getVoiceMicInfo();
        if (micInfo == null) {
            return;
        }
        // The score goes to the current mic holder's uid in this room.
        ApiRequestHelper.getInstance().scoreToAnchor(liveRoom.getRoomInfo().getRid(), micInfo.getMicUid(), score, new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int code, String mess) {
                // Codes 200, 401 and 402 all end the submission: the button goes inactive, the
                // choices collapse and any server message is shown.
                if (code == 200 || code == 401 || code == 402) {
                    //打分成功
                    if (scoreLayout != null) {
                        scoreLayout.setSelected(false);
                    }
                    collapseScoreBox();
                    if (!TextUtils.isEmpty(mess)) {
                        ToastUtils.showAppToast(mess);
                    }
                }
                // 401 and 402 also record status 1 or 2, so later taps show the matching refusal
                // toast.
                if (code == 401) {
                    userSetStatus = 1;
                } else if (code == 402) {
                    userSetStatus = 2;
                }
            }
        });
    }


    /**
     * 设置进度宽度
     *
     */
    private void setScoreWidth(int width) {
        if (scheduleView == null) {
            return;
        }
        // The cast requires scheduleView to sit directly in a RelativeLayout; the width is in
        // pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scheduleView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        scheduleView.setLayoutParams(layoutParams);
    }

    public void hide() {
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
        }
    }

    /**
     * This is the push path. Passing false leaves userSetStatus and the API-based button state
     * untouched, though the countdown and progress are refreshed.
     */
    public void updateScore(MbLiveScoreDataBean tag) {
        if (context == null || container == null || scoreLayout == null) {
            return;
        }
        // 重新计算 显示进度
        if (tag == null) {
            return;
        }
        applyScoreData(tag, false);
    }

    public void release() {
        if (countDownHandler != null) {
            // Dropping every pending message and then the handler stops the countdown for this
            // panel permanently.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
    }

    private void applyScoreData(MbLiveScoreDataBean tag, boolean fromAPI) {
        if (tag == null) {
            return;
        }
        int scoreVal = tag.getAnthorNewScore();
        // 计算时间
        countDown = tag.getCountDown();
        // Panel visibility follows the countdown: shown while time remains, hidden at zero or
        // below.
        if (countDown > 0) {
            show();
        } else {
            hide();
        }
        if (fromAPI) {
            userSetStatus = tag.getUserSetStatus();
            if (scoreLayout != null) {
                // The button is selected while the viewer has not yet scored, meaning scoring is
                // available to them.
                if (tag.isUserSetScore()) {
                    scoreLayout.setSelected(false);
                } else {
                    scoreLayout.setSelected(true);
                }
            }
        }
        if (null != scoreLayout) {
            // Any nonzero status forces the button inactive, even after the API set it selectable;
            // with status 0, a uid of 0 in the data forces it active.
            if (userSetStatus != 0) {
                scoreLayout.setSelected(false);
            } else {
                //uid为0时背景为可打分状态
                if (tag.getUid() == 0) {
                    scoreLayout.setSelected(true);
                }
            }
        }
        //已获得总分数
        if (scoreNumText != null) {
            scoreNumText.setText(String.format("当前得分：%s分", scoreVal));
        }
        if (timeText != null) {
            timeText.setText(CommonUtils.formatDuration(countDown));
            if (countDownHandler != null) {
                countDownHandler.removeMessages(MSG_TICK);
                countDownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
        updateProgress(scoreVal);
    }

    private void updateProgress(int scoreVal) {
        if (context == null) {
            return;
        }
        int screenWidth = AndroidUtils.getScreenWidth(context);
        // The track is the screen width minus 62dp, scaled by the score as a percentage. At 1080px
        // wide and 3x density the track is 1080 - 186 = 894px, and a score of 40 gives 894 * 40 /
        // 100 = 357px. At 100 or more the full track is used and whiteView is hidden.
        if (scoreVal >= 100) {
            if (null != whiteView) {
                whiteView.setVisibility(View.GONE);
            }
            setScoreWidth(screenWidth - CommonUtils.dpToPx(context, 62.0F));
        } else {
            if (null != whiteView) {
                whiteView.setVisibility(View.VISIBLE);
            }
            setScoreWidth((screenWidth - CommonUtils.dpToPx(context, 62.0F)) * scoreVal / 100);
        }
    }

}
