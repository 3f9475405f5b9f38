/*
 * Drives the heartbeat mode of a voice room panel: one static stage value (0 to 3) decides which
 * layout blocks, toggle button and arrow are visible. Stage changes come either from the host's
 * dialogs through sendStageChange, which calls the server and then applyStage, or from chat
 * messages routed by onChatMessage. Hat updates and match results are copied into VoiceMicAdapter
 * and queued on two lazily created SVGA views inserted into contentView's parent. In stage 3 a
 * Handler countdown runs before settleResult picks success or failure animations. release must be
 * called when the screen goes away so the handler stops ticking.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VoiceMicAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.HeartResultBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatDetailsDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatObjectDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatStateDialog;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 心动面板管理类。
 *
 * <p>负责管理直播间面板的心动模式状态和 UI 更新，包括：</p>
 * <ul>
 *   <li>心动模式阶段（0=未开启, 1=嘉宾交流, 2=选择心动, 3=牵手结果）</li>
 *   <li>面板 UI 切换（直接陪聊队列 / 心动阶段）</li>
 *   <li>游戏开关按钮点击</li>
 *   <li>帽子 SVGA 动画</li>
 *   <li>牵手结果成功/失败 SVGA 动画</li>
 *   <li>牵手结果倒计时</li>
 * </ul>
 */
public class HeartbeatPanel {

    // ── 阶段 ──
    /** 心动阶段: 0=未开启, 1=嘉宾交流, 2=选择心动, 3=牵手结果 */
    public static int stage;

    // ── 控件 ──
    private LinearLayout llDirect;
    /**
     * Heartbeat container shown in stages 1 to 3 and hidden in stage 0, where llDirect is shown
     * instead; tapping it opens the details dialog.
     */
    private FrameLayout flVoiceMarry;
    private LinearLayout llState;
    private TextView tvState;
    private ImageView ivArrow;

    // ── 动画相关 ──
    private SVGAImageView upSvga;
    /**
     * Created only by initUpAnimator on the first new-hat event; until then playSettleEffect skips
     * enqueuing.
     */
    private SVGAImageView downSvga;

    // ── 回调监听 ──
    private TeamPkController listener;

    // ── 麦序数据 ──
    private VoiceMicListBean.DataBean voiceMicData;

    // ── 帽子信息 ──
    private GrapHatInfoBean upHatInfo;
    /**
     * Latest result accepted by updateResult; settleResult reads it when the countdown reaches
     * zero and does nothing while it is null.
     */
    private HeartResultBean heartResult;

    // ── 请求锁 ──
    private boolean requesting;

    /**
     * The only message what value handleMessage reacts to; removing it by this code cancels a
     * pending countdown tick.
     */
    private static final int MSG_COUNTDOWN = 1;

    // ── SVGA 动画控制器 ──
    private HatSvgaController upAnimator;
    /**
     * Queues hat settle animations on downSvga; stays null until initUpAnimator runs.
     */
    private HatSvgaController downAnimator;

    // ── 倒计时 ──
    private int countdown = 5;

    // ── 外部依赖 ──
    private VoiceMicAdapter adapter;
    /**
     * Set to null by release, after which every dialog method returns at its context check.
     */
    private Context context;
    private View contentView;
    private RelativeLayout rootLayout;
    private View gameToggleView;
    /**
     * May be null, in which case requestStageChange and sendStageChange return without calling the
     * server.
     */
    private RoomInfo roomInfo;

