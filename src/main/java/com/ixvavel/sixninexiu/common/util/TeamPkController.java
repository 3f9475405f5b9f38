/*
 * Drives a voice room's team PK panel. It switches the panel layout between idle mode 0 and game
 * modes 1 to 3, and runs three one-second countdowns on one shared Handler. It also shows the host
 * dialogs that send game-status requests and applies room chat messages and score updates. Host
 * clicks lead through dialogs to sendPkRequest, and a 200 or 409 reply calls setPkMode and updates
 * the mic adapter. Chat messages of type 41 call setPkMode directly, type 42 feeds updatePkInfo,
 * and type 5 resets to idle. After release() the handler and context are null, so timers stop and
 * the dialog methods return early.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VoiceMicAdapter;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.TeamPkView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkDetailsDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkObjectDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkStateDialog;
import com.opensource.svgaplayer.SVGAImageView;

public class TeamPkController {
    /**
     * Mode values written to pkMode, where 0 means no game is running.
     */
    private static final int MODE_TEAM_PK = 1;
    private static final int MODE_HEART_VALUE = 2;
    private static final int MODE_GAME = 3;

    /**
     * Static, so a mode set by one controller is visible to every instance and to each anonymous
     * callback below.
     */
    public static int pkMode = 0;

    private RoomInfo roomInfo;
    private Context context;
    private View rootView;
    private RelativeLayout container;
    private View compereView;

    private LinearLayout directLayout;
    private LinearLayout voiceTeamLayout;
    private TeamPkView teamPkView;
    private TextView pkContentText;

    /**
     * Optional panel set through setRefresher; its details dialog opens after a successful request
     * sent with type 1.
     */
    private HeartbeatPanel refresher;

    /**
     * Required by both object dialogs, which return without showing anything while this is null.
     */
    private VoiceMicListBean.DataBean micData;
    private VoiceMicAdapter adapter;

    /**
     * Minutes picked in the state dialog; it is also sent with each status request.
     */
    private int contentType;
    /**
     * Result taken from a type-41 chat message in game mode; only the values 1 and 2 select an
     * object dialog.
     */
    private int pkResult;
    /**
     * Remaining seconds shown on the PK view, counted down by handler message 1.
     */
    private int stopTime;
    private String penaltyText;
    /**
     * Seconds left before the end dialog is dismissed, counted down by message 3.
     */
    private int endCountdown = 3;
    /**
     * Seconds left before the first object dialog gives way to the end dialog, counted down by
     * message 2.
     */
    private int objectCountdown = 3;

    private SVGAImageView svgaImageView;
    private HatSvgaController mvpPlayer;
    private TeamPkStateDialog stateDialog;
    private TeamPkObjectDialog firstObjectDialog;
    private TeamPkObjectDialog endObjectDialog;
    /**
     * Blocks a second status request until the callback of the first one arrives.
     */
    private boolean requesting;
    /**
     * Keeps the latest MVP and clown entries so partial updates can be merged into it.
     */
    private GrapHatInfoBean accumulatedInfo;

    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    tickStopTime();
                    break;
                case 2:
                    tickObjectCountdown();
                    break;
                case 3:
                    tickEndCountdown();
                    break;
            }
        }
    };

    public TeamPkController(Context context, VoiceMicAdapter adapter,
                            View rootView, RelativeLayout container, View compereView, RoomInfo roomInfo) {
        this.adapter = adapter;
        this.context = context;
        this.rootView = rootView;
        this.container = container;
        this.compereView = compereView;
        this.roomInfo = roomInfo;
        bindViews();
    }

    private void bindViews() {
        // Without a container, the views stay null and no click listeners are bound; setPkMode
        // then returns early because voiceTeamLayout is null.
        if (container == null) return;
        directLayout = container.<LinearLayout>findViewById(R.id.ll_direct);
        teamPkView = container.<TeamPkView>findViewById(R.id.rl_team_pk);
        voiceTeamLayout = container.<LinearLayout>findViewById(R.id.fl_voice_team);
        pkContentText = container.<TextView>findViewById(R.id.tv_pk_content);
        bindClickListeners();
    }

    public void showStateDialog() {
        if (this.context == null) return;
        try {
            // The state dialog is created on first use and reused afterwards, so its callbacks are
            // replaced on each call.
            if (this.stateDialog == null) this.stateDialog = TeamPkStateDialog.create(this.context);
            this.stateDialog.show();
            this.stateDialog.setStopTime(this.stopTime);
            this.stateDialog.setParameter(pkMode, this.stopTime, this.penaltyText);
            this.stateDialog.setOnContentTypeClickCallback(new BaseDialog.OnContentTypeClickListener() {
                public void onContentTypeClick(int clickType, String gear) {
                    TeamPkController.this.contentType = clickType;
                    TeamPkController.this.penaltyText = gear;
                    // Example: picking 5 gives stopTime 300 seconds, then a start confirmation
                    // follows with gameStatus 1.
                    TeamPkController.this.stopTime = clickType * 60;
                    TeamPkController.this.showPkModeConfirm(1);
                }
            });
            this.stateDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int clickType) {
                    // Button 1 requests status 2 directly, while button 2 asks for confirmation
                    // before requesting status 3.
                    if (clickType == 1) {
                        TeamPkController.this.sendPkAction(2);
                    } else if (clickType == 2) {
                        TeamPkController.this.showEndRoundConfirm();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDetailsDialog() {
        if (this.context == null) return;
        try {
            TeamPkDetailsDialog detailsDialog = TeamPkDetailsDialog.create(this.context, pkMode);
            detailsDialog.show();
            detailsDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                public void onClickType(int clickType) {
                    // With no game running the host first picks a duration; otherwise the confirm
                    // dialog is shown to stop the game.
                    if (TeamPkController.pkMode == 0) {
                        TeamPkController.this.showStateDialog();
                    } else {
                        TeamPkController.this.showPkModeConfirm(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEndRoundConfirm() {
        if (this.context == null) return;
        try {
            CurrencyDialog dialog = CurrencyDialog.create(this.context);
            dialog.show();
            dialog.setTitleText("是否确认结束本轮，公布结果？")
                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                        public void onClickType(int clickType) {
                            // Only button 2 of the confirm dialog sends status 3; any other button
                            // only closes it.
                            if (clickType == 2)
                                TeamPkController.this.sendPkAction(3);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPkMode(int gameStatus) {
        if (this.context == null || this.rootView == null || this.compereView == null || this.voiceTeamLayout == null)
            return;
        // Writes the static mode, so it is shared across all instances.
        this.pkMode = gameStatus;
        // Team PK and heart-value modes keep the current stopTime and start the once-a-second tick
        // that displays it.
        if (this.pkMode == MODE_TEAM_PK || this.pkMode == MODE_HEART_VALUE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = CommonUtils.dpToPx(this.context, 325.0F);
            this.rootView.setLayoutParams(lp);
            this.directLayout.setVisibility(View.GONE);
            this.voiceTeamLayout.setVisibility(View.VISIBLE);
            this.teamPkView.setVisibility(View.VISIBLE);
            // Pending message 2 or 3 ticks are not removed here, so a tick that arrives afterwards
            // takes its zero branch.
            this.endCountdown = this.objectCountdown = 0;
            if (this.pkContentText != null)
                this.pkContentText.setText(String.format("本场惩罚：%s", new Object[]{this.penaltyText}));
            if (this.teamPkView != null) this.teamPkView.setStopTime(this.stopTime);
            if (this.timerHandler != null) {
                this.timerHandler.removeMessages(1);
                this.timerHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else if (this.pkMode == MODE_GAME) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = CommonUtils.dpToPx(this.context, 325.0F);
            this.rootView.setLayoutParams(lp);
            this.directLayout.setVisibility(View.GONE);
            this.voiceTeamLayout.setVisibility(View.VISIBLE);
            this.teamPkView.setVisibility(View.VISIBLE);
            // Game mode has no timer: with stopTime 0, the tick posted below takes its else branch
            // once and does not post again, while both countdowns are reset to 3 for the object
            // dialogs.
            this.stopTime = 0;
            this.endCountdown = this.objectCountdown = 3;
            if (this.pkContentText != null)
                this.pkContentText.setText(String.format("本场惩罚：%s", new Object[]{this.penaltyText}));
            if (this.teamPkView != null) this.teamPkView.setStopTime(this.stopTime);
            if (this.timerHandler != null) {
                this.timerHandler.removeMessages(1);
                this.timerHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            // Idle uses a 315dp panel instead of 325dp, shows the direct layout, stops the timer
            // and clears the penalty text and time.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = CommonUtils.dpToPx(this.context, 315.0F);
            this.rootView.setLayoutParams(lp);
            this.directLayout.setVisibility(View.VISIBLE);
            this.voiceTeamLayout.setVisibility(View.GONE);
            this.teamPkView.setVisibility(View.GONE);
            this.endCountdown = this.objectCountdown = 0;
            if (this.timerHandler != null) this.timerHandler.removeMessages(1);
            if (this.pkContentText != null) this.pkContentText.setText("");
            this.penaltyText = "";
            this.stopTime = 0;
        }
        // The host view appears only when a mode is active and the static RoomInfo.isCompere flag
        // is set.
        if (this.pkMode != 0 && RoomInfo.isCompere) {
            this.compereView.setVisibility(View.VISIBLE);
        } else {
            this.compereView.setVisibility(View.GONE);
        }
        // The adapter gets the mode and a flag that is true for every non-zero mode.
        if (this.adapter != null) if (this.pkMode == 0) {
            this.adapter.setMicState(this.pkMode, false);
        } else {
            this.adapter.setMicState(this.pkMode, true);
        }
    }

    private void showEndObjectDialog(int leftCountdown, int rightCountdown) {
        if (this.context == null || this.micData == null) return;
        // Only one end dialog is shown at a time; a call made while it is showing is ignored.
        if (this.endObjectDialog != null && this.endObjectDialog.isShowing()) return;
        try {
            this.endObjectDialog = TeamPkObjectDialog.create(this.context, this.micData, leftCountdown, rightCountdown);
            this.endObjectDialog.show();
            this.endObjectDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                public void onClickType(int clickType) {
                    if (TeamPkController.this.timerHandler != null)
                        TeamPkController.this.timerHandler.removeMessages(3);
                    // Closing the end dialog cancels its countdown and zeroes both counters.
                    TeamPkController.this.endCountdown = TeamPkController.this.objectCountdown = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showObjectDialog(int leftCountdown, int rightCountdown) {
        if (this.context == null || this.micData == null) return;
        if (this.firstObjectDialog != null && this.firstObjectDialog.isShowing()) return;
        try {
            this.firstObjectDialog = TeamPkObjectDialog.create(this.context, this.micData, leftCountdown, rightCountdown);
            this.firstObjectDialog.show();
            this.firstObjectDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                public void onClickType(int clickType) {
                    if (TeamPkController.this.timerHandler != null)
                        TeamPkController.this.timerHandler.removeMessages(2);
                    // Closing the first dialog early skips straight to the end stage with a fresh
                    // 3-second countdown.
                    TeamPkController.this.endCountdown = 3;
                    TeamPkController.this.objectCountdown = 0;
                    TeamPkController.this.startEndCountdown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showModeConfirmDialog(int gameStatus, final int type) {
        if (this.context == null) return;
        try {
            CurrencyDialog dialog = CurrencyDialog.create(this.context);
            dialog.show();
            String tips = "";
            // A start request (gameStatus 1) treats idle and game mode as starting, while any
            // other value treats only idle as starting. Example: gameStatus 0 with pkMode 3 is not
            // a start, so type 0 shows the closing text.
            if (gameStatus == 1 ? (pkMode == 0 || pkMode == 3) : pkMode == 0) {
                tips = "开启游戏后，心动值将清空，确定要开启吗？";
            } else if (type == 1) {
                tips = "开启心动模式需先关闭团战PK，是否确认关闭？";
            } else {
                tips = "关闭游戏后，心动值将清空，确定要关闭吗？";
            }
            dialog.setTitleText(tips).setOnClickCallback(new BaseDialog.OnClickCallback() {
                public void onClickType(int clickType) {
                    if (clickType == 2) {
                        if (type == 1) {
                            // Type 1 sends status 0 with type 1, so a success also opens the
                            // refresher's details dialog.
                            TeamPkController.this.sendPkRequest(0, 1);
                        } else {
                            int status = 0;
                            if (gameStatus == 1) {
                                // Mirrors the tip condition: 1 when starting and 0 when stopping.
                                // Example: gameStatus 1 with pkMode 3 sends 1, while gameStatus 0
                                // with pkMode 2 sends 0.
                                status = (pkMode == 0 || pkMode == 3) ? 1 : 0;
                            } else {
                                status = (pkMode == 0) ? 1 : 0;
                            }
                            TeamPkController.this.sendPkAction(status);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPkModeConfirm(int gameStatus) {
        showModeConfirmDialog(gameStatus, 0);
    }

    private void showTopic(GrapHatInfoBean bean) {
        if (this.pkContentText == null) return;
        if (bean != null && !TextUtils.isEmpty(bean.getTopic())) setTopic(bean.getTopic());
    }

    private void sendPkAction(int gameStatus) {
        sendPkRequest(gameStatus, 0);
    }

    private void sendPkRequest(final int gameStatus, final int type) {
        // Does nothing while a request is already in flight; the flag is cleared as soon as the
        // callback runs, whatever the status.
        if (this.roomInfo == null || this.requesting) return;
        this.requesting = true;
        ApiRequestHelper.getInstance().setGameStatusWithTopic(this.roomInfo.getRid(), 2, gameStatus, this.contentType, this.penaltyText, new ApiCallbacks.PkResultListener() {
            public void getData(int statusCode, String message) {
                TeamPkController.this.requesting = false;
                // 409 is handled exactly like 200, so the local mode follows the requested status
                // in both cases.
                if (statusCode == 200 || statusCode == 409) {
                    TeamPkController.this.setPkMode(gameStatus);
                    if (type == 1) TeamPkController.this.notifyPkRefresher();
                    // Room info is reloaded only when a game starts or stops.
                    if (gameStatus == 0 || gameStatus == 1)
                        VoiceRoomRequests.requestRoomInfo(String.valueOf(TeamPkController.this.roomInfo.getRid()));
                    if (TeamPkController.this.adapter != null) {
                        // Starting a game clears MVP marks and resets the view to a zero-to-zero
                        // score with no result.
                        if (gameStatus == 1) {
                            TeamPkController.this.adapter.clearMvpInfo(true);
                            if (TeamPkController.this.teamPkView != null) {
                                GrapHatInfoBean bean = new GrapHatInfoBean();
                                bean.setRedScore(0);
                                bean.setBlueScore(0);
                                bean.setPkResult(0);
                                TeamPkController.this.teamPkView.setDatas(bean);
                            }
                        }
                        if (gameStatus == 0) {
                            TeamPkController.this.adapter.setMicState(TeamPkController.pkMode, false);
                        } else {
                            TeamPkController.this.adapter.setMicState(TeamPkController.pkMode, true);
                        }
                    }
                }
            }
        });
    }

    public void setRefresher(HeartbeatPanel homePowerRefresher) {
        this.refresher = homePowerRefresher;
    }

    private void notifyPkRefresher() {
        // Opens the refresher's details only while the static HeartbeatPanel.stage is 0.
        if (this.refresher != null && HeartbeatPanel.stage == 0)
            this.refresher.showDetailsDialog();
    }


    public void updatePkInfo(GrapHatInfoBean bean, boolean changeMic) {
        // The holder is created before the guard, so later calls always have something to merge
        // into.
        if (this.accumulatedInfo == null) this.accumulatedInfo = new GrapHatInfoBean();
        if (this.adapter == null || this.adapter.getUserList() == null || bean == null)
            return;
        if (this.teamPkView != null) this.teamPkView.setDatas(bean);
        // Incremental updates (chat type 42) merge only the non-null MVP and clown entries and
        // play the MVP animation. Full updates replace the holder, reset the timer from overTime
        // and show the topic.
        if (changeMic) {
            if (bean.getMvpInfo() != null) this.accumulatedInfo.setMvpInfo(bean.getMvpInfo());
            if (bean.getClownInfo() != null) this.accumulatedInfo.setClownInfo(bean.getClownInfo());
            this.adapter.setMvpInfo(pkMode, this.accumulatedInfo);
            initSvgaView();
            playMvpAnimation(bean);
        } else {
            this.accumulatedInfo = bean;
            this.adapter.setMvpInfo(pkMode, this.accumulatedInfo);
            scheduleOverTime(bean);
            showTopic(bean);
        }
    }


    public void setMicData(VoiceMicListBean.DataBean micData) {
        this.micData = micData;
    }

    public void onChatMessage(ChatMessage chatMessage) {
        ConnectVoiceInfo connectVoiceInfo = chatMessage.getVoiceLianMaiInfo();
        // Stops when UserChecks.isNull reports the voice info as null.
        if (UserChecks.isNull(connectVoiceInfo)) return;
        switch (connectVoiceInfo.type) {
            case 41:
                // setPkMode starts the tick using the old stopTime, which the lines below then
                // replace from overTime; the next tick displays the new value.
                setPkMode(connectVoiceInfo.gameStatus);
                if (connectVoiceInfo.gameStatus == 1) {
                    setTopic(connectVoiceInfo.topic);
                    setStopTimeFromOverTime(connectVoiceInfo.overTime);
                } else if (connectVoiceInfo.gameStatus == MODE_HEART_VALUE) {
                    setStopTimeFromOverTime(connectVoiceInfo.overTime);
                }
                // In game mode the result is stored first, because startObjectCountdown reads it
                // to choose the dialog.
                if (connectVoiceInfo.gameStatus == MODE_GAME) {
                    this.pkResult = connectVoiceInfo.pkResult;
                    if (this.teamPkView != null) this.teamPkView.setScheduleDatas(this.pkResult);
                    if (this.stateDialog != null)
                        this.stateDialog.setParameter(pkMode, this.stopTime, this.penaltyText);
                    startObjectCountdown();
                }
                break;
            case 42:
                updatePkInfo(connectVoiceInfo.grapHatInfo, true);
                // This also updates the view when updatePkInfo returned early because the adapter
                // or its user list was null.
                if (this.teamPkView != null) this.teamPkView.setDatas(connectVoiceInfo.grapHatInfo);
                break;
            case 5:
                setPkMode(0);
                break;
        }
    }

    public void release() {
        if (this.timerHandler != null) {
            // Drops every pending tick before nulling the handler, so no countdown runs after
            // release.
            this.timerHandler.removeCallbacksAndMessages(null);
            this.timerHandler = null;
        }
        // With context null, each show method and setPkMode return immediately.
        this.context = null;
    }

    private void setTopic(String topic) {
        this.penaltyText = topic;
        if (this.pkContentText != null)
            this.pkContentText.setText(String.format("本场惩罚：%s", new Object[]{this.penaltyText}));
    }

    private void initSvgaView() {
        // The overlay is created once, the first time it is needed, and added to the root view's
        // parent, which this code casts to RelativeLayout.
        if (this.context == null || this.rootView == null || this.svgaImageView != null)
            return;
        RelativeLayout parent = (RelativeLayout) this.rootView.getParent();
        if (parent == null) return;
        this.svgaImageView = new SVGAImageView(this.context);
        // Plays each queued animation one time.
        this.svgaImageView.setLoops(1);
        parent.addView(this.svgaImageView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.svgaImageView.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.svgaImageView.setLayoutParams(lp);
        this.mvpPlayer = new HatSvgaController(this.context, this.svgaImageView);
        this.mvpPlayer.init();
    }

    private void playMvpAnimation(GrapHatInfoBean bean) {
        if (bean == null || bean.getMvpInfo() == null)
            return;
        MicBean mvpInfo = bean.getMvpInfo();
        int changeType = mvpInfo.getChangeType();
        int clownNums = mvpInfo.getMicGrade();
        int clownLeve = mvpInfo.getMicLevel();
        // No animation unless both the grade and the level are positive.
        if (clownNums <= 0 || clownLeve <= 0)
            return;
        GrapHatInfoBean info = new GrapHatInfoBean();
        int actionNum = mvpInfo.getMicNum();
        // Mic numbers below 5 use the woman assets and 5 and above use the man assets; a
        // changeType of 3 picks the "up" variant. Example: micNum 6 with changeType 3 gives
        // teampk_mvp_up_man.svga.
        if (actionNum < 5) {
            if (changeType == MODE_GAME) {
                info.setSvga("teampk_mvp_up_woman.svga");
            } else {
                info.setSvga("teampk_mvp_woman.svga");
            }
        } else {
            if (changeType == MODE_GAME) {
                info.setSvga("teampk_mvp_up_man.svga");
            } else {
                info.setSvga("teampk_mvp_man.svga");
            }
        }
        info.setMaxNickname(mvpInfo.getNickname());
        info.setMaxHeadimage(mvpInfo.getHeadimage120());
        info.setMaxMicNum(mvpInfo.getMicNum());
        info.setMaxHatGrade(mvpInfo.getMicGrade());
        info.setMaxHatLevel(mvpInfo.getMicLevel());
        // If the overlay could not be created, the prepared entry is dropped instead of queued.
        if (this.svgaImageView == null || this.mvpPlayer == null)
            return;
        this.mvpPlayer.enqueue(info);
    }

    public static String formatLevelText(MicBean info) {
        if (info == null)
            return null;
        int itemType = info.getMicGrade();
        int level = info.getMicLevel();
        if (itemType <= 0 || level <= 0)
            return null;
        // Example: grade 2 and level 7 format as "LV2-7".
        return String.format("LV%s-%s", itemType, level);
    }

    public static int getMicBorderColor(MicBean info) {
        // Returns -1 for null, which as an ARGB int is opaque white.
        if (info == null)
            return -1;
        int singerNum = info.getMicNum();
        // The first color is for mic numbers below 5 and the second for 5 and above.
        if (singerNum < 5) {
            return Color.parseColor("#FF9EC2");
        }
        return Color.parseColor("#59A5EE");
    }

    /**
     * Returns the same values as getMicBorderColor for every input.
     */
    public static int getMicColor(MicBean info) {
        if (info == null)
            return -1;
        int singerNum = info.getMicNum();
        if (singerNum < 5) {
            return Color.parseColor("#FF9EC2");
        }
        return Color.parseColor("#59A5EE");
    }

    /**
     * Produces the same text as formatLevelText, e.g. grade 1 and level 3 give "LV1-3".
     */
    public static String formatLevelLabel(MicBean info) {
        if (info == null)
            return null;
        int itemType = info.getMicGrade();
        int level = info.getMicLevel();
        if (itemType <= 0 || level <= 0)
            return null;
        return String.format("LV%s-%s", itemType, level);
    }

    private void scheduleOverTime(GrapHatInfoBean bean) {
        if (bean == null) return;
        setStopTimeFromOverTime(bean.getOverTime());
    }

    // overTime is in epoch seconds; stores the remaining seconds, never below zero
    private void setStopTimeFromOverTime(long overTime) {
        // One extra second is subtracted. Example: overTime 10 seconds from now gives 9.
        int time = (int) (overTime - System.currentTimeMillis() / 1000L) - 1;
        if (time < 0) {
            this.stopTime = 0;
        } else {
            this.stopTime = time;
        }
    }

    private void bindClickListeners() {
        if (this.voiceTeamLayout != null)
            this.voiceTeamLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Ignores the tap when isTapThrottled600 reports true, so rapid taps do not
                    // open stacked dialogs.
                    if (CommonUtils.isTapThrottled600())
                        return;
                    TeamPkController.this.showDetailsDialog();
                }
            });
        if (this.compereView != null)
            this.compereView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600())
                        return;
                    TeamPkController.this.showStateDialog();
                }
            });
    }

    private void startEndCountdown() {
        // A result of 1 passes (1, 1), a result of 2 passes (0, 2), and any other result shows no
        // dialog, though the countdown still runs.
        if (this.pkResult == 1) {
            showEndObjectDialog(1, 1);
        } else if (this.pkResult == MODE_HEART_VALUE) {
            showEndObjectDialog(0, MODE_HEART_VALUE);
        }
        if (this.timerHandler != null) {
            // Removing before posting keeps at most one pending message 3.
            this.timerHandler.removeMessages(3);
            this.timerHandler.sendEmptyMessageDelayed(3, 1000L);
        }
    }

    private void startObjectCountdown() {
        // A result of 1 passes (0, 1) and a result of 2 passes (1, 2).
        if (this.pkResult == 1) {
            showObjectDialog(0, 1);
        } else if (this.pkResult == MODE_HEART_VALUE) {
            showObjectDialog(1, MODE_HEART_VALUE);
        }
        if (this.timerHandler != null) {
            this.timerHandler.removeMessages(2);
            this.timerHandler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    /**
     * Starting from 3, the ticks at 1, 2 and 3 seconds bring the counter to 0, and the fourth tick
     * dismisses the end dialog.
     */
    private void tickEndCountdown() {
        if (this.endCountdown > 0) {
            if (this.timerHandler != null) {
                this.timerHandler.removeMessages(3);
                this.timerHandler.sendEmptyMessageDelayed(3, 1000L);
            }
            this.endCountdown--;
        } else if (this.endObjectDialog != null) {
            this.endObjectDialog.dismiss();
        }
    }

    /**
     * Shows the current value before decrementing it. Example: 2 shows 2, then 1, then 0, and
     * stops posting; at 0 the state dialog is not updated.
     */
    private void tickStopTime() {
        if (this.stopTime > 0) {
            if (this.teamPkView != null) this.teamPkView.setStopTime(this.stopTime);
            if (this.stateDialog != null) this.stateDialog.setStopTime(this.stopTime);
            if (this.timerHandler != null) {
                this.timerHandler.removeMessages(1);
                this.timerHandler.sendEmptyMessageDelayed(1, 1000L);
            }
            this.stopTime--;
        } else {
            if (this.teamPkView != null) this.teamPkView.setStopTime(this.stopTime);
        }
    }

    /**
     * After the counter reaches 0, the next tick closes the first dialog and hands over to the end
     * countdown, which uses its own message 3.
     */
    private void tickObjectCountdown() {
        if (this.objectCountdown > 0) {
            if (this.timerHandler != null) {
                this.timerHandler.removeMessages(2);
                this.timerHandler.sendEmptyMessageDelayed(2, 1000L);
            }
            this.objectCountdown--;
        } else {
            if (this.firstObjectDialog != null) this.firstObjectDialog.dismiss();
            startEndCountdown();
        }
    }
}
