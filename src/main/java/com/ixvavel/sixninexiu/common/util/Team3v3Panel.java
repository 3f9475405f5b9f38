/*
 * Drives the 3v3 team-battle panel of a live room: it inflates the panel into a host container,
 * binds two rosters of three members, and runs a one-second countdown that moves matchStatus
 * through statuses 2 to 9. Data arrives from the constructor's fetch, from updateMatch,
 * onStageUpdate, showResult and resumeMatch, and from each countdown tick. The tick advances the
 * stage when time runs out, and during team-battle statuses it shows per-member gift increments.
 * Stage bonuses, result icons, MVP text and timed hides all share the view fields and counters
 * below, so every view-touching method needs initViews to have run first. release ends the timer
 * and handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3ListBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3ResultBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3StageBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3UserMvpBean;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.dialog.Team3v3StartDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Team3v3Panel {
    /**
     * Message codes for messageHandler. MSG_HIDE_ADD_CONTENT and MSG_HIDE_ICONS hide views after a
     * delay. MSG_REFRESH is posted by scheduleRefresh, but handleMessage has no case for it, so it
     * does nothing when delivered.
     */
    private static final int MSG_REFRESH = 0x01;
    private static final int MSG_HIDE_ADD_CONTENT = 0x02;
    private static final int MSG_HIDE_ICONS = 0x03;

    /**
     * Handler made with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this panel. The delayed hides it runs are posted by scheduleHideIcons and
     * scheduleHideAddContent. release sets it to null, and every sender checks for that first.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any "what" value without a case here, including MSG_REFRESH, is dropped.
            switch (msg.what){
                case MSG_HIDE_ICONS:
                    hideShowIcons();
                    break;
                case MSG_HIDE_ADD_CONTENT:
                    hideAddContent();
                    break;
            }
        }
    };
    private Activity activity;
    private View hostView;
    private View rootView;
    private RelativeLayout pkLayout;
    private RelativeLayout container;
    private TextView redScoreOne;
    private ImageView rankIcon;
    private TextView redNameOne;
    private TextView redAddOne;
    private TextView blueNameOne;
    private TextView blueAddOne;
    private TextView blueScoreOne;
    private TextView redScoreTwo;
    private TextView redNameTwo;
    private TextView redAddTwo;
    private TextView blueScoreTwo;
    private TextView blueNameTwo;
    private TextView blueAddTwo;
    private TextView redScoreThree;
    private TextView redNameThree;
    private TextView redAddThree;
    private TextView blueScoreThree;
    private TextView blueNameThree;
    private TextView blueAddThree;
    private TextView addContentText;
    private ImageView redShowIcon;
    private ImageView blueShowIcon;
    private TextView redMicOne;
    private TextView blueMicOne;
    private TextView redMicTwo;
    private TextView redMicThree;
    private TextView blueMicTwo;
    private TextView blueMicThree;
    private ImageView redResultIcon;
    private ImageView blueResultIcon;
    private TextView stateText;
    private TextView timeText;
    private View redScheduleBar;
    private View blueScheduleBar;
    private TextView redTotalText;
    private TextView blueTotalText;
    private View redAccBar;
    private ImageView redCIcon;
    private View blueAccBar;
    private ImageView blueCIcon;
    private FrameLayout redAdditionLayout;
    private TextView redAdditionText;
    private FrameLayout blueAdditionLayout;
    private TextView blueAdditionText;
    /**
     * One Timer serves every countdown. startCountdown swaps the task on it, and release cancels
     * the timer for good, after which it is null.
     */
    private Timer tickTimer = new Timer();
    /**
     * The task that is running now, or null. stopCountdown cancels it before a new one is
     * scheduled, so no two ticks are ever live at once.
     */
    private TimerTask tickTask;
    private Team3v3StartDialog startDialog;
    private String liveRoomId;
    private int roomType;
    public int matchStatus;//2-即将开始 3-第一局 4-团战时刻 5-第二局 6-团战时刻 7-第三局 8-团战时刻 9-惩罚时刻
    private int currentRound;
    /**
     * Seconds left in the current stage. onCountdownTick counts it down one per tick and moves to
     * the next stage once it reaches 0. Several banners are only shown when at least 5 (or 8)
     * seconds remain.
     */
    private int remainingSeconds;
    /**
     * Expected to be two rosters, red at index 0 and blue at index 1, each with exactly three
     * members. Any other shape makes the roster binders return without changing the views.
     */
    private List<List<MBLive3V3ListBean>> teamList;
    private TextView redReadyTwo;
    private TextView redReadyThree;
    private TextView blueReadyTwo;
    private TextView blueReadyThree;
    /**
     * Bonus winners for the first and second team-battle stages. updateMatch seeds both from the
     * match's current addition team, and onStageUpdate replaces them.
     */
    private MBLive3V3StageBean midStage;
    private MBLive3V3StageBean lateStage;
    /**
     * Members now shown in the top, second and third slots of each side. They are reordered by
     * bindRedRoster and bindBlueRoster and read by showPriceIncrements and the name click
     * handlers.
     */
    private MBLive3V3ListBean redTopBean;
    private MBLive3V3ListBean redSecondBean;
    private MBLive3V3ListBean redThirdBean;
    private MBLive3V3ListBean blueTopBean;
    private MBLive3V3ListBean blueSecondBean;
    private MBLive3V3ListBean blueThirdBean;
    /**
     * Set once a slot's price has been recorded. The first reading of a slot never yields an
     * increment, because there is nothing earlier to compare it with.
     */
    private boolean redTopPriceSeen;
    private boolean redSecondPriceSeen;
    private boolean redThirdPriceSeen;
    private boolean blueTopPriceSeen;
    private boolean blueSecondPriceSeen;
    private boolean blueThirdPriceSeen;
    /**
     * Keep each bonus banner to once per reset. updateMatch clears them when autoShow or reset is
     * 1.
     */
    private boolean twentyPercentShown;
    private boolean thirtyPercentShown;
    /**
     * Slot totals seen on the last tick. updateMatch zeroes them on reset, so the first tick after
     * a reset records prices without animating them.
     */
    private long lastRedTopPrice;
    private long lastRedSecondPrice;
    private long lastRedThirdPrice;
    private long lastBlueTopPrice;
    private long lastBlueSecondPrice;
    private long lastBlueThirdPrice;

    /**
     * Stores the host references and at once asks the server for the room's match state. The panel
     * is inflated later, only if the response has status 2 to 9.
     */
    public Team3v3Panel(Activity activity, View hostView, RelativeLayout container, String liveRoomId, int roomType) {
        this.activity = activity;
        this.hostView = hostView;
        this.container = container;
        this.liveRoomId = liveRoomId;
        this.roomType = roomType;
        fetchMatchData();

    }

    /**
     * Sets the label that goes with matchStatus. Any status outside 2 to 9 leaves the label as it
     * was.
     */
    private void refreshStateLabel() {
        if (matchStatus == 2) {
            setStateText("即将开始");
        } else if (matchStatus == 3) {
            setStateText("第一局");
        } else if (matchStatus == 4) {
            setStateText("团战时刻");
        } else if (matchStatus == 5) {
            setStateText("第二局");
        } else if (matchStatus == 6) {
            setStateText("团战时刻");
        } else if (matchStatus == 7) {
            setStateText("第三局");
        } else if (matchStatus == 8) {
            setStateText("团战时刻");
        } else if (matchStatus == 9) {
            setStateText("惩罚时刻");
        }
    }

    /**
     * Rebinds both sides with currentRound as the slot that moves to the top. In round 1 the order
     * is as received. In round 2 roster [A,B,C] is shown as B,A,C. In round 3 it is shown as
     * C,A,B.
     */
    private void refreshTeamRosters() {
        if (teamList == null || teamList.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> redRoster = teamList.get(0);
        List<MBLive3V3ListBean> blueRoster = teamList.get(1);
        if (redRoster == null || redRoster.size() != 3 || blueRoster == null || blueRoster.size() != 3) {
            return;
        }
        bindRedRoster(redRoster, currentRound);
        bindBlueRoster(blueRoster, currentRound);
    }

    private void hideAddContent() {
        ViewVisibilityUtils.setGone(addContentText);
    }

    private void hideShowIcons() {
        ViewVisibilityUtils.setGone(redShowIcon);
        ViewVisibilityUtils.setGone(blueShowIcon);
    }

    /**
     * Runs once a second on the UI thread. While time remains it updates the display and counts
     * down. At 0 it performs exactly one stage move and restarts the countdown with the next
     * stage's length.
     */
    private void onCountdownTick() {
        // Increments are computed before the counter drops. A tick that sees 1 therefore shows
        // "1s", stores 0, and the next tick takes the stage-change path.
        if (remainingSeconds > 0) {
            showPriceIncrements();
            setTimeText(remainingSeconds);
            if (startDialog != null && startDialog.isShowing()) {
                startDialog.setStopTime(remainingSeconds);
            }
            remainingSeconds--;
            return;
        }

        // A start dialog left open from status 2 is closed at every stage change.
        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
        }
        // Clears the accent bars and bonus badges. A team-battle stage turns them back on through
        // applyMidStageBonus or applyLateStageBonus.
        setTeamState(0);

        // Normal rounds last 120 seconds and team-battle stages last 30. For example, status 3
        // reaching 0 moves to status 4 with 30 seconds, and status 4 reaching 0 moves to status 5
        // with 120.
        if (matchStatus == 2) {
            currentRound = 1;
            matchStatus = 3;
            remainingSeconds=120;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("第一局");
            setPkVisible(true);
        } else if (matchStatus == 3) {
            currentRound = 1;
            matchStatus = 4;
            remainingSeconds=30;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("团战时刻");
            showAddContent("团战时刻内，给本直播间主播送礼可增加团队分数");
            setPkVisible(true);
        } else if (matchStatus == 4) {
            currentRound = 2;
            matchStatus = 5;
            remainingSeconds=120;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("第二局");
            // The new round number changes both the top-slot order and which ready labels show, so
            // the rosters are rebound.
            refreshTeamRosters();
        } else if (matchStatus == 5) {
            currentRound = 2;
            matchStatus = 6;
            remainingSeconds=30;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("团战时刻");
            // midStage was filled during status 4 or 5 by onStageUpdate, or seeded by updateMatch.
            // remainingSeconds is already 30 here, so the banner's 5-second check passes.
            applyMidStageBonus();
        } else if (matchStatus == 6) {
            currentRound = 3;
            matchStatus = 7;
            remainingSeconds=120;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("第三局");
            currentRound = 3;
            refreshTeamRosters();
        } else if (matchStatus == 7) {
            currentRound = 3;
            matchStatus = 8;
            remainingSeconds=30;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("团战时刻");
            applyLateStageBonus();
        } else if (matchStatus == 8) {
            currentRound = 3;
            setTimeText(0);
            stopCountdown();
        } else if (matchStatus == 9) {
            setTimeText(0);
            stopCountdown();
            setPkVisible(false);
            matchStatus=0;
        }
    }

    /**
     * Puts the red member whose uid equals centerUid in the top slot and shows the red C icon. If
     * none matches, the icon is hidden and the order stays as received. TextUtils.equals treats
     * two nulls as equal, so a member with a null uid matches a null centerUid.
     */
    private void updateRedCenterUid(String centerUid) {
        if (teamList == null || teamList.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> redRoster = teamList.get(0);
        if (redRoster == null || redRoster.size() != 3) {
            return;
        }
        MBLive3V3ListBean first = redRoster.get(0);
        MBLive3V3ListBean second = redRoster.get(1);
        MBLive3V3ListBean third = redRoster.get(2);

        if (first != null && TextUtils.equals(first.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(redCIcon);
            bindRedRoster(redRoster, 1);
            return;
        }
        if (second != null && TextUtils.equals(second.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(redCIcon);
            bindRedRoster(redRoster, 2);
            return;
        }
        if (third != null && TextUtils.equals(third.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(redCIcon);
            bindRedRoster(redRoster, 3);
            return;
        }
        ViewVisibilityUtils.setGone(redCIcon);
        bindRedRoster(redRoster, 1);
    }

    /**
     * Opens the pre-match dialog with the countdown seconds. The dialog is created on first use
     * and reused after that. If it is already showing, the call does nothing.
     */
    private void showStartDialog(List<List<MBLive3V3ListBean>> teams,int stopTime) {
        if (activity == null) {
            return;
        }
        if (teams == null) {
            return;
        }
        try {
            if (startDialog != null && startDialog.isShowing()) {
                return;
            }
            if (startDialog == null) {
                startDialog = Team3v3StartDialog.create(activity, teams);
            }
            startDialog.show();
            startDialog.setStopTime(stopTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the match state for liveRoomId. Only a response with status 2 to 9 builds the panel,
     * through initViews with autoShow, which then calls updateMatch with a full reset. Other
     * statuses leave the panel uninflated.
     */
    private void fetchMatchData() {
        if (TextUtils.isEmpty(liveRoomId)) {
            return;
        }
        ApiRequestHelper.getInstance().getPkInitInfo(liveRoomId, new ApiCallbacks.MBLive3V3Callback() {
            @Override
            public void onResult(MBLive3V3DataInfo data) {
                if (data != null && data.getData() != null) {
                    if (data.getData().getStatus() > 1 && data.getData().getStatus() < 10) {
                        initViews(data.getData(), true);
                    }
                }
            }
        });
    }

    private void setStateText(String text) {
        if (stateText == null) {
            return;
        }
        stateText.setText(text);
    }

    /**
     * Hides both win/lose badges 5 seconds later. Any hide already pending is removed first, so
     * the latest result restarts the delay.
     */
    private void scheduleHideIcons() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(MSG_HIDE_ICONS);
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_ICONS, 5_000L);
    }

    /**
     * Queues MSG_REFRESH for one second later. handleMessage has no branch for that code.
     */
    private void scheduleRefresh() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(MSG_REFRESH);
        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1_000L);
    }

    /**
     * Applies the 30% bonus of the last team-battle stage. The winning side gets its accent bar
     * and badge. When neither side wins, both are cleared and the banner is hidden. It reads
     * lateStage and the three addition views, and returns early if any of them is missing.
     */
    @SuppressLint("SetTextI18n")
    private void applyLateStageBonus() {
        if (lateStage == null) {
            return;
        }
        if (redAdditionText == null || blueAdditionText == null || addContentText == null) {
            return;
        }
        String successTeam = lateStage.getSuccTeam();
        if (TextUtils.equals(successTeam, "red")) {
            setTeamState(1);
            redAdditionText.setText("加成30%");
        } else if (TextUtils.equals(successTeam, "blue")) {
            setTeamState(2);
            blueAdditionText.setText("加成30%");
        } else {
            setTeamState(0);
            ViewVisibilityUtils.setGone(addContentText);
        }

        // The badge is refreshed on every call, but the banner only appears once per reset. It
        // also needs at least 5 seconds left and a red or blue winner, so a late resume with 3
        // seconds left sets the badge and shows no banner.
        if (thirtyPercentShown) {
            return;
        }
        if (remainingSeconds < 5) {
            return;
        }
        if (!TextUtils.equals(successTeam, "red") && !TextUtils.equals(successTeam, "blue")) {
            return;
        }
        ViewVisibilityUtils.setVisible(addContentText);
        if (TextUtils.equals(successTeam, "red")) {
            addContentText.setText("团战时刻开启，红队获得30%票数加成");
        } else if (TextUtils.equals(successTeam, "blue")) {
            addContentText.setText("团战时刻开启，蓝队获得30%票数加成");
        }
        scheduleHideAddContent();
        thirtyPercentShown = true;
    }

    /**
     * Same flow as applyLateStageBonus, but for the earlier team battle: it uses midStage, the 20%
     * texts and twentyPercentShown.
     */
    @SuppressLint("SetTextI18n")
    private void applyMidStageBonus() {
        if (midStage == null) {
            return;
        }
        if (redAdditionText == null || blueAdditionText == null || addContentText == null) {
            return;
        }
        String successTeam = midStage.getSuccTeam();
        if (TextUtils.equals(successTeam, "red")) {
            setTeamState(1);
            redAdditionText.setText("加成20%");
        } else if (TextUtils.equals(successTeam, "blue")) {
            setTeamState(2);
            blueAdditionText.setText("加成20%");
        } else {
            setTeamState(0);
            ViewVisibilityUtils.setGone(addContentText);
        }

        if (twentyPercentShown) {
            return;
        }
        if (remainingSeconds < 5) {
            return;
        }
        if (!TextUtils.equals(successTeam, "red") && !TextUtils.equals(successTeam, "blue")) {
            return;
        }
        ViewVisibilityUtils.setVisible(addContentText);
        if (TextUtils.equals(successTeam, "red")) {
            addContentText.setText("团战时刻开启，红队获得20%票数加成");
        } else if (TextUtils.equals(successTeam, "blue")) {
            addContentText.setText("团战时刻开启，蓝队获得20%票数加成");
        }
        scheduleHideAddContent();
        twentyPercentShown = true;
    }

    /**
     * Compares each slot's total with the value from the last tick. During statuses 4, 6 and 8 a
     * rise is shown as "+delta" with a slide animation. For example, lastRedTopPrice 100 and a new
     * total of 150 show "+50" on the red top slot. Drops and non-battle statuses only record the
     * new value.
     */
    private void showPriceIncrements() {
        if (redTopBean != null) {
            if (redTopPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (redTopBean.getTotalPrice() - lastRedTopPrice > 0) {
                    setAddText(redAddOne, redTopBean.getTotalPrice() - lastRedTopPrice);
                    ViewAnimations.slideDownFade(redAddOne, -45);
                }
            }
            // Recorded on every tick, in every status, so the next team-battle tick compares
            // against a fresh value and does not build up a delta from earlier rounds.
            lastRedTopPrice = redTopBean.getTotalPrice();
            redTopPriceSeen = true;
        }

        if (redSecondBean != null) {
            if (redSecondPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (redSecondBean.getTotalPrice() - lastRedSecondPrice > 0) {
                    setAddText(redAddTwo, redSecondBean.getTotalPrice() - lastRedSecondPrice);
                    ViewAnimations.slideDownFade(redAddTwo, -33);
                }
            }
            lastRedSecondPrice = redSecondBean.getTotalPrice();
            redSecondPriceSeen = true;
        }

        if (redThirdBean != null) {
            if (redThirdPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (redThirdBean.getTotalPrice() - lastRedThirdPrice > 0) {
                    setAddText(redAddThree, redThirdBean.getTotalPrice() - lastRedThirdPrice);
                    ViewAnimations.slideDownFade(redAddThree, -33);
                }
            }
            lastRedThirdPrice = redThirdBean.getTotalPrice();
            redThirdPriceSeen = true;
        }

        if (blueTopBean != null) {
            if (blueTopPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (blueTopBean.getTotalPrice() - lastBlueTopPrice > 0) {
                    setAddText(blueAddOne, blueTopBean.getTotalPrice() - lastBlueTopPrice);
                    ViewAnimations.slideDownFade(blueAddOne, -45);
                }
            }
            lastBlueTopPrice = blueTopBean.getTotalPrice();
            blueTopPriceSeen = true;
        }

        if (blueSecondBean != null) {
            if (blueSecondPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (blueSecondBean.getTotalPrice() - lastBlueSecondPrice > 0) {
                    setAddText(blueAddTwo, blueSecondBean.getTotalPrice() - lastBlueSecondPrice);
                    ViewAnimations.slideDownFade(blueAddTwo, -33);
                }
            }
            lastBlueSecondPrice = blueSecondBean.getTotalPrice();
            blueSecondPriceSeen = true;
        }

        if (blueThirdBean != null) {
            if (blueThirdPriceSeen && (matchStatus == 4 || matchStatus == 6 || matchStatus == 8)) {
                if (blueThirdBean.getTotalPrice() - lastBlueThirdPrice > 0) {
                    setAddText(blueAddThree, blueThirdBean.getTotalPrice() - lastBlueThirdPrice);
                    ViewAnimations.slideDownFade(blueAddThree, -33);
                }
            }
            lastBlueThirdPrice = blueThirdBean.getTotalPrice();
            blueThirdPriceSeen = true;
        }
    }

    /**
     * Inflates the panel once and caches every child view. A second call returns early because
     * rootView is set. The views are looked up through container, except rankIcon, which comes
     * from hostView.
     */
    private void initViews(MBLive3V3DataBean match, boolean autoShow) {
        if (TextUtils.isEmpty(liveRoomId)) {
            return;
        }
        // These room types never get the panel, and rootView stays null, so updateMatch returns
        // before touching views.
        if (roomType == 18 || roomType == 19||roomType == 8) {
            return;
        }
        if (activity == null || rootView != null || container == null) {
            return;
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_for_team_3v3, null);
        // Anything already in the container is removed before the panel is added, so the container
        // only ever holds this layout.
        container.removeAllViews();
        container.addView(rootView);
        pkLayout = container.findViewById(R.id.ll_pk);
        redResultIcon = container.findViewById(R.id.iv_red_result);
        stateText = container.findViewById(R.id.tv_state);
        timeText = container.findViewById(R.id.tv_time);
        blueResultIcon = container.findViewById(R.id.iv_blue_result);
        redScheduleBar = container.findViewById(R.id.view_red_schedule);
        blueScheduleBar = container.findViewById(R.id.view_blue_schedule);
        redAccBar = container.findViewById(R.id.view_red_acc);
        blueAccBar = container.findViewById(R.id.view_blue_acc);
        redTotalText = container.findViewById(R.id.tv_red_num);
        blueTotalText = container.findViewById(R.id.tv_blue_num);
        redAdditionLayout = container.findViewById(R.id.fl_red_addition);
        redAdditionText = container.findViewById(R.id.tv_red_addition);
        blueAdditionLayout = container.findViewById(R.id.fl_blue_addition);
        blueAdditionText = container.findViewById(R.id.tv_blue_addition);
        redNameOne = container.findViewById(R.id.tv_red_name_one);
        redScoreOne = container.findViewById(R.id.tv_red_num_one);
        redAddOne = container.findViewById(R.id.tv_red_add_one);
        redShowIcon = container.findViewById(R.id.iv_red_show);
        blueScoreOne = container.findViewById(R.id.tv_blue_num_one);
        blueNameOne = container.findViewById(R.id.tv_blue_name_one);
        blueAddOne = container.findViewById(R.id.tv_blue_add_one);
        blueShowIcon = container.findViewById(R.id.iv_blue_show);
        redNameTwo = container.findViewById(R.id.tv_red_name_two);
        redScoreTwo = container.findViewById(R.id.tv_red_num_two);
        redAddTwo = container.findViewById(R.id.tv_red_add_two);
        redNameThree = container.findViewById(R.id.tv_red_name_three);
        redScoreThree = container.findViewById(R.id.tv_red_num_three);
        redAddThree = container.findViewById(R.id.tv_red_add_three);
        blueScoreThree = container.findViewById(R.id.tv_blue_num_three);
        blueNameThree = container.findViewById(R.id.tv_blue_name_three);
        blueAddThree = container.findViewById(R.id.tv_blue_add_three);
        blueScoreTwo = container.findViewById(R.id.tv_blue_num_two);
        blueNameTwo = container.findViewById(R.id.tv_blue_name_two);
        blueAddTwo = container.findViewById(R.id.tv_blue_add_two);
        addContentText = container.findViewById(R.id.tv_add_content);
        redMicOne = container.findViewById(R.id.tv_red_mic_one);
        blueMicOne = container.findViewById(R.id.tv_blue_mic_one);
        redMicTwo = container.findViewById(R.id.tv_red_mic_two);
        redMicThree = container.findViewById(R.id.tv_red_mic_three);
        blueMicTwo = container.findViewById(R.id.tv_blue_mic_two);
        blueMicThree = container.findViewById(R.id.tv_blue_mic_three);
        redCIcon = container.findViewById(R.id.iv_red_c_one);
        blueCIcon = container.findViewById(R.id.iv_blue_c_one);
        redReadyTwo = container.findViewById(R.id.tv_red_ready_two);
        redReadyThree = container.findViewById(R.id.tv_red_ready_three);
        blueReadyTwo = container.findViewById(R.id.tv_blue_ready_two);
        blueReadyThree = container.findViewById(R.id.tv_blue_ready_three);
        rankIcon = hostView.findViewById(R.id.iv_rank);
        // Starts hidden. updateMatch decides visibility from the status.
        setPkVisible(false);
        // updateMatch calls this with autoShow false just to inflate, which avoids calling back
        // into itself.
        if (autoShow) {
            updateMatch(match, true, 0);
        }
    }

    /**
     * Shows the banner text and hides it 8 seconds later. Empty text or a missing view does
     * nothing, and each new message restarts the delay.
     */
    private void showAddContent(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (addContentText == null) {
            return;
        }
        ViewVisibilityUtils.setVisible(addContentText);
        addContentText.setText(text);
        scheduleHideAddContent();
    }

    private void scheduleHideAddContent() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(MSG_HIDE_ADD_CONTENT);
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_ADD_CONTENT, 8_000L);
    }

    private void setTimeText(int seconds) {
        if (timeText == null) {
            return;
        }
        // Renders whole seconds with an "s" suffix, for example 45 becomes "45s".
        timeText.setText(String.format("%ss", seconds));
    }

    /**
     * Opens the member's room when their name is tapped. Nothing happens if this room has no id,
     * if the tap points at the current room, or if CommonUtils reports the tap as throttled.
     */
    private void openAnchorRoom(String rid) {
        if (TextUtils.isEmpty(liveRoomId)) {
            return;
        }
        if (TextUtils.equals(liveRoomId, rid)) {
            return;
        }
        if (CommonUtils.isTapThrottled()) {
            return;
        }
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        CommonUtils.enterAnchorRoom(activity, anchor);
    }

    /**
     * Replaces the running tick task with a new one that repeats every 1000 ms. TimerTask runs on
     * the Timer's own thread, so each tick is posted to the UI thread before onCountdownTick
     * touches views. Once release has nulled activity, no new task is scheduled.
     */
    private void startCountdown() {
        if (activity == null) {
            return;
        }
        stopCountdown();
        tickTask = new TimerTask() {
            @Override
            public void run() {
                // Rechecked on the timer thread because release may have run after the task was
                // scheduled.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCountdownTick();
                    }
                });
            }
        };
        if (tickTimer != null) {
            tickTimer.schedule(tickTask, remainingSeconds, 1_000L);
        }
    }

    /**
     * 0 clears both accent bars and badges, 1 shows red's and 2 shows blue's. Bars become
     * invisible so they keep their layout space, and badges become gone. Any other value changes
     * nothing.
     */
    private void setTeamState(int position) {
        if (position == 0) {
            ViewVisibilityUtils.setInvisible(redAccBar);
            ViewVisibilityUtils.setInvisible(blueAccBar);
            ViewVisibilityUtils.setGone(redAdditionLayout);
            ViewVisibilityUtils.setGone(blueAdditionLayout);
            return;
        }
        if (position == 1) {
            ViewVisibilityUtils.setVisible(redAccBar);
            ViewVisibilityUtils.setInvisible(blueAccBar);
            ViewVisibilityUtils.setVisible(redAdditionLayout);
            ViewVisibilityUtils.setGone(blueAdditionLayout);
            return;
        }
        if (position == 2) {
            ViewVisibilityUtils.setInvisible(redAccBar);
            ViewVisibilityUtils.setVisible(blueAccBar);
            ViewVisibilityUtils.setGone(redAdditionLayout);
            ViewVisibilityUtils.setVisible(blueAdditionLayout);
        }
    }

    /**
     * Reorders the red roster so that member centerSlot is in the top slot, and labels each slot
     * with its original position. For example, slot 3 shows roster [A,B,C] as C,A,B with mic
     * labels 3,1,2. The roster must have three entries, or get throws. The caller checks this.
     */
    private void bindRedRoster(List<MBLive3V3ListBean> roster, int centerSlot) {
        if (roster == null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // A centerSlot outside 1 to 3 keeps the beans from the last bind and only rebinds their
        // texts.
        if (centerSlot == 1) {
            redTopBean = roster.get(0);
            redSecondBean = roster.get(1);
            redThirdBean = roster.get(2);
            redMicOne.setText("1");
            redMicTwo.setText("2");
            redMicThree.setText("3");
        } else if (centerSlot == 2) {
            redTopBean = roster.get(1);
            redSecondBean = roster.get(0);
            redThirdBean = roster.get(2);
            redMicOne.setText("2");
            redMicTwo.setText("1");
            redMicThree.setText("3");
        } else if (centerSlot == 3) {
            redTopBean = roster.get(2);
            redSecondBean = roster.get(0);
            redThirdBean = roster.get(1);
            redMicOne.setText("3");
            redMicTwo.setText("1");
            redMicThree.setText("2");
        }

        if (redTopBean != null) {
            redScoreOne.setText(CommonUtils.formatCount(redTopBean.getTotalPrice()));
            redNameOne.setText(!TextUtils.isEmpty(redTopBean.getNickname()) ? redTopBean.getNickname() : "");
            // The click handler reads the field when tapped, not when bound, so after a later
            // reorder it opens whichever member is in that slot then.
            redNameOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(redTopBean.getRid());
                }
            });
        }

        if (redSecondBean != null) {
            redScoreTwo.setText(CommonUtils.formatCount(redSecondBean.getTotalPrice()));
            redNameTwo.setText(!TextUtils.isEmpty(redSecondBean.getNickname()) ? redSecondBean.getNickname() : "");
            // The second slot shows its ready label only in round 1 and its score from round 2 on.
            setRedReadyPair(redScoreTwo, redReadyTwo);
            redNameTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(redSecondBean.getRid());
                }
            });
        }

        if (redThirdBean != null) {
            redScoreThree.setText(CommonUtils.formatCount(redThirdBean.getTotalPrice()));
            redNameThree.setText(!TextUtils.isEmpty(redThirdBean.getNickname()) ? redThirdBean.getNickname() : "");
            // The third slot shows its ready label in rounds 1 and 2 and its score only in round
            // 3.
            toggleReadyLabels(redScoreThree, redReadyThree);
            redNameThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(redThirdBean.getRid());
                }
            });
        }
    }

    /**
     * Hides the panel for rounds 3 and 5. Any other value leaves it as it is.
     */
    public void onRoundChanged(int round) {
        if (round == 3) {
            setPkVisible(false);
            return;
        }
        if (round == 5) {
            setPkVisible(false);
            return;
        }
    }

    /**
     * Stage data that arrives during status 4 or 5 is kept for the first bonus stage, and data
     * during 6 or 7 for the second. A null here clears that stage, so a later apply call returns
     * early. The data is stored even before the views exist.
     */
    public void onStageUpdate(MBLive3V3StageBean data) {
        if (matchStatus == 4 || matchStatus == 5) {
            midStage = data;
        } else if (matchStatus == 6 || matchStatus == 7) {
            lateStage = data;
        }
        if (activity == null || rootView == null) {
            return;
        }
        if (data == null) {
            return;
        }
        showAddContent(data.getMessage());
    }

    /**
     * Shows the final result. With a red or blue winner it shows the win/lose icons, hides the
     * badges after 5 seconds, and starts the 150-second penalty countdown. With any other value it
     * hides everything and starts at 0, so the first tick takes the status 9 path, hides the panel
     * and sets status 0.
     */
    public void showResult(MBLive3V3ResultBean result) {
        if (activity == null || rootView == null) {
            return;
        }
        if (result == null) {
            return;
        }
        // Clears any bonus badge from the last team battle before the result icons appear.
        setTeamState(0);
        String successTeam = result.getSuccTeam();
        if (TextUtils.equals(successTeam, "red")) {
            ViewVisibilityUtils.setVisible(redResultIcon);
            ViewVisibilityUtils.setVisible(blueResultIcon);
            ViewVisibilityUtils.setVisible(redShowIcon);
            ViewVisibilityUtils.setVisible(blueShowIcon);
            redResultIcon.setImageResource(R.drawable.icon_3v3_red_win);
            blueResultIcon.setImageResource(R.drawable.icon_3v3_blue_lose);
            redShowIcon.setImageResource(R.drawable.icon_3v3_win);
            blueShowIcon.setImageResource(R.drawable.icon_3v3_lose);
            scheduleHideIcons();
            matchStatus = 9;
            remainingSeconds = 150;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("惩罚时刻");
        } else if (TextUtils.equals(successTeam, "blue")) {
            ViewVisibilityUtils.setVisible(redResultIcon);
            ViewVisibilityUtils.setVisible(blueResultIcon);
            ViewVisibilityUtils.setVisible(redShowIcon);
            ViewVisibilityUtils.setVisible(blueShowIcon);
            redResultIcon.setImageResource(R.drawable.icon_3v3_red_lose);
            blueResultIcon.setImageResource(R.drawable.icon_3v3_blue_win);
            redShowIcon.setImageResource(R.drawable.icon_3v3_lose);
            blueShowIcon.setImageResource(R.drawable.icon_3v3_win);
            scheduleHideIcons();
            matchStatus = 9;
            remainingSeconds = 150;
            setTimeText(remainingSeconds);
            startCountdown();
            setStateText("惩罚时刻");
        } else {
            ViewVisibilityUtils.setGone(redResultIcon);
            ViewVisibilityUtils.setGone(blueResultIcon);
            ViewVisibilityUtils.setGone(redShowIcon);
            ViewVisibilityUtils.setGone(blueShowIcon);
            setPkVisible(false);
            matchStatus = 9;
            remainingSeconds = 0;
            setTimeText(remainingSeconds);
            startCountdown();
        }
        // The result names each side's center member, which moves that member to the top slot and
        // shows the C icon.
        updateRedCenterUid(result.getRedCenterUid());
        updateBlueCenterUid(result.getBlueCenterUid());
        MBLive3V3UserMvpBean mvp = result.getUserMvp();
        // The MVP banner needs a nickname, a positive total and a red or blue winner. The format
        // fills in nickname, team name and total in that order.
        if (mvp != null && !TextUtils.isEmpty(mvp.getNickname()) && mvp.getTotalPrice() > 0) {
            if (TextUtils.equals(successTeam, "red") || TextUtils.equals(successTeam, "blue")) {
                String teamName = TextUtils.equals(successTeam, "red") ? "红队" : "蓝队";
                String mvpText = String.format("%s为%s贡献%s票，斩获MVP",
                        mvp.getNickname(), teamName, mvp.getTotalPrice());
                showAddContent(mvpText);
            }
        }
    }

    /**
     * Used by both sides' second slots. It switches between the score and the ready label on
     * currentRound == 1 only.
     */
    private void setRedReadyPair(TextView scoreText, TextView readyText) {
        if (currentRound == 1) {
            ViewVisibilityUtils.setGone(scoreText);
            ViewVisibilityUtils.setVisible(readyText);
        } else {
            ViewVisibilityUtils.setVisible(scoreText);
            ViewVisibilityUtils.setGone(readyText);
        }
    }

    /**
     * Cancels only the task. The Timer stays usable for the next startCountdown.
     */
    private void stopCountdown() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /**
     * Same as updateRedCenterUid, but for blue at index 1, using blueCIcon and bindBlueRoster.
     */
    private void updateBlueCenterUid(String centerUid) {
        if (teamList == null || teamList.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> blueRoster = teamList.get(1);
        if (blueRoster == null || blueRoster.size() != 3) {
            return;
        }
        MBLive3V3ListBean first = blueRoster.get(0);
        MBLive3V3ListBean second = blueRoster.get(1);
        MBLive3V3ListBean third = blueRoster.get(2);

        if (first != null && TextUtils.equals(first.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(blueCIcon);
            bindBlueRoster(blueRoster, 1);
            return;
        }
        if (second != null && TextUtils.equals(second.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(blueCIcon);
            bindBlueRoster(blueRoster, 2);
            return;
        }
        if (third != null && TextUtils.equals(third.getUid(), centerUid)) {
            ViewVisibilityUtils.setVisible(blueCIcon);
            bindBlueRoster(blueRoster, 3);
            return;
        }
        ViewVisibilityUtils.setGone(blueCIcon);
        bindBlueRoster(blueRoster, 1);
    }

    /**
     * Applies a server snapshot. When autoShow is true or reset is 1 it resets all per-match state
     * and sets status, timer, stage label, bonus and visibility from the snapshot. On every call
     * it updates the score bars, totals and rosters. Calls without a reset only refresh scores.
     */
    @SuppressLint("SetTextI18n")
    public void updateMatch(MBLive3V3DataBean match, boolean autoShow, int reset) {
        if (match == null) {
            return;
        }
        // Inflates the panel if it does not exist yet. If initViews refuses, for example for an
        // excluded room type, pkLayout stays null and the method stops at the next check.
        if (activity != null && rootView == null && container != null) {
            initViews(null, false);
        }
        if (pkLayout == null) {
            return;
        }
        // Clears increment baselines, banner flags, badges, C icons and result icons. The next
        // tick then records prices without animating them, and bonus banners can show again.
        if (autoShow || reset == 1) {
            lastRedTopPrice = 0;
            lastRedSecondPrice = 0;
            lastRedThirdPrice = 0;
            lastBlueTopPrice = 0;
            lastBlueSecondPrice = 0;
            lastBlueThirdPrice = 0;
            twentyPercentShown = false;
            thirtyPercentShown = false;
            setTeamState(0);
            ViewVisibilityUtils.setGone(redCIcon);
            ViewVisibilityUtils.setGone(blueCIcon);
            ViewVisibilityUtils.setGone(redResultIcon);
            ViewVisibilityUtils.setGone(blueResultIcon);
            ViewVisibilityUtils.setGone(redShowIcon);
            ViewVisibilityUtils.setGone(blueShowIcon);
            ViewVisibilityUtils.setGone(addContentText);
            matchStatus = match.getStatus();
            remainingSeconds = match.getRemainTime();
            setTimeText(remainingSeconds);
            startCountdown();
            if (midStage != null) {
                midStage = null;
            }
            if (lateStage != null) {
                lateStage = null;
            }
            // Both bonus stages start from the snapshot's current addition team, so a resume into
            // status 6 or 8 can show the right badge before onStageUpdate sends anything.
            midStage = new MBLive3V3StageBean();
            midStage.setSuccTeam(match.getCurrentAdditionTeam());
            lateStage = new MBLive3V3StageBean();
            lateStage.setSuccTeam(match.getCurrentAdditionTeam());
            if (matchStatus == 2) {
                currentRound = 1;
                setStateText("即将开始");
                showStartDialog(match.getTeamList(),remainingSeconds);
            } else if (matchStatus == 3) {
                currentRound = 1;
                setStateText("第一局");
            } else if (matchStatus == 4) {
                currentRound = 1;
                setStateText("团战时刻");
                // Entering the first team battle with under 5 seconds left skips the hint banner,
                // which would otherwise outlast the stage.
                if(remainingSeconds >= 5)
                {
                    showAddContent("团战时刻内，给本直播间主播送礼可增加团队分数");
                }
            } else if (matchStatus == 5) {
                currentRound = 2;
                setStateText("第二局");
            } else if (matchStatus == 6) {
                currentRound = 2;
                setStateText("团战时刻");
                applyMidStageBonus();
            } else if (matchStatus == 7) {
                currentRound = 3;
                setStateText("第三局");
            } else if (matchStatus == 8) {
                currentRound = 3;
                setStateText("团战时刻");
                applyLateStageBonus();
            } else if (matchStatus == 9) {
                currentRound = 3;
                setStateText("惩罚时刻");
            }
            // Statuses 3 to 8 show the panel. Status 9 shows it only when red or blue won. Status
            // 2, and anything outside 3 to 9, hides it.
            if (matchStatus > 2 && matchStatus < 10) {
                if (matchStatus == 9) {
                    if (TextUtils.equals(match.getSuccTeamName(), "red")
                            || TextUtils.equals(match.getSuccTeamName(), "blue")) {
                        setPkVisible(true);
                    } else {
                        setPkVisible(false);
                    }
                } else {
                    setPkVisible(true);
                }
            } else {
                setPkVisible(false);
            }
            // Set before applyResultPanel because its center-uid updates rebind from teamList.
            teamList = match.getTeamList();
            applyResultPanel(match);
        }
        long redTotal = match.getRedTotalPrice();
        long blueTotal = match.getBlueTotalPrice();
        // With no votes on either side, equal weights of 1 split each bar pair 50/50, not zero to
        // zero.
        if (redTotal == 0 && blueTotal == 0) {
            setBarWeight(redScheduleBar, 1);
            setBarWeight(blueScheduleBar, 1);
            setBarWeight(redAccBar, 1);
            setBarWeight(blueAccBar, 1);
        } else {
            // Widths follow the totals. For example, red 300 against blue 100 gives red three
            // quarters of the bar.
            setBarWeight(redScheduleBar, redTotal);
            setBarWeight(blueScheduleBar, blueTotal);
            setBarWeight(redAccBar, redTotal);
            setBarWeight(blueAccBar, blueTotal);
        }
        redTotalText.setText(CommonUtils.formatNumber(redTotal));
        blueTotalText.setText(CommonUtils.formatNumber(blueTotal));
        teamList = match.getTeamList();
        // In the penalty stage the rosters keep the center-member order set by the result, which
        // the round-based rebind would undo.
        if (matchStatus == 9) {
            return;
        }
        refreshTeamRosters();
    }

    /**
     * Rebuilds the result view from a snapshot that is already in status 9. Unlike showResult it
     * does not restart the countdown for a winner, because updateMatch has already started it with
     * the server's remaining time.
     */
    private void applyResultPanel(MBLive3V3DataBean bean) {
        if (activity == null || rootView == null || bean == null) {
            return;
        }
        if (bean.getStatus() != 9) {
            return;
        }
        setTeamState(0);
        String successTeam = bean.getSuccTeamName();
        if (TextUtils.equals(successTeam, "red")) {
            ViewVisibilityUtils.setVisible(redResultIcon);
            ViewVisibilityUtils.setVisible(blueResultIcon);
            redResultIcon.setImageResource(R.drawable.icon_3v3_red_win);
            blueResultIcon.setImageResource(R.drawable.icon_3v3_blue_lose);
            // The win/lose badges only appear if at least 5 seconds are left. That is the same
            // delay scheduleHideIcons uses.
            if(remainingSeconds >= 5)
            {
                ViewVisibilityUtils.setVisible(redShowIcon);
                ViewVisibilityUtils.setVisible(blueShowIcon);
                redShowIcon.setImageResource(R.drawable.icon_3v3_win);
                blueShowIcon.setImageResource(R.drawable.icon_3v3_lose);
                scheduleHideIcons();
            }
        } else if (TextUtils.equals(successTeam, "blue")) {
            ViewVisibilityUtils.setVisible(redResultIcon);
            ViewVisibilityUtils.setVisible(blueResultIcon);
            redResultIcon.setImageResource(R.drawable.icon_3v3_red_lose);
            blueResultIcon.setImageResource(R.drawable.icon_3v3_blue_win);
            if(remainingSeconds >= 5)
            {
                ViewVisibilityUtils.setVisible(redShowIcon);
                ViewVisibilityUtils.setVisible(blueShowIcon);
                redShowIcon.setImageResource(R.drawable.icon_3v3_lose);
                blueShowIcon.setImageResource(R.drawable.icon_3v3_win);
                scheduleHideIcons();
            }
        } else {
            ViewVisibilityUtils.setGone(redResultIcon);
            ViewVisibilityUtils.setGone(blueResultIcon);
            ViewVisibilityUtils.setGone(redShowIcon);
            ViewVisibilityUtils.setGone(blueShowIcon);
            setPkVisible(false);
            matchStatus = 9;
            remainingSeconds = 0;
            setTimeText(remainingSeconds);
            startCountdown();
        }
        updateRedCenterUid(bean.getRedCenterUid());
        updateBlueCenterUid(bean.getBlueCenterUid());
        // The MVP banner shows only with 8 or more seconds left, which is also the delay before
        // scheduleHideAddContent hides it.
        if(remainingSeconds >= 8) {
            MBLive3V3UserMvpBean mvp = bean.getUserMvp();
            if (mvp != null && !TextUtils.isEmpty(mvp.getNickname()) && mvp.getTotalPrice() > 0) {
                if (TextUtils.equals(successTeam, "red") || TextUtils.equals(successTeam, "blue")) {
                    String teamName = TextUtils.equals(successTeam, "red") ? "红队" : "蓝队";
                    String mvpText = String.format("%s为%s贡献%s票，斩获MVP",
                            mvp.getNickname(), teamName, mvp.getTotalPrice());
                    showAddContent(mvpText);
                }
            }
        }
    }

    /**
     * Blue counterpart of bindRedRoster, with the same slot orders and mic labels, filling the
     * blue fields and views.
     */
    private void bindBlueRoster(List<MBLive3V3ListBean> roster, int centerSlot) {
        if (roster == null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        if (centerSlot == 1) {
            blueTopBean = roster.get(0);
            blueSecondBean = roster.get(1);
            blueThirdBean = roster.get(2);
            blueMicOne.setText("1");
            blueMicTwo.setText("2");
            blueMicThree.setText("3");
        } else if (centerSlot == 2) {
            blueTopBean = roster.get(1);
            blueSecondBean = roster.get(0);
            blueThirdBean = roster.get(2);
            blueMicOne.setText("2");
            blueMicTwo.setText("1");
            blueMicThree.setText("3");
        } else if (centerSlot == 3) {
            blueTopBean = roster.get(2);
            blueSecondBean = roster.get(0);
            blueThirdBean = roster.get(1);
            blueMicOne.setText("3");
            blueMicTwo.setText("1");
            blueMicThree.setText("2");
        }

        if (blueTopBean != null) {
            blueScoreOne.setText(CommonUtils.formatCount(blueTopBean.getTotalPrice()));
            blueNameOne.setText(!TextUtils.isEmpty(blueTopBean.getNickname()) ? blueTopBean.getNickname() : "");
            blueNameOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(blueTopBean.getRid());
                }
            });
        }

        if (blueSecondBean != null) {
            blueScoreTwo.setText(CommonUtils.formatCount(blueSecondBean.getTotalPrice()));
            blueNameTwo.setText(!TextUtils.isEmpty(blueSecondBean.getNickname()) ? blueSecondBean.getNickname() : "");
            setRedReadyPair(blueScoreTwo, blueReadyTwo);
            blueNameTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(blueSecondBean.getRid());
                }
            });
        }

        if (blueThirdBean != null) {
            blueScoreThree.setText(CommonUtils.formatCount(blueThirdBean.getTotalPrice()));
            blueNameThree.setText(!TextUtils.isEmpty(blueThirdBean.getNickname()) ? blueThirdBean.getNickname() : "");
            toggleReadyLabels(blueScoreThree, blueReadyThree);
            blueNameThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnchorRoom(blueThirdBean.getRid());
                }
            });
        }
    }

    /**
     * The PK panel and the rank icon are shown in turn, never together.
     */
    private void setPkVisible(boolean visible) {
        if (visible) {
            ViewVisibilityUtils.setVisible(pkLayout);
            ViewVisibilityUtils.setGone(rankIcon);
        } else {
            ViewVisibilityUtils.setGone(pkLayout);
            ViewVisibilityUtils.setVisible(rankIcon);
        }
    }

    /**
     * The third slot's rule: ready label in rounds 1 and 2, score from round 3 on.
     */
    private void toggleReadyLabels(TextView scoreText, TextView readyText) {
        if (currentRound == 1 || currentRound == 2) {
            ViewVisibilityUtils.setGone(scoreText);
            ViewVisibilityUtils.setVisible(readyText);
        } else {
            ViewVisibilityUtils.setVisible(scoreText);
            ViewVisibilityUtils.setGone(readyText);
        }
    }

    /**
     * Renders a positive delta as "+delta", for example 50 becomes "+50".
     */
    private void setAddText(TextView target, long delta) {
        if (target == null) {
            return;
        }
        target.setText(String.format("+%s", delta));
    }

    /**
     * Jumps to a known status and remaining time without a full reset. It keeps the increment
     * baselines and banner flags, so a bonus banner already shown in this match is not shown
     * again.
     */
    public void resumeMatch(int remaining, int status) {
        this.matchStatus=status;
        this.remainingSeconds=remaining;
        setTimeText(remainingSeconds);
        // Statuses 3 to 8 show the panel. Other statuses leave its visibility unchanged.
        if (matchStatus > 2 && matchStatus < 9) {
            setPkVisible(true);
        }
        // Team-battle statuses reapply their stage bonus. Statuses 7 and 9 clear leftover badges.
        // Other statuses keep what is on screen.
        if(matchStatus == 6)
        {
            applyMidStageBonus();
        }
        else if(matchStatus == 8)
        {
            applyLateStageBonus();
        }
        else if (matchStatus == 7 || matchStatus == 9) {
            setTeamState(0);
        }
        // Restarts ticking from the given time, then sets the label that goes with the status.
        startCountdown();
        refreshStateLabel();
    }

    /**
     * Width 0 with a weight makes the view take its weight's share of its LinearLayout parent. The
     * long weight becomes the float the constructor takes.
     */
    private void setBarWeight(View view, long weight) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                weight);
        view.setLayoutParams(params);
    }

    /**
     * Stops every timed action and drops the activity. After this, startCountdown and every
     * scheduler return early, and the Timer cannot be used again.
     */
    public void release() {
        stopCountdown();
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (messageHandler != null) {
            // The null token removes every pending message and callback, so no delayed hide runs
            // after release.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        activity = null;
    }
}