    // ── 弹窗 ──
    private HeartbeatObjectDialog objectDialog;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the panel must be
     * built on a thread with a Looper and ticks run on that same thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                onCountdownTick();
            }
        }
    };

    /**
     * 构造器
     *
     * @param context        上下文
     * @param adapter        VoiceMicAdapter 实例
     * @param contentView    内容视图（用于获取父布局添加 SVGA）
     * @param rootLayout     根布局（用于查找控件）
     * @param gameToggleView 游戏开关按钮
     * @param roomInfo       房间信息（可为 null）
     */
    public HeartbeatPanel(Context context, VoiceMicAdapter adapter, View contentView,
                          RelativeLayout rootLayout, View gameToggleView, RoomInfo roomInfo) {
        this.adapter = adapter;
        this.context = context;
        this.contentView = contentView;
        this.rootLayout = rootLayout;
        this.gameToggleView = gameToggleView;
        this.roomInfo = roomInfo;
        // Runs last because initView reads rootLayout and bindClickListeners reads gameToggleView,
        // both stored just above.
        initView();
    }

    /**
     * 设置监听器
     */
    public void setListener(TeamPkController listener) {
        // The listener is only used by notifyListenerReset after a PK-driven game shutdown
        // succeeds.
        this.listener = listener;
    }

    /**
     * 设置麦序数据（用于心动对象弹窗）
     */
    public void setVoiceMicData(VoiceMicListBean.DataBean voiceMicData) {
        // Until this is set, showObjectDialog returns without showing anything.
        this.voiceMicData = voiceMicData;
    }

    /**
     * pkMode 为 0 时，由外部 listener 显示详情弹窗。
     */
    private void notifyListenerReset() {
        // Both the listener and TeamPkController.pkMode being 0 are required; otherwise the reset
        // notice is silently dropped.
        if (listener != null && TeamPkController.pkMode == 0) {
            listener.showDetailsDialog();
        }
    }

    /**
     * 游戏开关点击，委托给 showGameToggleDialog。
     */
    private void onGameToggle() {
        // Always passes type 0, so the dialog shows the plain open or close text rather than the
        // PK notice.
        showGameToggleDialog(0);
    }

    /**
     * 显示切换到下一阶段的确认弹窗。
     */
    private void showSwitchStageDialog() {
        if (context == null) return;
        try {
            CurrencyDialog dialog = CurrencyDialog.create(context);
            dialog.show();
            // Stays empty in stage 0, giving a dialog with a blank title whose confirm button
            // changes nothing.
            String content = "";
            if (stage == 1) {
                content = "确认切换到选择心动阶段？";
            } else if (stage == 2) {
                content = "确认切换到牵手结果阶段？";
            } else if (stage == 3) {
                content = "确认开启下一轮？";
            }
            dialog.setTitleText(content)
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int type) {
                        // Only click type 2 acts; stages cycle 1 to 2 to 3 and back to 1, so
                        // confirming in stage 3 starts a new round rather than ending the game.
                        if (type == 2) {
                            if (stage == 1) {
                                switchStage(2);
                            } else if (stage == 2) {
                                switchStage(3);
                            } else if (stage == 3) {
                                switchStage(1);
                            }
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStateDialog() {
        if (context == null) return;
        try {
            // The dialog is built with the current stage so it can reflect it; type 1 opens
            // details and type 2 opens the next-stage confirmation.
            HeartbeatStateDialog dialog = HeartbeatStateDialog.create(context, stage);
            dialog.show();
            dialog.setOnClickCallback(new com.ixvavel.sixninexiu.view.dialog.BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 1) {
                        showDetailsDialog();
                    } else if (type == 2) {
                        showSwitchStageDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倒计时回调，每秒执行，倒计时结束后显示结果。
     */
    private void onCountdownTick() {
        // Each tick reschedules itself one second later and then decrements. Starting from 5,
        // ticks at 1 to 5 seconds bring it to 0 and the tick at 6 seconds settles; no reschedule
        // happens then, so the chain ends.
        if (countdown > 0) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
            countdown--;
        } else {
            settleResult();
        }
    }

    /**
     * 结算处理：显示成功/失败效果
     */
    private void settleResult() {
        // Without a stored result there is nothing to settle, and the countdown simply stops.
        if (heartResult == null) return;
        // Clears per-mic state and sets the heart count to 0 for the current stage before any
        // effect is queued.
        if (adapter != null) {
            adapter.reset(false);
            adapter.setHeartCount(stage, 0);
        }
        // Only mic1 to mic4 are checked and played; if none of them has isSucc 1 a single failure
        // animation is queued instead.
        if (hasSuccessMic(heartResult)) {
            playMicSuccess(heartResult, heartResult.getMic1());
            playMicSuccess(heartResult, heartResult.getMic2());
            playMicSuccess(heartResult, heartResult.getMic3());
            playMicSuccess(heartResult, heartResult.getMic4());
        } else {
            showFailureEffect(heartResult);
        }
    }

    /**
     * Each click first calls CommonUtils.isTapThrottled600 and is dropped when it returns true,
     * which keeps repeated taps from stacking dialogs.
     */
    private void bindClickListeners() {
        if (flVoiceMarry != null) {
            flVoiceMarry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    showDetailsDialog();
                }
            });
        }
        if (gameToggleView != null) {
            gameToggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    showStateDialog();
                }
            });
        }
        if (llState != null) {
            llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isTapThrottled600()) return;
                    // A non-host whose myRequsetStatus is 2 gets the pick dialog in stage 2;
                    // everyone else, including the host, gets the details dialog.
                    if (!RoomInfo.isCompere && stage == 2
                            && ConnectVoiceInfo.myRequsetStatus == 2) {
                        showObjectDialog(false);
                    } else {
                        showDetailsDialog();
                    }
                }
            });
        }
    }

    private void initUpAnimator() {
        // Returns early when downSvga exists, so the view is added to the parent once per panel.
        if (context == null || contentView == null) return;
        if (downSvga != null) return;
        // The cast assumes contentView sits in a RelativeLayout; the returned LayoutParams are
        // then RelativeLayout params, which the topMargin below needs.
        RelativeLayout parent = (RelativeLayout) contentView.getParent();
        if (parent == null) return;
        downSvga = new SVGAImageView(context);
        downSvga.setLoops(1);
        parent.addView(downSvga);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) downSvga.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The band is 95 dp tall and starts 230 dp from the parent's top, converted to pixels for
        // this context.
        layoutParams.height = CommonUtils.dpToPx(context, 95.0F);
        layoutParams.topMargin = CommonUtils.dpToPx(context, 230.0F);
        downSvga.setLayoutParams(layoutParams);
        downAnimator = new HatSvgaController(context, downSvga);
        downAnimator.init();
    }

    private void initDownAnimator() {
        if (context == null || contentView == null) return;
        // Returns early once upSvga exists; unlike initUpAnimator it does not check the parent for
        // null before adding.
        if (upSvga != null) return;
        RelativeLayout parent = (RelativeLayout) contentView.getParent();
        // This view fills the parent and plays success and failure animations, one loop each.
        upSvga = new SVGAImageView(context);
        upSvga.setLoops(1);
        parent.addView(upSvga);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) upSvga.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        upSvga.setLayoutParams(layoutParams);
        upAnimator = new HatSvgaController(context, upSvga);
        upAnimator.init();
    }

    private void initView() {
        // Without the root layout no views are found and no click listeners are bound; applyStage
        // then returns early on every call.
        if (rootLayout == null) return;
        llDirect = rootLayout.findViewById(R.id.ll_direct);
        flVoiceMarry = rootLayout.findViewById(R.id.fl_voice_marry);
        tvState = rootLayout.findViewById(R.id.tv_state);
        llState = rootLayout.findViewById(R.id.ll_state);
        ivArrow = rootLayout.findViewById(R.id.iv_arrow);
        bindClickListeners();
    }

    private void showFailureEffect(HeartResultBean heartResult) {
        if (heartResult != null) {
            GrapHatInfoBean grapHatInfoBean = new GrapHatInfoBean();
            grapHatInfoBean.setSvga("heart_correct_failure.svga");
            // Nothing plays unless initDownAnimator has already run, which updateResult does when
            // the stage is 3.
            if (upSvga != null && upAnimator != null) {
                upAnimator.enqueue(grapHatInfoBean);
            }
        }
    }

    // ── 事件处理方法 ──

    private void switchStage(int newStage) {
        // Always sends type 0, so a successful change never notifies the listener.
        sendStageChange(newStage, 0);
    }

    public void showDetailsDialog() {
        if (context == null) return;
        try {
            HeartbeatDetailsDialog dialog = HeartbeatDetailsDialog.create(context, stage);
            dialog.show();
            dialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // Every click type from the details dialog leads to the game toggle dialog.
                    onGameToggle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSettleEffect(GrapHatInfoBean grapHatInfoBean) {
        // Only a hat with positive grade and level produces an effect.
        if (grapHatInfoBean != null
                && grapHatInfoBean.getMaxHatGrade() > 0
                && grapHatInfoBean.getMaxHatLevel() > 0) {
            GrapHatInfoBean tmpGrapHatInfoBean = new GrapHatInfoBean();
            int maxMicNum = grapHatInfoBean.getMaxMicNum();
            // Mic numbers 1 to 4 fill the up fields with the woman animation, numbers above 4 fill
            // the down fields with the man animation; 0 or below sets neither side.
            if (maxMicNum > 0 && maxMicNum < 5) {
                // 女性侧
                tmpGrapHatInfoBean.setSvga("heart_correct_woman.svga");
                tmpGrapHatInfoBean.setUpMaxUid(grapHatInfoBean.getMaxUid());
                tmpGrapHatInfoBean.setUpMaxNickname(grapHatInfoBean.getMaxNickname());
                tmpGrapHatInfoBean.setUpMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                tmpGrapHatInfoBean.setUpMaxMicNum(grapHatInfoBean.getMaxMicNum());
                tmpGrapHatInfoBean.setUpMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                tmpGrapHatInfoBean.setUpMaxHatLevel(grapHatInfoBean.getMaxHatLevel());
            } else if (maxMicNum > 4) {
                // 男性侧
                tmpGrapHatInfoBean.setSvga("heart_correct_man.svga");
                tmpGrapHatInfoBean.setDownMaxUid(grapHatInfoBean.getMaxUid());
                tmpGrapHatInfoBean.setDownMaxNickname(grapHatInfoBean.getMaxNickname());
                tmpGrapHatInfoBean.setDownMaxHeadImage(grapHatInfoBean.getMaxHeadimage());
                tmpGrapHatInfoBean.setDownMaxMicNum(grapHatInfoBean.getMaxMicNum());
                tmpGrapHatInfoBean.setDownMaxHatGrade(grapHatInfoBean.getMaxHatGrade());
                tmpGrapHatInfoBean.setDownMaxHatLevel(grapHatInfoBean.getMaxHatLevel());
            }
            // Queued on the band created by initUpAnimator, which updateHatInfo creates just
            // before calling this.
            if (downSvga != null && downAnimator != null) {
                downAnimator.enqueue(tmpGrapHatInfoBean);
            }
        }
    }

    /**
     * The parameter shadows the static stage field, so the callback refers to HeartbeatPanel.stage
     * for the current stage and to this parameter for the value sent.
     */
    private void requestStageChange(int stage) {
        if (roomInfo == null) return;
        ApiRequestHelper.getInstance().setHeartBeatGuest(roomInfo.getRid(), stage,
                new ApiCallbacks.SettleCallback() {
                    @Override
                    public void onResult(BaseResultInfo baseResultInfo) {
                        // A null response is ignored; a non-200 code shows the server message as a
                        // toast only when it is non-empty.
                        if (baseResultInfo == null) return;
                        if (baseResultInfo.getCode() == 200) {
                            if (adapter != null) {
                                // On success the adapter gets the current stage and the value just
                                // sent to the server.
                                adapter.setHeartCount(HeartbeatPanel.stage, stage);
                            }
                        } else {
                            String message = baseResultInfo.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showAppToast(message);
                            }
                        }
                    }
                });
    }

    public static int getUpHatColor(GrapHatInfoBean upHatInfoBean) {
        // Unknown grades, including 0 and values above 11, return -1.
        if (upHatInfoBean == null) return -1;
        int upMaxHatGrade = upHatInfoBean.getUpMaxHatGrade();
        if (upMaxHatGrade == 1) return Color.parseColor("#6e1127");
        if (upMaxHatGrade == 2) return Color.parseColor("#6b0955");
        if (upMaxHatGrade == 3) return Color.parseColor("#146b7b");
        if (upMaxHatGrade == 4) return Color.parseColor("#052d88");
        if (upMaxHatGrade == 5) return Color.parseColor("#350773");
        if (upMaxHatGrade == 6) return Color.parseColor("#146b7b");
        if (upMaxHatGrade == 7) return Color.parseColor("#052d88");
        if (upMaxHatGrade == 8) return Color.parseColor("#350773");
        if (upMaxHatGrade == 9) return Color.parseColor("#582a02");
        if (upMaxHatGrade == 10) return Color.parseColor("#3e3948");
        if (upMaxHatGrade == 11) return Color.parseColor("#774d12");
        return -1;
    }

    /**
     * 显示游戏开关弹窗。
     *
     * @param type 0=普通开关, 1=PK模式互斥提示（确认后关闭游戏）
     */
    public void showGameToggleDialog(final int type) {
        // Needs context; the dialog text depends on both stage and type.
        if (context == null) return;
        try {
            CurrencyDialog dialog = CurrencyDialog.create(context);
            dialog.show();
            String content;
            // Stage 0 wins over type, so even a PK request shows the opening text while no game is
            // running.
            if (stage == 0) {
                content = "开启游戏后，心动值将清空，确定要开启吗？";
            } else if (type == 1) {
                content = "开启团战PK模式需先关闭心动现场，是否确认关闭？";
            } else {
                content = "关闭游戏后，心动值将清空，确定要关闭吗？";
            }
            dialog.setTitleText(content)
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int clickType) {
                        // Only click type 2 acts. Type 1 always asks for stage 0 with type 1, so
                        // after success notifyListenerReset runs.
                        if (clickType != 2) return;
                        if (type == 1) {
                            // PK模式互斥，关闭游戏后通知 listener
                            sendStageChange(0, 1);
                        } else {
                            // Toggles between off and stage 1; from stage 2 or 3 this asks for
                            // stage 0.
                            int newStage = stage == 0 ? 1 : 0;
                            switchStage(newStage);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getDownHatColor(GrapHatInfoBean downHatInfoBean) {
        // Same mapping scheme as getUpHatColor but read from the down grade; unknown grades return
        // -1.
        if (downHatInfoBean == null) return -1;
        int downMaxHatGrade = downHatInfoBean.getDownMaxHatGrade();
        if (downMaxHatGrade == 1) return Color.parseColor("#17957f");
        if (downMaxHatGrade == 2) return Color.parseColor("#652a07");
        if (downMaxHatGrade == 3) return Color.parseColor("#146b7b");
        if (downMaxHatGrade == 4) return Color.parseColor("#052d88");
        if (downMaxHatGrade == 5) return Color.parseColor("#350773");
        if (downMaxHatGrade == 6) return Color.parseColor("#146b7b");
        if (downMaxHatGrade == 7) return Color.parseColor("#052d88");
        if (downMaxHatGrade == 8) return Color.parseColor("#350773");
        if (downMaxHatGrade == 9) return Color.parseColor("#582a02");
        if (downMaxHatGrade == 10) return Color.parseColor("#3e3948");
        if (downMaxHatGrade == 11) return Color.parseColor("#774d12");
        return -1;
    }

    public static String getUpHatLevelText(GrapHatInfoBean hatInfoBean) {
        // Returns null when either grade or level is not positive; for example grade 3 and level 2
        // give "LV3-2".
        if (hatInfoBean == null) return null;
        int upMaxHatGrade = hatInfoBean.getUpMaxHatGrade();
        int upMaxHatLevel = hatInfoBean.getUpMaxHatLevel();
        if (upMaxHatGrade <= 0 || upMaxHatLevel <= 0) return null;
        return String.format("LV%s-%s", upMaxHatGrade, upMaxHatLevel);
    }

    public static String getDownHatLevelText(GrapHatInfoBean hatInfoBean) {
        // Same rule as getUpHatLevelText applied to the down grade and level.
        if (hatInfoBean == null) return null;
        int downMaxHatGrade = hatInfoBean.getDownMaxHatGrade();
        int downMaxHatLevel = hatInfoBean.getDownMaxHatLevel();
        if (downMaxHatGrade <= 0 || downMaxHatLevel <= 0) return null;
        return String.format("LV%s-%s", downMaxHatGrade, downMaxHatLevel);
    }

    public void updateResult(HeartResultBean result, long endTime, boolean isCloseGame) {
        // Results are ignored until the adapter has a user list and the result carries mic1.
        if (adapter == null) return;
        if (adapter.getUserList() == null) return;
        if (result == null || result.getMic1() == null) return;
        // The result is handed to the adapter and stored in every stage, but the countdown and
        // animations start only in stage 3.
        adapter.setHeartResult(stage, result);
        this.heartResult = result;
        if (stage == 3) {
            // Creates the full-size SVGA view so settleResult has somewhere to play.
            initDownAnimator();
            if (isCloseGame) {
                if (handler != null) {
                    // Restarts the tick chain with the current countdown value; any tick already
                    // pending is removed first so two chains never run at once.
                    handler.removeMessages(MSG_COUNTDOWN);
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
            } else {
                // Server times are compared in seconds, so current milliseconds are divided by
                // 1000.
                long startTime = System.currentTimeMillis() / 1000;
                // An endTime of 0 means no running countdown to resume: per-mic state is cleared
                // at once and nothing is animated.
                if (endTime == 0) {
                    if (adapter != null) {
                        adapter.reset(false);
                        adapter.setHeartCount(stage, 0);
                    }
                } else {
                    // 恢复待牵手状态（时间＜5秒）
                    if (startTime - endTime < 5) {
                        // Resumes with the remaining seconds: 2 seconds after endTime gives
                        // countdown 3, settling at the fourth tick 4 seconds later. An endTime in
                        // the future gives a value above 5.
                        countdown = (int) (5 - (startTime - endTime));
                        if (handler != null) {
                            handler.removeMessages(MSG_COUNTDOWN);
                            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }
                        return;
                    }
                    // Five or more seconds after endTime the result is treated as already shown
                    // and only the adapter is cleared.
                    if (adapter != null) {
                        adapter.reset(false);
                        adapter.setHeartCount(stage, 0);
                    }
                }
            }
        }
    }

    private boolean hasSuccessMic(HeartResultBean heartResult) {
        if (heartResult == null) return false;
        // Stops at the first of mic1 to mic4 whose isSucc is 1; null mics are skipped.
        if (heartResult.getMic1() != null && heartResult.getMic1().getIsSucc() == 1) return true;
        if (heartResult.getMic2() != null && heartResult.getMic2().getIsSucc() == 1) return true;
        if (heartResult.getMic3() != null && heartResult.getMic3().getIsSucc() == 1) return true;
        return heartResult.getMic4() != null && heartResult.getMic4().getIsSucc() == 1;
    }

    // ── 内部方法 ──

    private void playMicSuccess(HeartResultBean heartResult, MicBean micBean) {
        if (heartResult == null || micBean == null) return;
        if (micBean.getIsSucc() != 1) return;
        // dstMicNum is 1-based and getMicByIndex is 0-based, so dstMicNum 6 selects mic6; a
        // partner index outside 0 to 7 returns null and skips the effect.
        if (getMicByIndex(heartResult, micBean.getDstMicNum() - 1) == null) return;
        GrapHatInfoBean tmpGrapHatInfoBean = new GrapHatInfoBean();
        tmpGrapHatInfoBean.setSvga("heart_correct_success.svga");
        // Up fields take the partner mic's dst values and down fields take this mic's own dst
        // values, so one animation shows both sides of the pair.
        tmpGrapHatInfoBean.setUpMaxNickname(getMicByIndex(heartResult,
                micBean.getDstMicNum() - 1).getDstNickname());
        tmpGrapHatInfoBean.setDownMaxNickname(micBean.getDstNickname());
        tmpGrapHatInfoBean.setUpMaxHeadImage(getMicByIndex(heartResult,
                micBean.getDstMicNum() - 1).getDstHeadimage());
        tmpGrapHatInfoBean.setDownMaxHeadImage(micBean.getDstHeadimage());
        tmpGrapHatInfoBean.setUpMaxMicNum(getMicByIndex(heartResult,
                micBean.getDstMicNum() - 1).getDstMicNum());
        tmpGrapHatInfoBean.setDownMaxMicNum(micBean.getDstMicNum());
        if (upSvga != null && upAnimator != null) {
            upAnimator.enqueue(tmpGrapHatInfoBean);
        }
    }

    public void updateHatInfo(GrapHatInfoBean downHatInfo, boolean isNewHat) {
        // upHatInfo is created before the guards below, so it exists even if this call returns
        // early.
        if (upHatInfo == null) upHatInfo = new GrapHatInfoBean();
        if (adapter == null) return;
        if (adapter.getUserList() == null) return;
        if (downHatInfo == null) return;
        // A new hat merges only the side given by the mic number into the kept bean, keeping the
        // other side's last holder; otherwise the incoming bean replaces it whole.
        if (isNewHat) {
            int maxMicNum = downHatInfo.getMaxMicNum();
            if (maxMicNum > 0 && maxMicNum < 5) {
                // 女性侧
                upHatInfo.setUpMaxUid(downHatInfo.getMaxUid());
                upHatInfo.setUpMaxNickname(downHatInfo.getMaxNickname());
                upHatInfo.setUpMaxHeadImage(downHatInfo.getMaxHeadimage());
                upHatInfo.setUpMaxMicNum(downHatInfo.getMaxMicNum());
                upHatInfo.setUpMaxHatGrade(downHatInfo.getMaxHatGrade());
                upHatInfo.setUpMaxHatLevel(downHatInfo.getMaxHatLevel());
            } else if (maxMicNum > 4) {
                // 男性侧
                upHatInfo.setDownMaxUid(downHatInfo.getMaxUid());
                upHatInfo.setDownMaxNickname(downHatInfo.getMaxNickname());
                upHatInfo.setDownMaxHeadImage(downHatInfo.getMaxHeadimage());
                upHatInfo.setDownMaxMicNum(downHatInfo.getMaxMicNum());
                upHatInfo.setDownMaxHatGrade(downHatInfo.getMaxHatGrade());
                upHatInfo.setDownMaxHatLevel(downHatInfo.getMaxHatLevel());
            }
            // The adapter gets the merged bean, and the settle animation is built from the raw
            // incoming bean.
            adapter.setGrapHatInfo(stage, upHatInfo);
            initUpAnimator();
            playSettleEffect(downHatInfo);
        } else {
            upHatInfo = downHatInfo;
            adapter.setGrapHatInfo(stage, upHatInfo);
        }
    }

    public void applyStage(int newStage) {
        // If any of these views is missing, even the stage value is left unchanged.
        if (flVoiceMarry == null
                || llDirect == null
                || gameToggleView == null
                || tvState == null
                || ivArrow == null) {
            return;
        }
        // Written to the static field first so adapter and later callers see the new stage.
        stage = newStage;
        if (stage == 1) {
            llDirect.setVisibility(View.GONE);
            flVoiceMarry.setVisibility(View.VISIBLE);
            tvState.setText("1.嘉宾交流");
        } else if (stage == 2) {
            llDirect.setVisibility(View.GONE);
            flVoiceMarry.setVisibility(View.VISIBLE);
            tvState.setText("2.选择心动");
        } else if (stage == 3) {
            llDirect.setVisibility(View.GONE);
            flVoiceMarry.setVisibility(View.VISIBLE);
            tvState.setText("3.牵手结果");
        } else {
            flVoiceMarry.setVisibility(View.GONE);
            llDirect.setVisibility(View.VISIBLE);
            tvState.setText("1.嘉宾交流");
        }
        // The game toggle button is shown only to the host and only while a stage is active.
        if (stage != 0 && RoomInfo.isCompere) {
            gameToggleView.setVisibility(View.VISIBLE);
        } else {
            gameToggleView.setVisibility(View.GONE);
        }
        // Same condition as the llState click handler, so the arrow is visible exactly when a tap
        // opens the pick dialog.
        if (!RoomInfo.isCompere
                && stage == 2
                && ConnectVoiceInfo.myRequsetStatus == 2) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        // Stages 0 and 1 rearm the countdown to 5 so the next stage 3 starts from a full count.
        if (stage == 0 || stage == 1) {
            countdown = 5;
        }
        // Leaving stage 3 cancels a pending tick so settleResult cannot fire in another stage.
        if (stage != 3) {
            if (handler != null) {
                handler.removeMessages(MSG_COUNTDOWN);
            }
        }
        if (adapter != null) {
            if (stage == 0) {
                adapter.setHeartMode(stage, false);
            } else {
                adapter.setHeartMode(stage, true);
            }
        }
    }

    private void sendStageChange(int newStage, int type) {
        // The requesting flag lets only one stage request be in flight; further calls return until
        // the callback clears it.
        if (roomInfo == null) return;
        if (requesting) return;
        requesting = true;
        // The second argument 1 is sent as is; newStage is the requested stage.
        ApiRequestHelper.getInstance().setGameStatus(roomInfo.getRid(), 1, newStage, new ApiCallbacks.PkResultListener() {
            @Override
            public void getData(int code, String data) {
                // Cleared for every response code, so a failed request still unlocks the next one.
                requesting = false;
                // Codes 200 and 409 both apply the new stage locally; any other code leaves the
                // panel unchanged.
                if (code == 200 || code == 409) {
                    stage = newStage;
                    // Only type 1, the PK shutdown, notifies the listener, and it does so before
                    // the UI switches.
                    if (type == 1) {
                        notifyListenerReset();
                    }
                    applyStage(stage);
                    // Entering stage 0 or 1 reloads the room info for this room id.
                    if (stage == 0 || stage == 1) {
                        VoiceRoomRequests.requestRoomInfo(String.valueOf(roomInfo.getRid()));
                    }
                    if (adapter != null) {
                        // Stage 1 resets the adapter with true, clearing data from the previous
                        // round.
                        if (newStage == 1) {
                            adapter.reset(true);
                        }
                        if (newStage == 0) {
                            adapter.setHeartMode(stage, false);
                        } else {
                            adapter.setHeartMode(stage, true);
                        }
                    }
                }
            }
        });
    }

    private void showObjectDialog(boolean isNewHat) {
        // Needs context and mic data from setVoiceMicData.
        if (context == null || voiceMicData == null) return;
        // An open dialog is kept rather than replaced, so repeated stage messages do not stack
        // dialogs.
        if (objectDialog != null && objectDialog.isShowing()) return;
        // A new round of picking starts the heart count for this stage at 0.
        if (isNewHat) {
            adapter.setHeartCount(stage, 0);
        }
        try {
            objectDialog = HeartbeatObjectDialog.create(context, voiceMicData, upHatInfo);
            objectDialog.show();
            objectDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int clickType) {
                    // The click type is sent to the server as the chosen value, so the dialog's
                    // click codes are the values the server receives.
                    requestStageChange(clickType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源，移除 Handler 消息
     */
    public void release() {
        // Removes every pending message, including a queued countdown tick, then nulls the handler
        // so the null checks skip later ticks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // With context null, all dialog methods and animator setup return early afterward.
        context = null;
    }

    /**
     * Index 0 to 7 maps to mic1 to mic8; any other index or a null result gives null.
     */
    public static MicBean getMicByIndex(HeartResultBean mMicEntity1, int index) {
        if (mMicEntity1 == null) return null;
        MicBean micBean = null;
        if (index == 0) {
            micBean = mMicEntity1.getMic1();
        } else if (index == 1) {
            micBean = mMicEntity1.getMic2();
        } else if (index == 2) {
            micBean = mMicEntity1.getMic3();
        } else if (index == 3) {
            micBean = mMicEntity1.getMic4();
        } else if (index == 4) {
            micBean = mMicEntity1.getMic5();
        } else if (index == 5) {
            micBean = mMicEntity1.getMic6();
        } else if (index == 6) {
            micBean = mMicEntity1.getMic7();
        } else if (index == 7) {
            micBean = mMicEntity1.getMic8();
        }
        return micBean;
    }

    /**
     * Grades 1 to 11 map to the man icon set; anything else returns -1, which is not a drawable
     * id.
     */
    public static int getDownHatIconRes(GrapHatInfoBean downHatInfoBean) {
        if (downHatInfoBean == null) return -1;
        int downMaxHatGrade = downHatInfoBean.getDownMaxHatGrade();
        if (downMaxHatGrade == 1) return R.drawable.icon_man_one;
        if (downMaxHatGrade == 2) return R.drawable.icon_man_two;
        if (downMaxHatGrade == 3) return R.drawable.icon_man_three;
        if (downMaxHatGrade == 4) return R.drawable.icon_man_four;
        if (downMaxHatGrade == 5) return R.drawable.icon_man_five;
        if (downMaxHatGrade == 6) return R.drawable.icon_man_six;
        if (downMaxHatGrade == 7) return R.drawable.icon_man_seven;
        if (downMaxHatGrade == 8) return R.drawable.icon_man_eight;
        if (downMaxHatGrade == 9) return R.drawable.icon_man_nine;
        if (downMaxHatGrade == 10) return R.drawable.icon_man_ten;
        if (downMaxHatGrade == 11) return R.drawable.icon_man_eleven;
        return -1;
    }

    /**
     * Grades 1 to 11 map to the woman icon set; anything else returns -1.
     */
    public static int getUpHatIconRes(GrapHatInfoBean upHatInfoBean) {
        if (upHatInfoBean == null) return -1;
        int upMaxHatGrade = upHatInfoBean.getUpMaxHatGrade();
        if (upMaxHatGrade == 1) return R.drawable.icon_woman_one;
        if (upMaxHatGrade == 2) return R.drawable.icon_woman_two;
        if (upMaxHatGrade == 3) return R.drawable.icon_woman_three;
        if (upMaxHatGrade == 4) return R.drawable.icon_woman_four;
        if (upMaxHatGrade == 5) return R.drawable.icon_woman_five;
        if (upMaxHatGrade == 6) return R.drawable.icon_woman_six;
        if (upMaxHatGrade == 7) return R.drawable.icon_woman_seven;
        if (upMaxHatGrade == 8) return R.drawable.icon_woman_eight;
        if (upMaxHatGrade == 9) return R.drawable.icon_woman_nine;
        if (upMaxHatGrade == 10) return R.drawable.icon_woman_ten;
        if (upMaxHatGrade == 11) return R.drawable.icon_woman_eleven;
        return -1;
    }

    /**
     * 心动相关消息分发处理
     */
    public void onChatMessage(ChatMessage chatMessage) {
        // Messages without connect-voice info are ignored; type values other than 5, 30, 31 and 32
        // fall through with no effect.
        ConnectVoiceInfo connectVoiceInfo = chatMessage.getVoiceLianMaiInfo();
        if (UserChecks.isNull(connectVoiceInfo)) return;
        switch (connectVoiceInfo.type) {
            case 5:
                // 阶段重置为 0
                applyStage(0);
                break;
            // Always treated as a new hat, so the merge path and the settle animation run.
            case 30:
                // 帽子信息更新
                updateHatInfo(connectVoiceInfo.grapHatInfo, true);
                break;
            case 31:
                // 游戏状态切换 + 牵手结果（合并处理）
                applyStage(connectVoiceInfo.gameStatus);
                // After the stage is applied, a non-host with myRequsetStatus 2 in stage 2 is
                // asked to pick; in every other case an open pick dialog is closed.
                if (!RoomInfo.isCompere
                        && stage == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
                    showObjectDialog(true);
                } else {
                    if (objectDialog != null && objectDialog.isShowing()) {
                        objectDialog.dismiss();
                    }
                }
                // Passes endTime 0 with isCloseGame true, so in stage 3 the countdown restarts
                // from its current value instead of resuming from a server time.
                updateResult(connectVoiceInfo.heartResult, 0, true);
                break;
            // Result-only updates also restart the countdown if the stage is already 3.
            case 32:
                // 牵手结果更新
                updateResult(connectVoiceInfo.heartResult, 0, true);
                break;
        }
    }
}
