/*
 * Shows one betting game round: two horizontally auto-scrolling strips, a cupid image that bobs up
 * and down, a countdown, a bet panel with a chip popup, and a result overlay. Outside code drives
 * it through updateGameStatus for phase changes, setBetResult for bet replies and
 * requestShowResult for the winning nid; bets go out through the ChatSocketManager set by
 * setGameSender. On a result, the main-thread handler stops the cupid and scrolls the strip to the
 * winning image. A second later it shows the outcome, clears the round's bets and calls
 * GameListener.onGameEnd. betResults, betOptions, gmStatus and resultReceived are the state these
 * steps share.
 */
package com.ixvavel.sixninexiu.view.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BetChipAdapter;
import com.ixvavel.sixninexiu.adapter.CupidAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBetAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBgAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GameBodyInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ChatSocketManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.lib.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class CupidView extends FrameLayout implements View.OnClickListener, CountDownHelper.CountDownListener {

    /**
     * luckyLayoutManager lays out luckyRecycler, and scrollToResult reads its first visible
     * position.
     */
    LinearLayoutManager luckyLayoutManager, bgLayoutManager;
    /**
     * 丘比特动画
     */
    AnimatorSet cupidAnimator;

    Context context;
    /**
     * 背景图片
     */
    ArrayList<String> bgImages = new ArrayList<>();
    /**
     * 幸运云朵
     */
    ArrayList<String> luckyImages = new ArrayList<>();
    /**
     * 背景滚动列表
     */
    AutoPollRecyclerView bgRecycler, luckyRecycler;
    /**
     * 丘比特图片
     */
    ImageView cupidImage;
    /**
     * 倒计时
     */
    View countdownLayout;
    /**
     * 下注按钮
     */
    View betOnButton;
    ImageView countdownTitle;
    TextView countdownText;
    /**
     * Four chip sizes offered in the popup, filled by initBetOptions.
     */
    ArrayList<ChipInfo> chips = new ArrayList<>();
    /**
     * One entry per bet choice; each entry's selectedRes holds the chip icon shown on it.
     */
    ArrayList<BetOption> betOptions = new ArrayList<>();
    /**
     * 倒计时帮助类
     */
    CountDownHelper countDownHelper;
    View betLayout;
    CupidBetAdapter betAdapter;
    View rootView;
    /**
     * Null until setGameSender is called; while it is null, sendBet does nothing.
     */
    ChatSocketManager gameSender = null;
    GameListener gameListener;

    /**
     * 已下注信息
     */
    Map<String, BetOption> betResults = new HashMap<>();

    /**
     * 是否收到结果
     */
    boolean resultReceived = false;

    View resultLayout;
    TextView resultText;
    ImageView resultImage;
    /**
     * 等待
     */
    public static final int GM_STATUS_PREPARE = 1;
    /**
     * 下注
     */
    public static final int GM_STATUS_BETTING = 2;

    private static final int MSG_SHOW_RESULT = 0;
    private static final int MSG_START_RESULT = 2;

    /**
     * Runs on the main looper. MSG_START_RESULT begins the reveal and queues MSG_SHOW_RESULT one
     * second later, so the strip and the cupid have stopped before the outcome text appears.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RESULT:
                    String nid = (String) msg.obj;
                    showResult(nid);
                    //清空下注点
                    resetBetOptions();
                    clearBetResults();
                    if (gameListener != null) {
                        gameListener.onGameEnd();
                    }
                    break;
                case MSG_START_RESULT:
                    String resultN = (String) msg.obj;
                    // Set before the animator is ended, so its end listener sees a result and does
                    // not restart the bobbing.
                    resultReceived = true;
                    scrollToResult(resultN);
                    if (cupidAnimator != null) {
                        cupidAnimator.end();
                    }
                    Message m = handler.obtainMessage();
                    m.what = MSG_SHOW_RESULT;
                    m.obj = resultN;
                    handler.sendMessageDelayed(m, 1000);
                    break;
            }
        }
    };


    /**
     * 获取图片下标
     */
    private int indexOfResult(String nid) {
        try {
            int resultIndex = Integer.parseInt(nid);
            // bgImages holds the cupid frames in reverse, so nid n lands on the image from
            // cupidDrawables[n-1]. With 11 images, "3" gives 8, and bgImages[8] is
            // cupidDrawables[2]; "11" gives 0, and a non-number gives -1.
            return bgImages.size() - resultIndex;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 滚动到result的位置
     */
    public void scrollToResult(String result) {
        int index = indexOfResult(result);
        //无效的位置
        if (index == -1) {
            ToastUtils.showToastWithFallback(context, "开奖结果异常，请联系客服。");
        }
        //当前位置
        int pos = luckyLayoutManager.findFirstVisibleItemPosition();
        //距离这个位置y依然保持在同一个开始点
        index = index - (pos % bgImages.size());
        //滚到第2圈
        index = index + bgImages.size();
        // The target keeps the result's place modulo the list size but lies 1 to 21 positions past
        // the first visible one. With 11 images, index 8 and first visible 25, it is 8 - 3 + 11 +
        // 25 = 41, and 41 mod 11 is 8.
        luckyRecycler.stopAutoPoll();
        //翻过去的位置
        index = index + pos;
        //滚动到结果位置
        luckyRecycler.smoothScrollToPosition(index);
        // The other strip keeps moving for 250 ms after the result scroll starts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //停止背景自动滚动
                bgRecycler.stopAutoPoll();
            }
        }, 250);
    }

    /**
     * 开始丘比特动画
     */
    private void startCupidAnimation(View target) {
        // Three legs move the image 80 down, 160 up past the start, then back to 0. setDuration on
        // the set gives each leg 1600 ms, so one cycle takes 4800 ms.
        ObjectAnimator down = ObjectAnimator.ofFloat(target, "translationY", 0, 80);
        ObjectAnimator up = ObjectAnimator.ofFloat(target, "translationY", 80, -80);
        ObjectAnimator upb = ObjectAnimator.ofFloat(target, "translationY", -80, 0);
        cupidAnimator = new AnimatorSet();
        cupidAnimator.setInterpolator(new LinearInterpolator());
        cupidAnimator.setDuration(1600);
        cupidAnimator.playSequentially(down, up, upb);
        cupidAnimator.start();
        Logger.logErrorBf("start M");
        // Loops by restarting on each end until resultReceived is set; the first end after a
        // result clears the flag instead, so the next round starts from false.
        cupidAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the field, not this instance, so once release nulls it an end event does
                // nothing.
                if (cupidAnimator == null) {
                    return;
                }
                Logger.logErrorBf("onAnimationEnd = " + resultReceived);
                if (!resultReceived) {
                    cupidAnimator.start();
                    Logger.logErrorBf("start-");
                } else {
                    resultReceived = false;
                    cupidAnimator.cancel();
                    Logger.logErrorBf("cancle-");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling, including from release, also clears the flag.
                resultReceived = false;
                Logger.logErrorBf("onAnimationCancel-");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 显示结果动画
     */
    private void showResult(String nid) {
        // Nothing is shown when no bet was placed this round.
        int size = betResults.size();
        if (size > 0) {
            //全部中奖
            if (TextUtils.equals(nid, "11")) {
                // nid 11 pays every placed bet, and the figure shown is the sum of their
                // multipliers: bets on 2 and 5 give 10 + 50 = 60.
                int money = 0;
                Set<String> keys = betResults.keySet();
                //遍历累加倍数
                for (String name : keys) {
                    BetOption bt = betResults.get(name);
                    money = money + parseMultiplier(bt.nid);
                }
                resultImage.setImageResource(R.drawable.gm_cupid_result_win);
                resultText.setText(context.getResources().getString(R.string.tips_gm_cupid_win_all, "雅典娜", money));
            } else {
                // betResults is keyed by nid, so a bet on the winning option shows that option's
                // title and subtitle.
                BetOption wbt = betResults.get(nid);
                if (wbt != null) {
                    //赢了某一个
                    resultImage.setImageResource(R.drawable.gm_cupid_result_win);
                    resultText.setText(context.getResources().getString(R.string.tips_gm_cupid_win, wbt.title, wbt.subtitle));
                } else {
                    //没赢
                    resultImage.setImageResource(R.drawable.gm_cupid_result_loss);
                    // A losing bet names the winning option from nid through CommonUtils, not
                    // from betOptions.
                    String nationName = CommonUtils.getNationName(nid);
                    resultText.setText(context.getResources().getString(R.string.tips_gm_cupid_loss, nationName));
                }
            }
            //显示
            resultLayout.setVisibility(VISIBLE);
            // The overlay hides itself 2 seconds after appearing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultLayout.setVisibility(GONE);
                }
            }, 2000);
        }
    }

    /**
     * 隐藏下注面板、筹码面板
     */
    private void dismissPanels() {
        // betPanelOpen is the shared flag, and animateBetPanel updates it too.
        if (betPanelOpen) {
            animateBetPanel(false);
        }
        if (chipPopup != null && chipPopup.isShowing()) {
            chipPopup.dismiss();
        }
    }

    private void initBetOptions() {
        ChipInfo c1 = new ChipInfo();
        ChipInfo c2 = new ChipInfo();
        ChipInfo c3 = new ChipInfo();
        ChipInfo c4 = new ChipInfo();
        c1.imageRes = R.drawable.betlist_gift1;
        c2.imageRes = R.drawable.betlist_gift2;
        c3.imageRes = R.drawable.betlist_gift3;
        c4.imageRes = R.drawable.betlist_gift4;
        c1.name = "玫瑰";
        c2.name = "色孩";
        c3.name = "约么";
        c4.name = "兰博";
        // setBetResult and applyBetInfo pick the chip icon by these same four amounts.
        c1.amount = 100;
        c2.amount = 1000;
        c3.amount = 10000;
        c4.amount = 100000;
        chips.add(c1);
        chips.add(c2);
        chips.add(c3);
        chips.add(c4);
        //赢钱的赔率比列
        String[] desc = context.getResources().getStringArray(R.array.gm_bet_item_desc);
        String[] nids = context.getResources().getStringArray(R.array.gm_bet_item_nids);
        int[] images = new int[]{R.drawable.betlist_1, R.drawable.betlist_2, R.drawable.betlist_3, R.drawable.betlist_4};
        // Each desc entry must contain a newline, with the title before it and the subtitle after
        // it, and nids must have at least as many entries. images has four, so at most four
        // options fit.
        for (int i = 0; i < desc.length; i++) {
            BetOption bt = new BetOption();
            bt.nid = nids[i];
            bt.description = desc[i];
            bt.imageRes = images[i];
            String[] titles = desc[i].split("\n");
            bt.title = titles[0];
            bt.subtitle = titles[1];
            betOptions.add(bt);
        }
    }

    private void initImages() {
        /**
         * 背景注意倒序
         */
        for (int i = cupidDrawables.length - 1; i >= 0; i--) {
            // The reverse order lets indexOfResult find a nid's image as size minus nid.
            bgImages.add(CommonUtils.getDrawableUri(cupidDrawables[i]));
        }
        /**
         * 幸运云朵
         */
        luckyImages.add(CommonUtils.getDrawableUri(R.drawable.yun1));
        luckyImages.add(CommonUtils.getDrawableUri(R.drawable.yun2));
        luckyImages.add(CommonUtils.getDrawableUri(R.drawable.yun3));
    }

    /**
     * Runs after initView has found rootView and countdownLayout; options are filled before the
     * panel's adapter is built over the same list.
     */
    private void setupCountDown() {
        //初始化下注选列表
        initBetOptions();
        //初始化下注
        initBetPanel(rootView);
        //初始化倒计时
        countDownHelper = new CountDownHelper();
        countDownHelper.init(context, countdownLayout);
        countDownHelper.setListener(this);
    }

    /**
     * Phase changes arrive through updateGameStatus, and the helper has already hidden the
     * countdown by the time this is called.
     */
    @Override
    public void onCountDownFinished() {

    }

    /**
     * 显示下注面板
     */
    private void showBetPanel() {
        if (!betPanelOpen) {
            animateBetPanel(true);
        }
    }

    /**
     * 清空结果
     */
    private void clearBetResults() {
        betResults.clear();
    }

    /**
     * 重置所有可选项
     */
    private void resetBetOptions() {
        // Sets every option's selectedRes back to -1 so the panel shows no chip icons; betAdapter
        // must already exist from initBetPanel.
        Iterator<BetOption> it = betOptions.iterator();
        while (it.hasNext()) {
            BetOption op = it.next();
            op.selectedRes = -1;
        }
        betAdapter.notifyDataSetChanged();
    }

    /**
     * @return 是否有下注记录
     */
    public boolean hasBetResults() {
        // True after a confirmed or restored bet, until the result's message clears betResults.
        return betResults != null && betResults.size() > 0;
    }

    /**
     * 进入下一局时的重置
     */
    public void resetForNewRound() {
        // Starts each round with no result, both strips scrolling and a fresh AnimatorSet in
        // cupidAnimator.
        resultReceived = false;
        luckyRecycler.startAutoPoll();
        bgRecycler.startAutoPoll();
        startCupidAnimation(cupidImage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_bet_on) {
            // The bet button toggles the panel only in the betting phase; other phases show a
            // toast.
            if (gmStatus == GM_STATUS_BETTING) {
                betPanelOpen = !betPanelOpen;
                animateBetPanel(betPanelOpen);
            } else {
                ToastUtils.showToast(context, "当前阶段不允许该操作！");
            }
        }
    }

    public void setBetResult(GameBodyInfo gd) {
        if (gd == null) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_data_error));
            return;
        }
        // 200 confirms a bet: the option with the reply's nid gets the chip icon for the staked
        // amount and is recorded in betResults, which then blocks a second bet on that option.
        if (gd.getResult() == 200) {
            for (BetOption bo : betOptions) {
                if (TextUtils.equals("" + gd.getNid(), bo.nid)) {
                    //设置选中的下注图标
                    if (100L == gd.getMoney()) {
                        bo.selectedRes = R.drawable.betlist_gift1;
                    } else if (1000L == gd.getMoney()) {
                        bo.selectedRes = R.drawable.betlist_gift2;
                    } else if (10000L == gd.getMoney()) {
                        bo.selectedRes = R.drawable.betlist_gift3;
                    } else if (100000L == gd.getMoney()) {
                        bo.selectedRes = R.drawable.betlist_gift4;
                    }
                    betResults.put(bo.nid, bo);
                }
            }
            if (betAdapter != null) {
                betAdapter.notifyDataSetChanged();
            }
        } else if (gd.getResult() == 4202) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_4202));
        } else if (gd.getResult() == 4203) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_4203));

        } else if (gd.getResult() == 1) {
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_double));
        } else if (gd.getResult() == 0 && gd.getStatus() == 1) {
            //恢复已下注数据
            applyBetInfo(gd);
        } else {
            // Any other code is shown inside the toast text.
            ToastUtils.showToastWithFallback(context, context.getResources().getString(R.string.zodiac_set_bet_result_default, "" + gd.getResult()));
        }
    }

    public void setGameListener(GameListener listener) {
        this.gameListener = listener;
    }

    private int parseMultiplier(String nid) {
        int multiplier = 0;
        // nid must be numeric or parseInt throws; nids other than 2, 3, 5 and 7 count as 0.
        switch (Integer.parseInt(nid)) {
            case 2:
                multiplier = 10;
                break;
            case 3:
                multiplier = 20;
                break;
            case 5:
                multiplier = 50;
                break;
            case 7:
                multiplier = 5;
                break;
            default:
        }
        return multiplier;
    }

    public void requestShowResult(String result) {
        // Accepted only in the settling phase. The reveal begins 8200 ms later and the outcome
        // shows 1000 ms after that, 9200 ms in all.
        if (gmStatus == GM_STATUS_ACCOUNT) {
            Logger.logErrorBf("showResult nid");
            Message m = handler.obtainMessage();
            m.what = MSG_START_RESULT;
            m.obj = result;
            handler.sendMessageDelayed(m, 8200);
        }
    }

    /**
     * 更新游戏阶段并启动对应的倒计时
     */
    public void updateGameStatus(int status, GameMessage message) {
        int lessTime = message.getMsgbody().getLessTime();
        gmStatus = status;
        Logger.logErrorBf("gs = " + status);
        if (status == GM_STATUS_PREPARE) {
            // The preparing countdown is lengthened by the body's status: 12 extra seconds for 2
            // and 6 for 3, so lessTime 5 with status 2 counts from 17.
            if (message.getMsgbody().getStatus() == 2) {
                lessTime += 12;
            } else if (message.getMsgbody().getStatus() == 3) {
                lessTime += 6;
            }
            countDownHelper.startCountDown(lessTime, 1);
        } else if (status == GM_STATUS_BETTING) {
            // A lessTime of -1 makes the betting countdown fall back to 19 seconds.
            int time = lessTime == -1 ? 19 : lessTime;
            countDownHelper.startCountDown(time, 2);
            showBetPanel();
        } else if (status == GM_STATUS_ACCOUNT) {
            // Settling closes the panels and, 500 ms later, restarts the scrolling and the cupid,
            // so they are moving when the reveal from requestShowResult arrives.
            dismissPanels();
            Logger.logErrorBf("____gmStatus = GM_STATUS_ACCOUNT");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetForNewRound();
                }
            }, 500);
        }
    }


    public interface GameListener {
        void onGameEnd();
    }

    /**
     * Stops the countdown ticks, drops queued result messages and cancels the cupid; handler and
     * cupidAnimator are null afterwards.
     */
    public void release() {
        if (countDownHelper != null) {
            countDownHelper.release();
            countDownHelper = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (cupidAnimator != null) {
            cupidAnimator.cancel();
            cupidAnimator = null;
        }
    }

    public static class ChipInfo {
        public int imageRes;
        public String name;
        public int amount;
    }

    /**
     * 下注选项（根据nid确定）
     */
    public static class BetOption {
        public String nid;
        public int imageRes;
        /**
         * -1 means no chip icon; otherwise it holds a chip drawable.
         */
        public int selectedRes = -1;
        public String description;
        public String title;
        public String subtitle;
        public boolean enabled;
    }

    /**
     * 结算
     */
    public static final int GM_STATUS_ACCOUNT = 3;
    /**
     * Read by onClick and requestShowResult, and set only by updateGameStatus.
     */
    public int gmStatus = GM_STATUS_PREPARE;
    /**
     * Eleven frames; initImages adds them to bgImages last one first.
     */
    int[] cupidDrawables = new int[]{
            R.drawable.cupid_01,
            R.drawable.cupid_02,
            R.drawable.cupid_03,
            R.drawable.cupid_04,
            R.drawable.cupid_05,
            R.drawable.cupid_06,
            R.drawable.cupid_07,
            R.drawable.cupid_08,
            R.drawable.cupid_09,
            R.drawable.cupid_10,
            R.drawable.cupid_11,
    };
    PopupWindow chipPopup;
    boolean betPanelOpen = false;

    /**
     * Only the constructor that takes an AttributeSet builds images, views and the countdown; the
     * others leave those fields null.
     */
    public CupidView(@NonNull Context context) {
        super(context);
    }

    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initImages();
        initView(context);
        setupCountDown();
    }

    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void initView(Context context) {
        this.context = context;
        // Inflates into this view, so rootView is this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.gm_cupid_layout, this);
        bgRecycler = rootView.findViewById(R.id.apr_cupid_bg);
        luckyRecycler = rootView.findViewById(R.id.apr_cupid_lucky);
        cupidImage = rootView.findViewById(R.id.iv_cupid);
        countdownTitle = rootView.findViewById(R.id.iv_countdown_title);
        countdownText = rootView.findViewById(R.id.tv_count_down);
        resultLayout = rootView.findViewById(R.id.ll_result);
        resultText = rootView.findViewById(R.id.tv_result_desc);
        resultImage = rootView.findViewById(R.id.iv_result);
        countdownLayout = rootView.findViewById(R.id.gd_countdown);


        // 水平滚动
        CupidAdapter bgAdapter = new CupidAdapter(context, bgImages);
        CupidBgAdapter luckyAdapter = new CupidBgAdapter(context, luckyImages);
        luckyLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        luckyRecycler.setLayoutManager(luckyLayoutManager);
        // luckyRecycler shows bgImages, the cupid frames, which is why scrollToResult counts
        // positions by bgImages.size(); bgRecycler shows the cloud images.
        luckyRecycler.setAdapter(bgAdapter);
        bgLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bgLayoutManager);
        bgRecycler.setScrollSpeed(context, 2200f);
        bgRecycler.setAdapter(luckyAdapter);
        betOnButton = rootView.findViewById(R.id.iv_bet_on);
        betOnButton.setOnClickListener(this);
    }

    private void showChipPopup(final View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.pop_beton_list, null, false);
        // A new focusable popup, 112 dp wide, is built each time an option is tapped.
        chipPopup = new PopupWindow(content, CommonUtils.dpToPx(context, 112), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView chipList = content.findViewById(R.id.lv_pop_chip_list);
        final BetChipAdapter adapter = new BetChipAdapter(context, chips);
        chipList.setAdapter(adapter);
        chipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //执行下注操作
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                chipPopup.dismiss();
                // The option comes from the anchor view's tag, the same tag initBetPanel reads.
                BetOption bt = (BetOption) anchor.getTag();
                final ChipInfo selected = adapter.getItem(position);
                UserBase ub = NineShowApplication.currentUser;
                if (ub != null) {
                    // The bet is sent only if money plus token coin covers the chip; with no
                    // current user, nothing happens.
                    if (ub.getMoney() + ub.getTokencoin() < selected.amount) {
                        ToastUtils.showDefaultToast(context, "您的余额不足，适度娱乐，理性消费");
                    } else {
                        // Sends the option's nid as nation and the chip amount as model, with
                        // score "1".
                        sendBet(bt.nid, "" + selected.amount, "1");
                    }
                }
            }
        });
        chipPopup.setFocusable(true);
        chipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = chipPopup.getContentView();
        int[] location = new int[2];
        View chipImage = anchor.findViewById(R.id.iv_bet_on_gold);
        chipImage.getLocationOnScreen(location);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        // Places the popup directly above the chip image, centred 21 dp right of its left edge. At
        // density 3, with the chip at x 400 and the popup 300 px wide, x = 400 + 69 - 150 - 6 =
        // 313.
        chipPopup.showAtLocation(chipImage, Gravity.NO_GRAVITY, location[0] + CommonUtils.dpToPx(context, 23) - w / 2 - CommonUtils.dpToPx(context, 2), location[1] - h);
    }

    private void initBetPanel(View content) {
        betLayout = content.findViewById(R.id.il_bet_layout);
        RecyclerView betList = content.findViewById(R.id.rc_bet_on_choice);
        LinearLayoutManager betLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        betList.setLayoutManager(betLayoutManager);
        betAdapter = new CupidBetAdapter(context, betOptions, new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                BetOption bt = (BetOption) view.getTag();
                // One bet per option per round: an option already in betResults opens no popup.
                if (betResults.get(bt.nid) == null) {
                    //弹出积分选择列表
                    showChipPopup(view);
                }
            }
        });
        betList.setAdapter(betAdapter);
    }

    private void animateBetPanel(boolean open) {
        this.betPanelOpen = open;
        ValueAnimator vaChange;
        ValueAnimator.AnimatorUpdateListener listener;
        if (open) {
            // Opening grows the panel height from 0 to 114 dp over 200 ms by rewriting its layout
            // params on each frame; closing runs the reverse.
            vaChange = ValueAnimator.ofFloat(0, CommonUtils.dpToPx(context, 114));
            listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = betLayout.getLayoutParams();
                    lp.height = (int) height;
                    betLayout.setLayoutParams(lp);
                }
            };
        } else {
            vaChange = ValueAnimator.ofFloat(CommonUtils.dpToPx(context, 114), 0);
            listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = betLayout.getLayoutParams();
                    lp.height = (int) height;
                    betLayout.setLayoutParams(lp);
                }
            };
        }
        vaChange.removeAllUpdateListeners();
        vaChange.addUpdateListener(listener);
        vaChange.setDuration(200);
        vaChange.start();
    }

    public void setGameSender(ChatSocketManager sender) {
        this.gameSender = sender;
    }

    private void sendBet(String nation, String model, String score) {
        if (gameSender != null) {
            try {
                // 101 is the command code passed for a bet; a JSONException only shows a toast.
                gameSender.sendGameCommand(101, nation, model, score);
            } catch (JSONException e) {
                ToastUtils.showToastWithFallback(context, "网络异常！");
                e.printStackTrace();
            }
        }
    }

    private void applyBetInfo(GameBodyInfo gd) {
        HashMap<String, Integer> betInfo = gd.getBetInfo();
        // A missing or empty map leaves the options unchanged.
        if (betInfo == null || betInfo.size() == 0) {
            return;
        }
        Iterator<BetOption> it = betOptions.iterator();
        while (it.hasNext()) {
            BetOption bo = it.next();
            // betInfo maps an option's nid to its staked amount, which picks the chip icon as in
            // setBetResult.
            Integer which = betInfo.get(bo.nid);
            if (which != null) {
                //设置选中的下注图标
                if (100 == (which)) {
                    bo.selectedRes = R.drawable.betlist_gift1;
                } else if (1000 == which) {
                    bo.selectedRes = R.drawable.betlist_gift2;
                } else if (10000 == which) {
                    bo.selectedRes = R.drawable.betlist_gift3;
                } else if (100000 == which) {
                    bo.selectedRes = R.drawable.betlist_gift4;
                }
                betResults.put(bo.nid, bo);
            }
        }
        if (betAdapter != null) {
            betAdapter.notifyDataSetChanged();
        }
    }


}
