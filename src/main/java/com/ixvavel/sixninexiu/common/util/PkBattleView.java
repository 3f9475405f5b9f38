/*
 * Draws a live-room PK battle overlay inside a host RelativeLayout: scores, avatars, a prop-card
 * panel, an award banner and SVGA effects, all fed by data beans pushed into the public on*
 * methods. The layout is inflated lazily by the first data or card bean, through initPkView, which
 * does nothing once contentView is set. One Handler drives five independent one-second countdowns
 * keyed by message codes. Each tick re-posts itself, and at zero it hides its panel or, for the PK
 * timer, hides the overlay and asks the panel fragment to close the PK. Flags such as
 * pkCountdownRunning, propsCountdownActive, propsPanelShown and the pending-replay pair stop
 * repeated pushes from restarting timers or reshowing panels. release() clears pending messages
 * and the context, after which the card, award, result and props-used entry points return early.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.S8PKAwardBean;
import com.ixvavel.sixninexiu.bean.S8PKCardBean;
import com.ixvavel.sixninexiu.bean.S8PKDataBean;
import com.ixvavel.sixninexiu.bean.S8PKPropsBean;
import com.ixvavel.sixninexiu.bean.S8PKResultsBean;
import com.ixvavel.sixninexiu.bean.S8TeamListBean;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.view.CircleImageFrameView;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

/**
 * Not a View subclass: it keeps references into the inflated layout and must be driven from the
 * thread whose looper timerHandler is bound to.
 */
public class PkBattleView {
    /**
     * Message codes for timerHandler. Each countdown removes queued messages of its own code
     * before re-posting, so at most one message per code is pending at a time.
     */
    private static final int MSG_AWARD_COUNTDOWN = 4;
    private static final int MSG_PK_COUNTDOWN = 1;
    private static final int MSG_PROPS_COUNTDOWN = 2;
    private static final int MSG_RANK_COUNTDOWN = 5;
    private static final int MSG_RESULT_COUNTDOWN = 3;
    /**
     * Static, so it is shared by every instance. openPkAnchor sets it to true once an opponent
     * stream has been handed to the anchor fragment, and this class never sets it back to false.
     */
    public static boolean pkAnchorLaunched;
    private TextView awardContentText;
    private ImageView awardCloseIcon;
    private TextView awardNumText;
    private FrameLayout awardPanel;
    /**
     * Seconds left before the award banner hides itself. onAwardUpdate sets it to 5, and
     * onAwardTick decrements it.
     */
    private int awardCountdown;
    private ImageView awardHeadView;
    private LinearLayout bottomLayout;
    /**
     * True while the left side shows the looping "rank_s8_bh" effect chosen by cardsafe == 1.
     * onRankTick reads it to bring that loop back after a one-shot "rank_s8_xc" play.
     */
    private boolean leftCardActive;
    private TextView leftNumText;
    /**
     * Set by a left card of type 4 and consumed by the next left card update that is neither 3 nor
     * 4, which then plays "rank_s8_xc" once.
     */
    private boolean leftPendingReplay;
    private CircleImageFrameView leftHeadView;
    private CircleImageFrameView leftOneHeadView;
    private TextView leftOneNumText;
    private CircleImageFrameView leftThreeHeadView;
    private TextView leftThreeNumText;
    private CircleImageFrameView leftTwoHeadView;
    private TextView leftTwoNumText;
    private View leftBarView;
    /**
     * Set to null by release(). Most methods test it first, so nothing touches views or starts
     * loads after release.
     */
    private Context context;
    private LiveRoomFragment anchorFragment;
    private MBLiveRoomFragment panelFragment;
    /**
     * Host layout. initPkView removes all of its children before adding the inflated overlay.
     */
    private RelativeLayout container;
    private RelativeLayout pkContainer;
    /**
     * Non-null once the layout has been inflated. initPkView uses it as its run-once guard.
     */
    private View contentView;
    /**
     * Last bean passed to onPkDataUpdate, which can be null. onPropsUsed reads its stage and team
     * list to match anchor uids.
     */
    private S8PKDataBean pkData;
    private String roomId;
    private int roomType;
    private TextView propsNameText;
    private TextView propsTimeText;
    /**
     * Seconds left on the prop-card countdown. It is seeded from the card bean's time only when no
     * countdown is active.
     */
    private int propsCountdown;
    /**
     * True while the props countdown runs. It goes false at zero or when the close icon is tapped,
     * so the next card bean restarts the countdown.
     */
    private boolean propsCountdownActive;
    /**
     * Lets the props panel become visible only once per PK. Only the end of the PK countdown in
     * onPkTick resets it.
     */
    private boolean propsPanelShown;
    private FrameLayout propsPanel;
    private ImageView propsCloseIcon;
    /**
     * Ticks to wait after a left "rank_s8_xc" play before onRankTick may restore the looping
     * protection effect.
     */
    private int rankCountdown;
    private TextView rightNumText;
    private boolean rightPendingReplay;
    private CircleImageFrameView rightHeadView;
    private CircleImageFrameView rightOneHeadView;
    private TextView rightOneNumText;
    private CircleImageFrameView rightThreeHeadView;
    private TextView rightThreeNumText;
    private CircleImageFrameView rightTwoHeadView;
    private TextView rightTwoNumText;
    private View rightBarView;
    /**
     * Set to 5 by onPkResult and counted down by onResultTick.
     */
    private int resultCountdown;
    private View lineView;
    private CircleImageFrameView secondLeftHeadView;
    private TextView secondLeftNumText;
    private TextView secondPkLeftText;
    private View secondLineView;
    private CircleImageFrameView secondRightHeadView;
    private TextView secondRightNumText;
    private TextView secondPkRightText;
    private CircleImageFrameView thirdLeftHeadView;
    private TextView thirdLeftNumText;
    private TextView thirdPkLeftText;
    private View thirdLineView;
    private CircleImageFrameView thirdRightHeadView;
    private TextView thirdRightNumText;
    private TextView thirdPkRightText;
    private ImageView threeHeadImage;
    private TextView threeNumText;
    private RoundTextView emptyThreeView;
    private TextView timeText;
    private TextView titleText;
    private ImageView twoHeadImage;
    private TextView twoNumText;
    private RoundTextView emptyTwoView;
    private SVGAImageView leftSvgaView;
    private SVGAImageView rightSvgaView;
    private ImageView oneHeadImage;
    private TextView oneNumText;
    private RoundTextView emptyOneView;
    private LinearLayout pkOneLayout;
    private LinearLayout pkThreeLayout;
    private LinearLayout leftHeadLayout;
    private LinearLayout rightHeadLayout;
    private TextView pkLeftOneText;
    private TextView pkLeftThreeText;
    private TextView pkRightOneText;
    private TextView pkRightThreeText;
    private ImageView propsIcon;
    /**
     * Seconds shown after "PK剩余：" ("PK remaining:"). onPkTick decrements it, and onPkDataUpdate or
     * setPkRemainSeconds seeds it.
     */
    private int pkRemainSeconds;
    /**
     * True from the first is_pk bean until the PK tick reaches zero or onPkResult clears it. While
     * it is true, later beans do not reseed the timer.
     */
    private boolean pkCountdownRunning;
    /**
     * Created once each by ensureSvgaPlayers, after both SVGA views have been found.
     */
    private SvgaLoader leftSvgaPlayer;
    private SvgaLoader rightSvgaPlayer;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so every tick and the view updates it makes run on that thread. The anonymous class
     * holds the outer instance until release() clears the queue.
     */
    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(@NonNull Message message) {
            // Each code is sent to its own tick method. Codes other than the five constants are
            // ignored.
            int what = message.what;
            if (what != MSG_PK_COUNTDOWN) {
                if (what != MSG_PROPS_COUNTDOWN) {
                    if (what != MSG_RESULT_COUNTDOWN) {
                        if (what != MSG_AWARD_COUNTDOWN) {
                            if (what == MSG_RANK_COUNTDOWN) {
                                PkBattleView.this.onRankTick();
                                return;
                            }
                            return;
                        }
                        PkBattleView.this.onAwardTick();
                        return;
                    }
                    PkBattleView.this.onResultTick();
                    return;
                }
                PkBattleView.this.onPropsTick();
                return;
            }
            PkBattleView.this.onPkTick();
        }
    };

    /**
     * Only stores its arguments; no view is inflated here. The passed view must be a
     * RelativeLayout, or the cast throws ClassCastException.
     */
    public PkBattleView(Activity activity, LiveRoomFragment liveRoomFragment, MBLiveRoomFragment mBLiveRoomFragment, View view, String roomId, int roomType) {
        this.anchorFragment = liveRoomFragment;
        this.context = activity;
        this.panelFragment = mBLiveRoomFragment;
        this.container = (RelativeLayout) view;
        this.roomId = roomId;
        this.roomType = roomType;
        initRoomId();
    }

    /**
     * Timing example: onAwardUpdate sets 5 and posts at 1s. The ticks at 1 to 5s count down to 0,
     * and the tick at about 6s sees 0 and hides the banner. When timerHandler is null after
     * release, the chain stops without hiding.
     */
    private void onAwardTick() {
        int remaining = this.awardCountdown;
        if (remaining > 0) {
            this.awardCountdown = remaining - 1;
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_AWARD_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_AWARD_COUNTDOWN, 1000L);
                return;
            }
            return;
        }
        FrameLayout frameLayout = this.awardPanel;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each tick shows the new value. setPropsTimeText ignores 0, so the last visible text is the
     * final positive value before the panel hides. At zero the countdown becomes inactive again,
     * but propsPanelShown stays true, so a later card bean restarts the timer without making the
     * panel visible until the PK ends.
     */
    private void onPropsTick() {
        int remaining = this.propsCountdown;
        if (remaining > 0) {
            int next = remaining - 1;
            this.propsCountdown = next;
            setPropsTimeText(next);
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PROPS_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_PROPS_COUNTDOWN, 1000L);
                return;
            }
            return;
        }
        this.propsCountdownActive = false;
        FrameLayout frameLayout = this.propsPanel;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * playLeftCardAnimation starts this at 2. The ticks at 1s and 2s bring it to 0, and the tick
     * at about 3s reloads the looping "rank_s8_bh" effect, but only if leftCardActive is still
     * true. Otherwise whatever was playing is left as it is.
     */
    private void onRankTick() {
        int remaining = this.rankCountdown;
        if (remaining > 0) {
            this.rankCountdown = remaining - 1;
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_RANK_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_RANK_COUNTDOWN, 1000L);
                return;
            }
            return;
        }
        if (this.leftCardActive) {
            if (this.leftSvgaView != null && this.leftSvgaPlayer != null) {
                this.leftSvgaView.setLoops(0);
                this.leftSvgaPlayer.load("rank_s8_bh");
                return;
            }
            return;
        }
        return;
    }

    /**
     * Counts resultCountdown down to zero at one step per second, then stops re-posting.
     */
    private void onResultTick() {
        int remaining = this.resultCountdown;
        if (remaining > 0) {
            this.resultCountdown = remaining - 1;
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_RESULT_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_RESULT_COUNTDOWN, 1000L);
            }
        }
    }

    /**
     * Example: with 3 seconds left, the ticks at 1, 2 and 3s show 00:02, 00:01 and 00:00 as
     * formatted by formatDuration, and the tick at 4s takes the zero branch.
     */
    private void onPkTick() {
        int remaining = this.pkRemainSeconds;
        if (remaining > 0) {
            this.pkRemainSeconds = remaining - 1;
            TextView textView = this.timeText;
            if (textView != null) {
                textView.setText(String.format("PK剩余：%s", CommonUtils.formatDuration(this.pkRemainSeconds)));
            }
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PK_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_PK_COUNTDOWN, 1000L);
                return;
            }
            return;
        }
        // Clearing the flag lets the next is_pk bean seed a fresh countdown from its own remaining
        // time. Hiding the overlay also resets propsPanelShown so the next PK can show the props
        // panel again. Then the panel fragment is told to close the PK.
        this.pkCountdownRunning = false;
        TextView textView = this.timeText;
        if (textView != null) {
            textView.setText("PK剩余：00:00");
        }
        RelativeLayout relativeLayout = this.pkContainer;
        if (relativeLayout != null) {
            this.propsPanelShown = false;
            relativeLayout.setVisibility(View.GONE);
        }
        MBLiveRoomFragment mBLiveRoomFragment = this.panelFragment;
        if (mBLiveRoomFragment != null) {
            mBLiveRoomFragment.closePk(null);
        }
    }

    private void checkRoomId() {
        if (TextUtils.isEmpty(this.roomId)) {
        }
    }

    private void initRoomId() {
        if (TextUtils.isEmpty(this.roomId)) {
        }
    }

    /**
     * Runs once, from initPkView, after every view lookup. Closing the props panel also cancels
     * its tick and marks the countdown inactive, so the next card bean restarts the countdown but,
     * with propsPanelShown still true, does not reopen the panel. Closing the award banner leaves
     * awardCountdown as it is; onAwardUpdate sets it back to 5 anyway.
     */
    private void bindCloseListeners() {
        ImageView imageView = this.propsCloseIcon;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    PkBattleView.this.propsCountdownActive = false;
                    if (PkBattleView.this.propsPanel != null) {
                        PkBattleView.this.propsPanel.setVisibility(View.GONE);
                    }
                    if (PkBattleView.this.timerHandler != null) {
                        PkBattleView.this.timerHandler.removeMessages(MSG_PROPS_COUNTDOWN);
                    }
                }
            });
        }
        ImageView imageView2 = this.awardCloseIcon;
        if (imageView2 != null) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (PkBattleView.this.awardPanel != null) {
                        PkBattleView.this.awardPanel.setVisibility(View.GONE);
                    }
                    if (PkBattleView.this.timerHandler != null) {
                        PkBattleView.this.timerHandler.removeMessages(MSG_AWARD_COUNTDOWN);
                    }
                }
            });
        }
    }

    /**
     * Zero or negative seconds, or an uninflated view, leave the text unchanged rather than
     * showing 00:00.
     */
    private void setPropsTimeText(int seconds) {
        TextView textView;
        if (seconds <= 0 || (textView = this.propsTimeText) == null) {
            return;
        }
        textView.setText(CommonUtils.formatDuration(seconds));
    }

    /**
     * Used when the right side's card type is 2. It loops "rank_s8_bd" over the left side.
     */
    private void playLeftRankAnimation() {
        if (this.leftSvgaPlayer == null || this.leftSvgaView == null) {
            return;
        }
        this.leftSvgaView.setLoops(0);
        this.leftSvgaPlayer.load("rank_s8_bd");
    }

    /**
     * Mirror of playLeftRankAnimation. It also makes the right score text visible again, because a
     * right card of type 1 hides it in playRightCardAnimation.
     */
    private void playRightRankAnimation() {
        SvgaLoader svgaLoader = this.rightSvgaPlayer;
        if (svgaLoader == null || this.rightSvgaView == null) {
            return;
        }
        TextView textView = this.rightNumText;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        this.rightSvgaView.setLoops(0);
        svgaLoader.load("rank_s8_bd");
    }

    /**
     * Only passes non-null beans on to onPropsCardUpdate.
     */
    private void showCardBean(S8PKCardBean s8PKCardBean) {
        if (s8PKCardBean == null) {
            return;
        }
        onPropsCardUpdate(s8PKCardBean);
    }

    /**
     * Repaints the props panel from one card bean. It returns early until the layout is inflated,
     * because the time text and icon come from initPkView. The title, time and name get the
     * gradient before the text is set.
     */
    private void renderPropsCard(S8PKCardBean s8PKCardBean) {
        if (s8PKCardBean == null || this.propsTimeText == null || this.propsIcon == null) {
            return;
        }
        CommonUtils.setGradientText(this.titleText, "#EEB13B", "#F0CD90");
        CommonUtils.setGradientText(this.propsTimeText, "#EEB13B", "#F0CD90");
        CommonUtils.setGradientText(this.propsNameText, "#EEB13B", "#F0CD90");
        this.propsIcon.setVisibility(View.VISIBLE);
        this.propsNameText.setVisibility(View.VISIBLE);
        // Types 1 to 5 show a prop name: "迷雾" mist, "冰冻" freeze, "加速" speed-up, "消除" eliminate and
        // "保护" protect, inside "道具：%s卡" ("prop: %s card"). Any other value hides both the icon and
        // the name.
        int cardtype = s8PKCardBean.getCardtype();
        if (cardtype == 1) {
            this.propsNameText.setText(String.format("道具：%s卡", "迷雾"));
        } else if (cardtype == 2) {
            this.propsNameText.setText(String.format("道具：%s卡", "冰冻"));
        } else if (cardtype == 3) {
            this.propsNameText.setText(String.format("道具：%s卡", "加速"));
        } else if (cardtype == 4) {
            this.propsNameText.setText(String.format("道具：%s卡", "消除"));
        } else if (cardtype == 5) {
            this.propsNameText.setText(String.format("道具：%s卡", "保护"));
        } else {
            this.propsIcon.setVisibility(View.INVISIBLE);
            this.propsNameText.setVisibility(View.INVISIBLE);
        }
        // A null list leaves the three slots as they were last drawn. An empty list resets all
        // three to placeholders with "0". Example: a list of two fills slots one and two with
        // avatar and formatted price, and slot three shows the placeholder.
        List<S8PKCardBean.UserListBean> userList = s8PKCardBean.getUserList();
        if (userList == null) {
            return;
        }
        // Top three contributors; empty slots show a placeholder
        if (userList.size() > 0) {
            this.emptyOneView.setVisibility(View.GONE);
            this.oneHeadImage.setVisibility(View.VISIBLE);
            S8PKCardBean.UserListBean userListBean = userList.get(0);
            this.oneNumText.setText(CommonUtils.formatWanCount(userListBean.getPrice()));
            GlideUtils.loadHeadAvatar(this.context, userListBean.getHeadimg(), this.oneHeadImage);
        } else {
            this.emptyOneView.setVisibility(View.VISIBLE);
            this.oneHeadImage.setVisibility(View.GONE);
            this.oneNumText.setText("0");
        }
        if (userList.size() > 1) {
            this.emptyTwoView.setVisibility(View.GONE);
            this.twoHeadImage.setVisibility(View.VISIBLE);
            S8PKCardBean.UserListBean userListBean = userList.get(1);
            this.twoNumText.setText(CommonUtils.formatWanCount(userListBean.getPrice()));
            GlideUtils.loadHeadAvatar(this.context, userListBean.getHeadimg(), this.twoHeadImage);
        } else {
            this.emptyTwoView.setVisibility(View.VISIBLE);
            this.twoHeadImage.setVisibility(View.GONE);
            this.twoNumText.setText("0");
        }
        if (userList.size() > 2) {
            this.emptyThreeView.setVisibility(View.GONE);
            this.threeHeadImage.setVisibility(View.VISIBLE);
            S8PKCardBean.UserListBean userListBean = userList.get(2);
            this.threeNumText.setText(CommonUtils.formatWanCount(userListBean.getPrice()));
            GlideUtils.loadHeadAvatar(this.context, userListBean.getHeadimg(), this.threeHeadImage);
        } else {
            this.emptyThreeView.setVisibility(View.VISIBLE);
            this.threeHeadImage.setVisibility(View.GONE);
            this.threeNumText.setText("0");
        }
    }

    /**
     * Builds the overlay at most once. Every early return leaves contentView null, so later data
     * or card beans try again, and panels that were never found stay null, which makes the entry
     * points that need them return early.
     */
    private void initPkView(S8PKDataBean s8PKDataBean, boolean applyData) {
        if (TextUtils.isEmpty(this.roomId)) {
            return;
        }
        if (this.roomType == 18 || this.roomType == 19 || this.roomType == 8 || this.context == null || this.contentView != null || this.container == null) {
            return;
        }
        // Inflating with a null root means the layout attributes of the XML root are not applied,
        // and addView gives it the container's default layout params.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_for_s8_rank, null);
        this.container.removeAllViews();
        this.container.addView(this.contentView);
        this.pkContainer = (RelativeLayout) this.contentView.findViewById(R.id.ll_pk);
        this.leftHeadLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_head_left);
        this.leftOneHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left_one);
        this.leftOneNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left_one);
        this.leftTwoHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left_two);
        this.leftTwoNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left_two);
        this.leftThreeHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left_three);
        this.leftThreeNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left_three);
        this.timeText = (TextView) this.contentView.findViewById(R.id.tv_time);
        this.rightHeadLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_head_right);
        this.rightOneHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right_one);
        this.rightOneNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right_one);
        this.rightTwoHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right_two);
        this.rightTwoNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right_two);
        this.rightThreeHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right_three);
        this.rightThreeNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right_three);
        this.pkThreeLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_pk_three);
        this.pkLeftThreeText = (TextView) this.contentView.findViewById(R.id.tv_pk_left_three);
        this.pkRightThreeText = (TextView) this.contentView.findViewById(R.id.tv_pk_right_three);
        this.pkOneLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_pk_one);
        this.pkLeftOneText = (TextView) this.contentView.findViewById(R.id.tv_pk_left_one);
        this.pkRightOneText = (TextView) this.contentView.findViewById(R.id.tv_pk_right_one);
        this.leftHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left);
        this.leftNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left);
        this.rightNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right);
        this.rightHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right);
        this.lineView = this.contentView.findViewById(R.id.view_line);
        this.leftBarView = this.contentView.findViewById(R.id.view_left);
        this.rightBarView = this.contentView.findViewById(R.id.view_right);
        this.bottomLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_bottom);
        this.secondPkLeftText = (TextView) this.contentView.findViewById(R.id.tv_pk_left_second);
        this.secondPkRightText = (TextView) this.contentView.findViewById(R.id.tv_pk_right_second);
        this.secondLineView = this.contentView.findViewById(R.id.view_line_second);
        this.secondLeftHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left_second);
        this.secondLeftNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left_second);
        this.secondRightNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right_second);
        this.secondRightHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right_second);
        this.thirdPkLeftText = (TextView) this.contentView.findViewById(R.id.tv_pk_left_third);
        this.thirdPkRightText = (TextView) this.contentView.findViewById(R.id.tv_pk_right_third);
        this.thirdLineView = this.contentView.findViewById(R.id.view_line_third);
        this.thirdLeftHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_left_third);
        this.thirdLeftNumText = (TextView) this.contentView.findViewById(R.id.tv_num_left_third);
        this.thirdRightNumText = (TextView) this.contentView.findViewById(R.id.tv_num_right_third);
        this.thirdRightHeadView = (CircleImageFrameView) this.contentView.findViewById(R.id.iv_head_right_third);
        this.leftSvgaView = (SVGAImageView) this.contentView.findViewById(R.id.svga_image_left_first);
        this.rightSvgaView = (SVGAImageView) this.contentView.findViewById(R.id.svga_image_right_first);
        this.propsPanel = (FrameLayout) this.contentView.findViewById(R.id.fl_props);
        this.titleText = (TextView) this.contentView.findViewById(R.id.tv_title);
        this.propsIcon = (ImageView) this.contentView.findViewById(R.id.iv_props);
        this.emptyOneView = (RoundTextView) this.contentView.findViewById(R.id.tv_empty_one);
        this.oneHeadImage = (ImageView) this.contentView.findViewById(R.id.iv_head_one);
        this.oneNumText = (TextView) this.contentView.findViewById(R.id.tv_num_one);
        this.emptyTwoView = (RoundTextView) this.contentView.findViewById(R.id.tv_empty_two);
        this.twoHeadImage = (ImageView) this.contentView.findViewById(R.id.iv_head_two);
        this.twoNumText = (TextView) this.contentView.findViewById(R.id.tv_num_two);
        this.emptyThreeView = (RoundTextView) this.contentView.findViewById(R.id.tv_empty_three);
        this.threeHeadImage = (ImageView) this.contentView.findViewById(R.id.iv_head_three);
        this.threeNumText = (TextView) this.contentView.findViewById(R.id.tv_num_three);
        this.propsTimeText = (TextView) this.contentView.findViewById(R.id.tv_props_time);
        this.propsCloseIcon = (ImageView) this.contentView.findViewById(R.id.iv_close);
        this.awardPanel = (FrameLayout) this.contentView.findViewById(R.id.fl_award_props);
        this.awardHeadView = (ImageView) this.contentView.findViewById(R.id.iv_head);
        this.awardNumText = (TextView) this.contentView.findViewById(R.id.tv_num);
        this.awardContentText = (TextView) this.contentView.findViewById(R.id.tv_content);
        this.propsNameText = (TextView) this.contentView.findViewById(R.id.tv_props_name);
        this.awardCloseIcon = (ImageView) this.contentView.findViewById(R.id.iv_award_close);
        // Hidden until onPkDataUpdate sees is_pk == 1.
        this.pkContainer.setVisibility(View.GONE);
        // With applyData the bean is drawn straight after inflation. onPkDataUpdate does not
        // inflate again then, because contentView is already set. Both callers in this class pass
        // false and draw the bean themselves afterwards.
        if (applyData) {
            onPkDataUpdate(s8PKDataBean);
            checkRoomId();
        }
        // Bound after the lookups, because the listeners are attached to the close icons found
        // above.
        bindCloseListeners();
    }

    /**
     * Fills the banner: "荣耀值：" (honor value) with the formatted price, the avatar, and a message
     * reading "congratulations <nickname> received package prop <card>*1, prop usable only in this
     * PK". If either the nickname or the card name is empty, the message text keeps whatever was
     * shown before.
     */
    private void updateAwardView(S8PKAwardBean s8PKAwardBean) {
        if (s8PKAwardBean == null || s8PKAwardBean.getData() == null) {
            return;
        }
        S8PKAwardBean.AwardBean data = s8PKAwardBean.getData();
        CommonUtils.setGradientText(this.awardNumText, "#EEB13B", "#F0CD90");
        this.awardNumText.setText(String.format("荣耀值：%s", CommonUtils.formatWanCount(data.getPrice())));
        String nickname = data.getNickname();
        String cardname = data.getCardname();
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(cardname)) {
            // A transparent highlight color stops LinkMovementMethod from painting a tap highlight
            // over the message.
            this.awardContentText.setHighlightColor(ContextCompat.getColor(this.context, android.R.color.transparent));
            this.awardContentText.setText("恭喜 ");
            this.awardContentText.append(highlightNickname(nickname));
            this.awardContentText.append(" 获得包裹道具");
            this.awardContentText.append(cardname);
            this.awardContentText.append("*1道具仅供本场pk使用");
            this.awardContentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        GlideUtils.loadHeadAvatar(this.context, data.getHeadimg(), this.awardHeadView);
    }

    /**
     * Does nothing until the layout is inflated. Each loader is created and given its parser only
     * once, then reused for every later load or clear.
     */
    private void ensureSvgaPlayers() {
        Context context = this.context;
        if (context == null || this.leftSvgaView == null || this.rightSvgaView == null) {
            return;
        }
        if (this.leftSvgaPlayer == null) {
            this.leftSvgaPlayer = new SvgaLoader(context, this.leftSvgaView);
            this.leftSvgaPlayer.createParser();
        }
        if (this.rightSvgaPlayer == null) {
            this.rightSvgaPlayer = new SvgaLoader(this.context, this.rightSvgaView);
            this.rightSvgaPlayer.createParser();
        }
    }

    /**
     * The right score is made visible first, so any type other than 1 brings it back. Type 1 loops
     * "rank_s8_mw" and hides the score, type 3 loops "rank_s8_js", and type 4 only arms
     * rightPendingReplay without touching the animation. Any other type either plays "rank_s8_xc"
     * once, if armed, or clears the animation. Example: beans with types 4 then 0 play
     * "rank_s8_xc" once on the second bean. Unlike the left side, no rank countdown follows.
     */
    private void playRightCardAnimation(int cardType) {
        SvgaLoader svgaLoader;
        TextView textView = this.rightNumText;
        if (textView == null || (svgaLoader = this.rightSvgaPlayer) == null || this.rightSvgaView == null) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (cardType == 1) {
            this.rightSvgaView.setLoops(0);
            svgaLoader.load("rank_s8_mw");
            this.rightNumText.setVisibility(View.GONE);
        } else if (cardType == 3) {
            this.rightSvgaView.setLoops(0);
            svgaLoader.load("rank_s8_js");
        } else if (cardType == 4) {
            this.rightPendingReplay = true;
        } else if (this.rightPendingReplay) {
            this.rightSvgaView.setLoops(1);
            svgaLoader.load("rank_s8_xc");
            this.rightPendingReplay = false;
        } else {
            this.rightSvgaView.setLoops(0);
            svgaLoader.clear();
        }
    }

    /**
     * Skips the jump when this room's id is empty, when the tapped anchor is in the current room,
     * or when CommonUtils.isTapThrottled600 reports a recent tap. Only the rid is set on the
     * AnchorInfo that is passed on.
     */
    private void openAnchorRoom(String rid) {
        if (TextUtils.isEmpty(this.roomId) || TextUtils.equals(this.roomId, rid) || CommonUtils.isTapThrottled600()) {
            return;
        }
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(rid);
        CommonUtils.enterAnchorRoom(this.context, anchorInfo);
    }

    /**
     * Type 3 loops "rank_s8_js", and type 4 only arms leftPendingReplay. Other types either play
     * "rank_s8_xc" once, if armed, or clear the animation. After the one-shot play, rankCountdown
     * is set to 2 so that onRankTick can restore the protection loop about three seconds later.
     * Callers send type 1 and unarmed type 0 to updateLeftCardEffect instead.
     */
    private void playLeftCardAnimation(int cardType) {
        SvgaLoader svgaLoader = this.leftSvgaPlayer;
        if (svgaLoader == null || this.leftSvgaView == null) {
            return;
        }
        if (cardType == 3) {
            this.leftSvgaView.setLoops(0);
            svgaLoader.load("rank_s8_js");
        } else if (cardType == 4) {
            this.leftPendingReplay = true;
        } else if (this.leftPendingReplay) {
            this.leftPendingReplay = false;
            this.leftSvgaView.setLoops(1);
            svgaLoader.load("rank_s8_xc");
            this.rankCountdown = 2;
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_RANK_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_RANK_COUNTDOWN, 1000L);
            }
        } else {
            this.leftSvgaView.setLoops(0);
            svgaLoader.clear();
        }
    }

    /**
     * cardSafe == 1 loops "rank_s8_bh" and records leftCardActive so onRankTick can bring it back.
     * Any other value clears the effect and the flag.
     */
    private void updateLeftCardEffect(int cardSafe) {
        SvgaLoader svgaLoader = this.leftSvgaPlayer;
        if (svgaLoader == null || this.leftSvgaView == null) {
            return;
        }
        if (cardSafe == 1) {
            this.leftCardActive = true;
            this.leftSvgaView.setLoops(0);
            svgaLoader.load("rank_s8_bh");
            return;
        }
        this.leftCardActive = false;
        this.leftSvgaView.setLoops(0);
        svgaLoader.clear();
    }

    /**
     * Inflates the layout if needed, then redraws the panel for every bean. Only a bean that
     * arrives while no countdown is active seeds the timer. Example: a bean with time 30 starts
     * the countdown, and a second bean with time 25 arriving ten seconds later redraws the panel
     * while the countdown keeps going from 20.
     */
    public void onPropsCardUpdate(S8PKCardBean s8PKCardBean) {
        if (this.context != null && this.contentView == null && this.container != null) {
            initPkView(null, false);
        }
        if (this.context == null || s8PKCardBean == null || this.propsPanel == null) {
            return;
        }
        renderPropsCard(s8PKCardBean);
        if (!this.propsCountdownActive) {
            this.propsCountdownActive = true;
            this.propsCountdown = s8PKCardBean.getTime();
            setPropsTimeText(this.propsCountdown);
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PROPS_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_PROPS_COUNTDOWN, 1000L);
            }
        }
        // A bean whose time is zero or less never opens the panel. Otherwise it opens once and
        // stays unopened until the PK countdown end resets propsPanelShown.
        if (s8PKCardBean.getTime() <= 0 || this.propsPanelShown) {
            return;
        }
        this.propsPanel.setVisibility(View.VISIBLE);
        this.propsPanelShown = true;
    }

    /**
     * This method does not inflate, so an award that arrives before any data or card bean is
     * dropped. Hiding the props panel does not stop its countdown, which keeps ticking and hides
     * the panel again at zero. The banner hides about six seconds later, as traced in onAwardTick.
     */
    public void onAwardUpdate(S8PKAwardBean s8PKAwardBean) {
        if (this.context == null || s8PKAwardBean == null || this.awardPanel == null) {
            return;
        }
        FrameLayout frameLayout = this.propsPanel;
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            this.propsPanel.setVisibility(View.GONE);
        }
        this.awardCountdown = 5;
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeMessages(MSG_AWARD_COUNTDOWN);
            this.timerHandler.sendEmptyMessageDelayed(MSG_AWARD_COUNTDOWN, 1000L);
        }
        updateAwardView(s8PKAwardBean);
        this.awardPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing pkCountdownRunning lets the next is_pk bean reseed the PK timer. The pending PK
     * tick message is not removed, so the current countdown keeps running until then. The award
     * banner is hidden, but its own tick keeps going.
     */
    public void onPkResult(S8PKResultsBean s8PKResultsBean) {
        if (this.context == null || s8PKResultsBean == null) {
            return;
        }
        this.pkCountdownRunning = false;
        this.resultCountdown = 5;
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeMessages(MSG_RESULT_COUNTDOWN);
            this.timerHandler.sendEmptyMessageDelayed(MSG_RESULT_COUNTDOWN, 1000L);
        }
        FrameLayout frameLayout = this.awardPanel;
        try {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color span covers the whole nickname. SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at
     * either edge from taking on the color, so the text appended around it stays plain.
     */
    private SpannableString highlightNickname(String nickname) {
        SpannableString spannableString = new SpannableString(nickname);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE4D63")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns early unless the layout is inflated and the last data bean has is_pk == 1. A card of
     * type 4 only arms the pending-replay flag on that side. The one-shot "rank_s8_xc" play comes
     * on the next data bean, whose card type then sends that side to play*CardAnimation.
     */
    public void onPropsUsed(S8PKPropsBean s8PKPropsBean) {
        // Only card type 4 used by the first anchor on a side triggers an animation. The anchors
        // are matched by leftUid for the current stage.
        if (this.context == null || this.contentView == null || this.container == null || s8PKPropsBean == null || s8PKPropsBean.getData() == null || this.pkData == null || this.pkData.getIs_pk() != 1) {
            return;
        }
        S8PKPropsBean.PropsBean data = s8PKPropsBean.getData();
        int cardtype = data.getCardtype();
        String anchorUid = data.getAnchorUid();
        int pkstage = this.pkData.getPkstage();
        // Stage 1 holds three one-vs-one pairs, and only the first pair, the one in the top bar,
        // is matched.
        if (pkstage == 1) {
            List<List<S8TeamListBean>> teamList = this.pkData.getTeamList();
            if (teamList == null || teamList.size() != 3) {
                return;
            }
            List<S8TeamListBean> firstPair = teamList.get(0);
            if (firstPair == null || firstPair.size() != 2) {
                return;
            }
            S8TeamListBean leftAnchor = firstPair.get(0);
            S8TeamListBean rightAnchor = firstPair.get(1);
            String leftUid = leftAnchor.getUid();
            String rightUid = rightAnchor.getUid();
            if (TextUtils.equals(anchorUid, leftUid) && cardtype == 4) {
                playLeftCardAnimation(cardtype);
            }
            if (TextUtils.equals(anchorUid, rightUid) && cardtype == 4) {
                playRightCardAnimation(cardtype);
            }
        } else if (pkstage != 2) {
            List<List<S8TeamListBean>> teamList = this.pkData.getTeamList();
            if (teamList == null || teamList.size() != 2) {
                return;
            }
            List<S8TeamListBean> leftTeam = teamList.get(0);
            List<S8TeamListBean> rightTeam = teamList.get(1);
            if (leftTeam == null || leftTeam.size() != 1 || rightTeam == null || rightTeam.size() != 1) {
                return;
            }
            S8TeamListBean leftAnchor = leftTeam.get(0);
            S8TeamListBean rightAnchor = rightTeam.get(0);
            String leftUid = leftAnchor.getUid();
            String rightUid = rightAnchor.getUid();
            if (TextUtils.equals(anchorUid, leftUid) && cardtype == 4) {
                playLeftCardAnimation(cardtype);
            }
            if (TextUtils.equals(anchorUid, rightUid) && cardtype == 4) {
                playRightCardAnimation(cardtype);
            }
        } else {
            List<List<S8TeamListBean>> teamList = this.pkData.getTeamList();
            if (teamList == null || teamList.size() != 2) {
                return;
            }
            List<S8TeamListBean> leftTeam = teamList.get(0);
            List<S8TeamListBean> rightTeam = teamList.get(1);
            if (leftTeam == null || leftTeam.size() != 3 || rightTeam == null || rightTeam.size() != 3) {
                return;
            }
            S8TeamListBean leftAnchor = leftTeam.get(0);
            S8TeamListBean rightAnchor = rightTeam.get(0);
            String leftUid = leftAnchor.getUid();
            String rightUid = rightAnchor.getUid();
            if (TextUtils.equals(anchorUid, leftUid) && cardtype == 4) {
                playLeftCardAnimation(cardtype);
            }
            if (TextUtils.equals(anchorUid, rightUid) && cardtype == 4) {
                playRightCardAnimation(cardtype);
            }
        }
    }

    /**
     * Draws the whole overlay from one bean: it stores the bean, inflates if needed, starts the PK
     * timer once, sets up the layout for the stage, fills scores, avatars, effects and click
     * targets, and then shows the container.
     */
    public void onPkDataUpdate(final S8PKDataBean s8PKDataBean) {
        // Stored before the null check, so a null bean clears the data onPropsUsed matches
        // against.
        this.pkData = s8PKDataBean;
        if (s8PKDataBean == null) {
            return;
        }
        if (this.context != null && this.contentView == null && this.container != null) {
            initPkView(s8PKDataBean, false);
        }
        if (this.pkContainer == null) {
            return;
        }
        // Hides the overlay without stopping any countdown.
        if (s8PKDataBean.getIs_pk() != 1) {
            this.pkContainer.setVisibility(View.GONE);
            return;
        }
        ensureSvgaPlayers();
        // Only the first bean of a run seeds the timer, and later remaining times are ignored.
        // setPkRemainSeconds is the way to resync it from outside.
        if (!this.pkCountdownRunning) {
            this.pkCountdownRunning = true;
            this.pkRemainSeconds = s8PKDataBean.getRemaintTime();
            this.timeText.setText(String.format("PK剩余：%s", CommonUtils.formatDuration(this.pkRemainSeconds)));
            Handler handler = this.timerHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PK_COUNTDOWN);
                this.timerHandler.sendEmptyMessageDelayed(MSG_PK_COUNTDOWN, 1000L);
            }
        }
        // Stage 1 shows the main pair in the top bar plus a bottom list for the other two pairs.
        // Stage 2 swaps in the three-avatar rows per team. Any other stage shows the single pair
        // without the bottom list.
        int pkstage = s8PKDataBean.getPkstage();
        if (pkstage == 1) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.leftHeadLayout.setVisibility(View.INVISIBLE);
            this.rightHeadLayout.setVisibility(View.INVISIBLE);
            this.pkOneLayout.setVisibility(View.VISIBLE);
            this.pkThreeLayout.setVisibility(View.GONE);
            this.leftHeadView.setVisibility(View.VISIBLE);
            this.rightHeadView.setVisibility(View.VISIBLE);
            this.leftBarView.setVisibility(View.VISIBLE);
            this.rightBarView.setVisibility(View.VISIBLE);
        } else if (pkstage == 2) {
            this.bottomLayout.setVisibility(View.GONE);
            this.leftHeadLayout.setVisibility(View.VISIBLE);
            this.rightHeadLayout.setVisibility(View.VISIBLE);
            this.pkOneLayout.setVisibility(View.GONE);
            this.pkThreeLayout.setVisibility(View.VISIBLE);
            this.leftHeadView.setVisibility(View.GONE);
            this.rightHeadView.setVisibility(View.GONE);
            this.leftBarView.setVisibility(View.GONE);
            this.rightBarView.setVisibility(View.GONE);
        } else {
            this.bottomLayout.setVisibility(View.GONE);
            this.leftHeadLayout.setVisibility(View.INVISIBLE);
            this.rightHeadLayout.setVisibility(View.INVISIBLE);
            this.pkOneLayout.setVisibility(View.VISIBLE);
            this.pkThreeLayout.setVisibility(View.GONE);
            this.leftHeadView.setVisibility(View.VISIBLE);
            this.rightHeadView.setVisibility(View.VISIBLE);
            this.leftBarView.setVisibility(View.VISIBLE);
            this.rightBarView.setVisibility(View.VISIBLE);
        }
        // Draws nothing unless there are exactly three lists, each with exactly two anchors. The
        // overlay is still made visible at the end even when the sizes do not match.
        if (pkstage == 1) {
            List<List<S8TeamListBean>> teamList = s8PKDataBean.getTeamList();
            if (teamList != null && teamList.size() == 3) {
                List<S8TeamListBean> firstPair = teamList.get(0);
                List<S8TeamListBean> secondPair = teamList.get(1);
                List<S8TeamListBean> thirdPair = teamList.get(2);
                if (firstPair != null && firstPair.size() == 2) {
                    final S8TeamListBean firstLeft = firstPair.get(0);
                    final S8TeamListBean firstRight = firstPair.get(1);
                    // Runs on every stage-1 bean, so the first pair's right anchor stream is sent
                    // to the anchor fragment again each time.
                    openPkAnchor(firstRight);
                    long firstLeftTotal = firstLeft.getTotalPrice();
                    long firstRightTotal = firstRight.getTotalPrice();
                    // Both sides get weight 1 when both totals are zero, because a zero weight
                    // would collapse the view, and also when the right anchor's card type is 1,
                    // which hides the real ratio. Example: 300 against 100 gives the left text
                    // three quarters of the row, but 1:1 if the right card type is 1.
                    if ((firstLeftTotal == 0 && firstRightTotal == 0) || firstRight.getCardtype() == 1) {
                        setTextWeight(this.pkLeftOneText, 1L);
                        setTextWeight(this.pkRightOneText, 1L);
                    } else {
                        setTextWeight(this.pkLeftOneText, firstLeftTotal);
                        setTextWeight(this.pkRightOneText, firstRightTotal);
                    }
                    if (firstRight.getCardtype() == 1) {
                        setCenterLineMargin(14.5f, 1L, 1L);
                    } else {
                        setCenterLineMargin(14.5f, firstLeftTotal, firstRightTotal);
                    }
                    this.leftNumText.setText(String.format("我方:%s", CommonUtils.formatWanCount(firstLeftTotal)));
                    this.rightNumText.setText(String.format("对方:%s", CommonUtils.formatWanCount(firstRightTotal)));
                    GlideUtils.loadHeadAvatar(this.context, firstLeft.getHeadimage(), this.leftHeadView);
                    GlideUtils.loadHeadAvatar(this.context, firstRight.getHeadimage(), this.rightHeadView);
                    // The right anchor's type 2 takes precedence and plays the rank effect over
                    // the left side. Otherwise a left type of 1, or of 0 with no pending replay,
                    // shows the protection state from cardsafe, and any other left type goes to
                    // playLeftCardAnimation. A type 0 with a pending replay therefore plays
                    // "rank_s8_xc" once.
                    if (firstRight.getCardtype() == 2) {
                        playLeftRankAnimation();
                    } else if ((firstLeft.getCardtype() == 0 && !this.leftPendingReplay) || firstLeft.getCardtype() == 1) {
                        updateLeftCardEffect(firstLeft.getCardsafe());
                    } else {
                        playLeftCardAnimation(firstLeft.getCardtype());
                    }
                    // Mirror rule: the left anchor's type 2 plays the rank effect over the right
                    // side, and otherwise the right anchor's own type picks the effect.
                    if (firstLeft.getCardtype() == 2) {
                        playRightRankAnimation();
                    } else {
                        playRightCardAnimation(firstRight.getCardtype());
                    }
                    // Replaced on every bean, so each tap opens the room of the anchor from the
                    // latest data.
                    this.leftHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(firstLeft.getRid());
                        }
                    });
                    this.rightHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(firstRight.getRid());
                        }
                    });
                }
                // The second and third pairs get only weights, a bar marker, scores, avatars and
                // taps. Card types are not applied to them.
                if (secondPair != null && secondPair.size() == 2) {
                    final S8TeamListBean secondLeft = secondPair.get(0);
                    final S8TeamListBean secondRight = secondPair.get(1);
                    long secondLeftTotal = secondLeft.getTotalPrice();
                    long secondRightTotal = secondRight.getTotalPrice();
                    if (secondLeftTotal == 0 && secondRightTotal == 0) {
                        setTextWeight(this.secondPkLeftText, 1L);
                        setTextWeight(this.secondPkRightText, 1L);
                    } else {
                        setTextWeight(this.secondPkLeftText, secondLeftTotal);
                        setTextWeight(this.secondPkRightText, secondRightTotal);
                    }
                    setBarMargin(this.secondLineView, secondLeftTotal, secondRightTotal);
                    this.secondLeftNumText.setText(String.format("我方:%s", CommonUtils.formatWanCount(secondLeftTotal)));
                    this.secondRightNumText.setText(String.format("对方:%s", CommonUtils.formatWanCount(secondRightTotal)));
                    GlideUtils.loadHeadAvatar(this.context, secondLeft.getHeadimage(), this.secondLeftHeadView);
                    GlideUtils.loadHeadAvatar(this.context, secondRight.getHeadimage(), this.secondRightHeadView);
                    this.secondLeftHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(secondLeft.getRid());
                        }
                    });
                    this.secondRightHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(secondRight.getRid());
                        }
                    });
                }
                if (thirdPair != null && thirdPair.size() == 2) {
                    final S8TeamListBean thirdLeft = thirdPair.get(0);
                    final S8TeamListBean thirdRight = thirdPair.get(1);
                    long thirdLeftTotal = thirdLeft.getTotalPrice();
                    long thirdRightTotal = thirdRight.getTotalPrice();
                    if (thirdLeftTotal == 0 && thirdRightTotal == 0) {
                        setTextWeight(this.thirdPkLeftText, 1L);
                        setTextWeight(this.thirdPkRightText, 1L);
                    } else {
                        setTextWeight(this.thirdPkLeftText, thirdLeftTotal);
                        setTextWeight(this.thirdPkRightText, thirdRightTotal);
                    }
                    setBarMargin(this.thirdLineView, thirdLeftTotal, thirdRightTotal);
                    this.thirdLeftNumText.setText(String.format("我方:%s", CommonUtils.formatWanCount(thirdLeftTotal)));
                    this.thirdRightNumText.setText(String.format("对方:%s", CommonUtils.formatWanCount(thirdRightTotal)));
                    GlideUtils.loadHeadAvatar(this.context, thirdLeft.getHeadimage(), this.thirdLeftHeadView);
                    GlideUtils.loadHeadAvatar(this.context, thirdRight.getHeadimage(), this.thirdRightHeadView);
                    this.thirdLeftHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(thirdLeft.getRid());
                        }
                    });
                    this.thirdRightHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(thirdRight.getRid());
                        }
                    });
                }
            }
        } else if (pkstage == 2) {
            // Draws only when both teams have exactly three members. Each team's first member
            // decides that side's card effects, as in stage 1.
            List<List<S8TeamListBean>> teamList = s8PKDataBean.getTeamList();
            if (teamList != null && teamList.size() == 2) {
                List<S8TeamListBean> leftTeam = teamList.get(0);
                List<S8TeamListBean> rightTeam = teamList.get(1);
                if (leftTeam != null && leftTeam.size() == 3 && rightTeam != null && rightTeam.size() == 3) {
                    final S8TeamListBean leftFirst = leftTeam.get(0);
                    final S8TeamListBean leftSecond = leftTeam.get(1);
                    final S8TeamListBean leftThird = leftTeam.get(2);
                    final S8TeamListBean rightFirst = rightTeam.get(0);
                    final S8TeamListBean rightSecond = rightTeam.get(1);
                    final S8TeamListBean rightThird = rightTeam.get(2);
                    // Team totals are the sums of the three members
                    long leftPartial = leftFirst.getTotalPrice() + leftSecond.getTotalPrice();
                    long leftTotal = leftThird.getTotalPrice() + leftPartial;
                    long rightTotal = rightFirst.getTotalPrice() + rightSecond.getTotalPrice() + rightThird.getTotalPrice();
                    // As in stage 1, a right card type of 1 forces equal weights and a centered
                    // marker.
                    if ((leftTotal == 0 && rightTotal == 0) || rightFirst.getCardtype() == 1) {
                        setTextWeight(this.pkLeftThreeText, 1L);
                        setTextWeight(this.pkRightThreeText, 1L);
                    } else {
                        setTextWeight(this.pkLeftThreeText, leftTotal);
                        setTextWeight(this.pkRightThreeText, rightTotal);
                    }
                    if (rightFirst.getCardtype() == 1) {
                        // Inset 0 places the marker for the three-avatar layout, while the
                        // one-vs-one layouts use 14.5.
                        setCenterLineMargin(0.0f, 1L, 1L);
                    } else {
                        setCenterLineMargin(0.0f, leftTotal, rightTotal);
                    }
                    this.leftOneNumText.setText(CommonUtils.formatWanCount(leftFirst.getTotalPrice()));
                    this.leftTwoNumText.setText(CommonUtils.formatWanCount(leftSecond.getTotalPrice()));
                    this.leftThreeNumText.setText(CommonUtils.formatWanCount(leftThird.getTotalPrice()));
                    this.rightOneNumText.setText(CommonUtils.formatWanCount(rightFirst.getTotalPrice()));
                    this.rightTwoNumText.setText(CommonUtils.formatWanCount(rightSecond.getTotalPrice()));
                    this.rightThreeNumText.setText(CommonUtils.formatWanCount(rightThird.getTotalPrice()));
                    this.leftNumText.setText(String.format("我方:%s", CommonUtils.formatWanCount(leftTotal)));
                    this.rightNumText.setText(String.format("对方:%s", CommonUtils.formatWanCount(rightTotal)));
                    GlideUtils.loadHeadAvatar(this.context, leftFirst.getHeadimage(), this.leftOneHeadView);
                    GlideUtils.loadHeadAvatar(this.context, leftSecond.getHeadimage(), this.leftTwoHeadView);
                    GlideUtils.loadHeadAvatar(this.context, leftThird.getHeadimage(), this.leftThreeHeadView);
                    GlideUtils.loadHeadAvatar(this.context, rightFirst.getHeadimage(), this.rightOneHeadView);
                    GlideUtils.loadHeadAvatar(this.context, rightSecond.getHeadimage(), this.rightTwoHeadView);
                    GlideUtils.loadHeadAvatar(this.context, rightThird.getHeadimage(), this.rightThreeHeadView);
                    if (rightFirst.getCardtype() == 2) {
                        playLeftRankAnimation();
                    } else if ((leftFirst.getCardtype() == 0 && !this.leftPendingReplay) || leftFirst.getCardtype() == 1) {
                        updateLeftCardEffect(leftFirst.getCardsafe());
                    } else {
                        playLeftCardAnimation(leftFirst.getCardtype());
                    }
                    if (leftFirst.getCardtype() == 2) {
                        playRightRankAnimation();
                    } else {
                        playRightCardAnimation(rightFirst.getCardtype());
                    }
                    this.leftOneHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(leftFirst.getRid());
                        }
                    });
                    this.leftTwoHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(leftSecond.getRid());
                        }
                    });
                    this.leftThreeHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(leftThird.getRid());
                        }
                    });
                    this.rightOneHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(rightFirst.getRid());
                        }
                    });
                    this.rightTwoHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(rightSecond.getRid());
                        }
                    });
                    this.rightThreeHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(rightThird.getRid());
                        }
                    });
                }
            }
        } else {
            // Single-match layout with the same effect and weight rules as the first pair of stage
            // 1. openPkAnchor is called again for the right anchor on every bean.
            List<List<S8TeamListBean>> teamList = s8PKDataBean.getTeamList();
            if (teamList != null && teamList.size() == 2) {
                List<S8TeamListBean> leftTeam = teamList.get(0);
                List<S8TeamListBean> rightTeam = teamList.get(1);
                // Unlike the other branches, the inner lists are not null-checked here, so a null
                // firstPair throws.
                if (leftTeam.size() == 1 && rightTeam.size() == 1) {
                    final S8TeamListBean leftAnchor = leftTeam.get(0);
                    final S8TeamListBean rightAnchor = rightTeam.get(0);
                    openPkAnchor(rightAnchor);
                    long leftTotal = leftAnchor.getTotalPrice();
                    long rightTotal = rightAnchor.getTotalPrice();
                    if ((leftTotal == 0 && rightTotal == 0) || rightAnchor.getCardtype() == 1) {
                        setTextWeight(this.pkLeftOneText, 1L);
                        setTextWeight(this.pkRightOneText, 1L);
                    } else {
                        setTextWeight(this.pkLeftOneText, leftTotal);
                        setTextWeight(this.pkRightOneText, rightTotal);
                    }
                    if (rightAnchor.getCardtype() == 1) {
                        setCenterLineMargin(14.5f, 1L, 1L);
                    } else {
                        setCenterLineMargin(14.5f, leftTotal, rightTotal);
                    }
                    this.leftNumText.setText(String.format("我方:%s", CommonUtils.formatWanCount(leftTotal)));
                    this.rightNumText.setText(String.format("对方:%s", CommonUtils.formatWanCount(rightTotal)));
                    GlideUtils.loadHeadAvatar(this.context, leftAnchor.getHeadimage(), this.leftHeadView);
                    GlideUtils.loadHeadAvatar(this.context, rightAnchor.getHeadimage(), this.rightHeadView);
                    if (rightAnchor.getCardtype() == 2) {
                        playLeftRankAnimation();
                    } else if ((leftAnchor.getCardtype() == 0 && !this.leftPendingReplay) || leftAnchor.getCardtype() == 1) {
                        updateLeftCardEffect(leftAnchor.getCardsafe());
                    } else {
                        playLeftCardAnimation(leftAnchor.getCardtype());
                    }
                    if (leftAnchor.getCardtype() == 2) {
                        playRightRankAnimation();
                    } else {
                        playRightCardAnimation(rightAnchor.getCardtype());
                    }
                    this.leftHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(leftAnchor.getRid());
                        }
                    });
                    this.rightHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            PkBattleView.this.openAnchorRoom(rightAnchor.getRid());
                        }
                    });
                }
            }
        }
        // Reached for every is_pk bean, so the overlay is shown even when the team list did not
        // fit the stage.
        this.pkContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides the remaining time and restarts the tick without touching pkCountdownRunning.
     * Passing 0 ends the PK on the next tick, one second later. It does nothing until the layout
     * is inflated.
     */
    public void setPkRemainSeconds(int seconds) {
        if (this.timeText == null) {
            return;
        }
        this.pkRemainSeconds = seconds;
        this.timeText.setText(String.format("PK剩余：%s", CommonUtils.formatDuration(this.pkRemainSeconds)));
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeMessages(MSG_PK_COUNTDOWN);
            this.timerHandler.sendEmptyMessageDelayed(MSG_PK_COUNTDOWN, 1000L);
        }
    }

    /**
     * Needs both a domain and the anchor fragment. It passes the nickname and the built stream URL
     * to showPkVideo and then marks pkAnchorLaunched.
     */
    private void openPkAnchor(S8TeamListBean s8TeamListBean) {
        if (s8TeamListBean == null || s8TeamListBean.getDomain() == null || this.anchorFragment == null) {
            return;
        }
        PKAnchorInfo pKAnchorInfo = new PKAnchorInfo();
        pKAnchorInfo.setNickname(s8TeamListBean.getNickname());
        this.anchorFragment.showPkVideo(pKAnchorInfo, buildAnchorUrl(s8TeamListBean.getDomain()));
        pkAnchorLaunched = true;
    }

    private String buildAnchorUrl(Domain domain) {
        // Concatenates video_domain and video_flow with nothing in between, so "A" and "B" give
        // "AB". When the flow is empty the result is an empty string.
        return !TextUtils.isEmpty(domain.getVideo_flow()) ? domain.getVideo_domain() + domain.getVideo_flow() : "";
    }

    /**
     * Replaces the layout params entirely, so any XML margins on these TextViews are dropped. The
     * long weight becomes the float weight.
     */
    private void setTextWeight(TextView textView, long weight) {
        // A zero width with this weight lets sibling TextViews split the row in proportion to their
        // weights. A zero weight collapses the view, so callers pass 1 for both sides when both
        // totals are zero.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
    }

    /**
     * Positions the center marker by its left margin, with a 10dp top margin. The params are
     * copied through the ViewGroup.LayoutParams constructor, which keeps only the width and
     * height. When both totals are zero the marker sits at (screen - 16dp) / 2 - 3.5dp. With 2px
     * per dp and a 1080px screen that is 524 - 7 = 517px, which is also where equal non-zero
     * totals land for either inset.
     */
    private void setCenterLineMargin(float insetDp, long leftTotal, long rightTotal) {
        Context context = this.context;
        if (context == null || this.lineView == null) {
            return;
        }
        int screenWidth = AndroidUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.lineView.getLayoutParams());
        if (leftTotal == 0 && rightTotal == 0) {
            layoutParams.setMargins(((screenWidth - CommonUtils.dpToPx(this.context, 16.0f)) / 2) - CommonUtils.dpToPx(this.context, 3.5f), CommonUtils.dpToPx(this.context, 10.0f), 0, 0);
        } else {
            // Marker position scales with the left share of the total. Example with insetDp=14.5, screen
            // 1080px and 3px per dp: usable width is 1080 - 2*172.5 = 735px, and left=3, right=1
            // gives 735*3/4 = 551, plus 138 = 689px. Both zero is handled above, so the division
            // never sees zero.
            layoutParams.setMargins(((int) (((screenWidth - (CommonUtils.dpToPx(this.context, 8.0f + insetDp + 35.0f) * 2)) * leftTotal) / (leftTotal + rightTotal))) + CommonUtils.dpToPx(this.context, insetDp + 35.0f - 3.5f), CommonUtils.dpToPx(this.context, 10.0f), 0, 0);
        }
        this.lineView.setLayoutParams(layoutParams);
    }

    /**
     * Same idea as setCenterLineMargin for the bottom-row bars. It uses the same
     * width-and-height-only copy of the params and has no top margin. Example with 2px per dp and
     * 1080px: both zero gives (1080 - 48) / 4 - 7 = 251px, and totals 1 and 1 give (1080 - 244) /
     * 2 * 1 / 2 + 42 = 251px, so a tie and an empty score look the same.
     */
    private void setBarMargin(View view, long leftTotal, long rightTotal) {
        if (this.context == null || view == null) {
            return;
        }
        int screenWidth = AndroidUtils.getScreenWidth(this.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
        if (leftTotal == 0 && rightTotal == 0) {
            layoutParams.setMargins(((screenWidth - CommonUtils.dpToPx(this.context, 24.0f)) / 4) - CommonUtils.dpToPx(this.context, 3.5f), 0, 0, 0);
        } else {
            layoutParams.setMargins(((int) (((screenWidth - CommonUtils.dpToPx(this.context, 122.0f)) / 2) * leftTotal / (leftTotal + rightTotal))) + CommonUtils.dpToPx(this.context, 21.0f), 0, 0, 0);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Removes every queued tick and runnable, then nulls the handler so that tick methods still
     * running stop re-posting. It also nulls the context so the entry points that check it return
     * early. Views and fragments stay referenced. A second call is harmless because of the null
     * check.
     */
    public void release() {
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.timerHandler = null;
        }
        this.context = null;
    }
}
