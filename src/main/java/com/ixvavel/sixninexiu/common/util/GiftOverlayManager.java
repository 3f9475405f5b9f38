/*
 * Shows incoming gift messages in two independent on-screen slots, each driven by its own message
 * codes on one Handler. The Handler is passed to GiftEffectManager on construction. pushMessage
 * asks that queue for a slot's next gift, and the Handler receives a ChatMessage or null under
 * 3910 for slot one and 3911 for slot two. A group gift keeps its slot open and updates the count
 * while repeats arrive, polling until three empty replies in a row. A single gift hides after a
 * fixed delay. Hiding runs a fade-out whose listener drops the group from the queue, clears the
 * slot's key and flag, and requests the next gift.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.GiftEffectManager;
import com.ixvavel.sixninexiu.lib.jazzypager.ViewAlphaHelper;

/**
 * 直播间礼物动画控制器
 * 管理两个动画槽位的轮播显示，支持连发和单发礼物的动画效果
 */
public class GiftOverlayManager extends BaseBroadcastPanel {
    /**
     * Group key of the combo gift in slot two, built by buildGroupKey. It is empty while slot two
     * shows a single gift or nothing. Each incoming combo message is compared with it to choose
     * between starting a new display and only updating the count.
     */
    public String secondKey = "";
    /**
     * Slot one's counterpart of secondKey, with the same rules.
     */
    public String firstKey = "";

    private View rootView;
    private GiftEffectManager giftQueue;
    private Context context;
    /**
     * These hold the slide-in and count-pulse sets built by buildSlideAnimators. Each pulse set is
     * chained at the end of its slide set, and it is also restarted on its own on every count
     * update.
     */
    private AnimatorSet slideSetOne;
    private AnimatorSet slideSetTwo;
    private AnimatorSet pulseSetOne;
    private AnimatorSet pulseSetTwo;
    private ImageView iconOne;
    private ImageView iconTwo;
    private View countLayoutOne;
    private View countLayoutTwo;

    private View slotOne;
    private TextView infoOne;
    private TextView senderOne;
    private TextView countOne;

    private View slotTwo;
    private TextView infoTwo;
    private TextView senderTwo;
    private TextView countTwo;

    // 动画监听器
    private GiftAnimationListener hideListenerOne;
    private GiftAnimationListener hideListenerTwo;
    // 礼物显示淡出动画
    private Animation hideAnimOne;
    /**
     * Each slot loads the fade-out resource separately, so each has its own Animation instance
     * that can run while the other slot's runs.
     */
    private Animation hideAnimTwo;
   /**
    * True from showGiftOne until slot one's fade-out ends. After hiding, the slot view stays
    * VISIBLE with alpha 0, so these flags, not visibility, tell whether a gift is on screen.
    */
   public boolean showingOne = false;
    public boolean showingTwo = false;

    /**
     * Handler timer codes. CHECK polls the queue for more repeats of a combo, and HIDE ends a
     * single gift. They are separate from 3910 and 3911, which carry queue replies.
     */
    private static final int MSG_SLOT_ONE_CHECK = 10001;
    private static final int MSG_SLOT_TWO_CHECK = 10002;
    private static final int MSG_SLOT_ONE_HIDE = 10003;
    private static final int MSG_SLOT_TWO_HIDE = 10004;

    /**
     * context is assigned before inflating because bindViews loads the fade-out animations and
     * converts dp through it. messageHandler is a field initializer, so it already exists when it
     * is handed to the queue here.
     */
    public GiftOverlayManager(Context mContext, ViewStub rootContainer, RoomInfo mRoomInfo) {
        this.context = mContext;
        if (rootView == null) {
            rootContainer.setLayoutResource(R.layout.mb_live_showgift_layout_new);
            rootView = rootContainer.inflate();
            bindViews(rootView);
        }
        giftQueue = GiftEffectManager.getInstance();
        giftQueue.start(messageHandler);
    }

    /**
     * 重置礼物管理器，清除所有显示状态和键值
     */
    public void reset() {
        // Keys and flags are cleared only when a queue exists. Pending handler messages and
        // running animations are not touched.
        if (giftQueue != null) {
            giftQueue.reset();
            firstKey = "";
            showingOne = false;
            secondKey = "";
            showingTwo = false;
        }
    }

    /**
     * 显示第一个礼物槽位
     */
    @SuppressLint("NewApi")
    public void showSlotOne() {
        // Forcing alpha to 1 undoes the alpha 0 left by the previous hide. Setting VISIBLE matters
        // only for the first show, because bindViews starts both slots GONE.
        slideSetOne.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            slotOne.setAlpha(1f);
        } else {
            ViewAlphaHelper.setAlpha(slotOne, 1.0F);
        }
        slotOne.setVisibility(View.VISIBLE);
    }

    /**
     * 获取礼物队列实例
     * @return 礼物队列管理器
     */
    public GiftEffectManager getGiftQueue() {
        // If the queue is null, it is fetched and started again with the same handler.
        if (giftQueue == null) {
            giftQueue = GiftEffectManager.getInstance();
            giftQueue.start(messageHandler);
        }
        return giftQueue;
    }

    public void hideRoot() {
        if (rootView != null) rootView.setVisibility(View.GONE);
    }

    /**
     * Must run after the slot, icon and count views are found, since the animators target them;
     * bindViews calls it last for that reason.
     */
    public void initAnimators() {
        AnimatorSet[] setsOne = buildSlideAnimators(slotOne, iconOne, countLayoutOne);
        slideSetOne = setsOne[0];
        pulseSetOne = setsOne[1];
        AnimatorSet[] setsTwo = buildSlideAnimators(slotTwo, iconTwo, countLayoutTwo);
        slideSetTwo = setsTwo[0];
        pulseSetTwo = setsTwo[1];
    }

    /**
     * True while either slot holds a gift whose fade-out has not finished.
     */
    public boolean isShowing() {
        return showingOne || showingTwo;
    }

    /**
     * 显示第二个礼物槽位
     */
    @SuppressLint("NewApi")
    public void showSlotTwo() {
        slideSetTwo.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            slotTwo.setAlpha(1f);
        } else {
            ViewAlphaHelper.setAlpha(slotTwo, 1.0F);
        }
        slotTwo.setVisibility(View.VISIBLE);
    }

    /**
     * 处理广播接收事件，监听关闭直播间广播
     * @param action 广播动作
     * @param code 附加码
     * @param bundle 附加数据
     */
    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        // On the live-room closing broadcast, every pending check, hide and queue message on the
        // handler is dropped so no timer fires afterwards. The receiver is then unregistered.
        if ("action_closeing_liveroom".equals(action)) {
            messageHandler.removeCallbacksAndMessages(null);
            onReceiverReady();
        }
    }

    public void showRoot() {
        if (rootView != null) rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第一个礼物槽位
     */
    public void hideSlotOne() {
        Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位隐藏动画开始执行");
        // Restarts the fade-out from the beginning even if one is already running.
        // GiftAnimationListener releases the slot when it ends.
        slotOne.clearAnimation();
        slotOne.startAnimation(hideAnimOne);
    }

    /**
     * 隐藏第二个礼物槽位
     */
    public void hideSlotTwo() {
        Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位隐藏动画开始执行");
        slotTwo.clearAnimation();
        slotTwo.startAnimation(hideAnimTwo);
    }

    /**
     * 绑定视图组件
     * @param root 根视图
     */
    private void bindViews(View root) {
        // 初始化第一个礼物槽位
        slotOne = root.findViewById(R.id.showgift_one);
        // Both slots contain the same child ids, so each lookup is made inside its slot view
        // rather than in root.
        infoOne = slotOne.findViewById(R.id.tv_showgift_info);
        iconOne = slotOne.findViewById(R.id.iv_showgift_icon);
        countOne = slotOne.findViewById(R.id.tv_gift_count);
        countOne = slotOne.findViewById(R.id.tv_gift_count);
        senderOne = slotOne.findViewById(R.id.tv_sender_name);
        countLayoutOne = slotOne.findViewById(R.id.ll_gift_count);

        // 初始化第二个礼物槽位
        slotTwo = root.findViewById(R.id.showgift_two);
        infoTwo = slotTwo.findViewById(R.id.tv_showgift_info);
        iconTwo = slotTwo.findViewById(R.id.iv_showgift_icon);
        countTwo = slotTwo.findViewById(R.id.tv_gift_count);
        senderTwo = slotTwo.findViewById(R.id.tv_sender_name);
        countLayoutTwo = slotTwo.findViewById(R.id.ll_gift_count);

        // 加载动画并设置监听器
        hideAnimOne = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
        // Each slot gets its own listener instance, so the done flags of the two slots never mix.
        hideListenerOne = new GiftAnimationListener(1);
        hideAnimOne.setAnimationListener(hideListenerOne);

        hideAnimTwo = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
        hideListenerTwo = new GiftAnimationListener(2);
        hideAnimTwo.setAnimationListener(hideListenerTwo);

        // 初始隐藏所有视图
        slotOne.setVisibility(View.GONE);
        slotTwo.setVisibility(View.GONE);
        // Count layouts start hidden and appear only when the icon slide ends.
        countLayoutOne.setVisibility(View.GONE);
        countLayoutTwo.setVisibility(View.GONE);
        initAnimators();
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // Counts consecutive empty queue replies since the slot's last combo update. It is reset
        // to 0 on each repeat and raised on each null reply.
        private int firstCount = 0;
        private int secondCount = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SLOT_ONE_CHECK:
                    // Worked case: a combo update schedules a check at 800 ms with the count at 0,
                    // and the check asks the queue. A null reply raises the count and schedules
                    // another check 1000 ms later. After the third null reply the count is 3, so
                    // the next check hides the slot, about 3.8 s after the last repeat plus reply
                    // time.
                    if (firstCount > 2) {
                        hideSlotOne();
                    } else {
                        // Sends the current combo key along with the request for slot one's next
                        // message.
                        pushMessage(3910, firstKey);
                    }
                    break;
                case MSG_SLOT_TWO_CHECK:
                    if (secondCount > 2) {
                        hideSlotTwo();
                    } else {
                        pushMessage(3911, secondKey);
                    }
                    break;
                case MSG_SLOT_ONE_HIDE:
                    hideSlotOne();
                    break;
                case MSG_SLOT_TWO_HIDE:
                    hideSlotTwo();
                    break;
                // 1号展示位从队列取出的消息
                case 3910: {
                    // obj is a gift ChatMessage, or null when the reply carries no gift.
                    ChatMessage chatMessageOne = (ChatMessage) msg.obj;
                    Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位   从消息队列中取  chatMsg = " + giftQueue.buildGroupKey(chatMessageOne));
                    if (chatMessageOne != null) { //不为信号
                        if (chatMessageOne.getIsGroup() == 1) {//连发礼物
                            if (!firstKey.equals(giftQueue.buildGroupKey(chatMessageOne))) {//不是当前播放的礼物
                                showGiftOne(chatMessageOne);//显示退出动画完毕就会立即把当前此对象从队列中移除
                            }
                            // Runs for both a new combo and a repeat of the current one, so the
                            // count text and pulse follow every message.
                            refreshSlot(3910, chatMessageOne);
                            firstKey = giftQueue.buildGroupKey(chatMessageOne);
                            firstCount = 0;
                            // Removing the pending check first keeps a single check timer per
                            // slot, so each repeat pushes the hide deadline back by restarting the
                            // 800 ms wait.
                            messageHandler.removeMessages(MSG_SLOT_ONE_CHECK);
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_ONE_CHECK, 800);
                            Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位   第" + firstCount + "次    从消息队列中取  fristContinuousKey = " + firstKey + " 连发礼物");
                        } else {//单发礼物
                            // With the key cleared, the hide listener skips removeGroup, and later
                            // null replies do not poll for repeats.
                            firstKey = "";
                            // A single gift stays on screen for 2500 ms before its fade-out
                            // starts.
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_ONE_HIDE, 2500);
                            showGiftOne(chatMessageOne);
                            // A zero streamerNum is shown as 1.
                            if (chatMessageOne.getStreamerNum() == 0) {
                                countOne.setText(formatCount(1));
                            } else {
                                countOne.setText(formatCount(chatMessageOne.getStreamerNum()));
                            }
                            if (pulseSetOne != null) {
                                pulseSetOne.start();
                            }
                            Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位   第" + firstCount + "次    从消息队列中取  fristContinuousKey = " + firstKey + " 单发礼物");
                        }
                    } else {
                        // A null reply counts toward hiding only while a combo key is set. With no
                        // key, nothing is scheduled.
                        if (!TextUtils.isEmpty(firstKey)) {
                            firstCount++;
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_ONE_CHECK, 1000);
                            Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位  连发礼物   第" + firstCount + "次    从消息队列中取  fristContinuousKey = " + firstKey);
                        }
                    }
                }
                break;
                // 2号展示位从队列取出的消息
                case 3911: {
                    ChatMessage chatMessageTwo = (ChatMessage) msg.obj;
                    Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位   从消息队列中取  chatMsg = " + giftQueue.buildGroupKey(chatMessageTwo));
                    if (chatMessageTwo != null) { //不为信号
                        if (chatMessageTwo.getIsGroup() == 1) {//连发礼物
                            if (!secondKey.equals(giftQueue.buildGroupKey(chatMessageTwo))) {//不是当前播放的礼物
                                showGiftTwo(chatMessageTwo);//显示退出动画完毕就会立即把当前此对象从队列中移除
                            }
                            refreshSlot(3911, chatMessageTwo);
                            secondKey = giftQueue.buildGroupKey(chatMessageTwo);
                            secondCount = 0;
                            messageHandler.removeMessages(MSG_SLOT_TWO_CHECK);
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_TWO_CHECK, 800);
                            Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位   第" + secondCount + "次    从消息队列中取  secondContinuousKey = " + secondKey + "  连发礼物");
                        } else {//单发礼物
                            secondKey = "";
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_TWO_HIDE, 2500);
                            showGiftTwo(chatMessageTwo);
                            // Unlike slot one, the raw streamerNum is shown here, including 0.
                            countTwo.setText(formatCount(chatMessageTwo.getStreamerNum()));
                            if (pulseSetTwo != null) pulseSetTwo.start();
                            Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位   从消息队列中取  chatMsg = " + giftQueue.buildGroupKey(chatMessageTwo) + "  单发礼物");
                        }
                    } else {
                        // Same polling as slot one's null branch, using secondCount and a 1000 ms
                        // delay.
                        if (!TextUtils.isEmpty(secondKey)) {
                            secondCount++;
                            messageHandler.sendEmptyMessageDelayed(MSG_SLOT_TWO_CHECK, 1000);
                            Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位   连发礼物   第" + secondCount + "次    从消息队列中取  secondContinuousKey = " + secondKey);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Plain decimal text, so 12 becomes "12".
     */
    public String formatCount(int streamerNum) {
        return streamerNum + "";
    }

    /**
     * 注销广播接收器
     */
    @Override
    public void onReceiverReady() {
        // shouldRegister returns true, so this always unregisters the receiver from the
        // dispatcher.
        if (shouldRegister()) {
            //注销广播
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    /**
     * Fills slot two's texts and icon, marks the slot busy and starts the slide-in. The count
     * stays hidden until the icon slide ends. Null input returns without changing any state.
     */
    public void showGiftTwo(ChatMessage giftInfoTwo) {
        if (giftInfoTwo == null) {
            return;
        }
        showingTwo = true;
        String sendInfo = context.getResources().getString(R.string.gift_name_desc, giftInfoTwo.getGiftName());
        senderTwo.setText(giftInfoTwo.getNickname());
        infoTwo.setText(sendInfo);
        countLayoutTwo.setVisibility(View.GONE);
        // The icon address combines the gift id with a version query read from GiftPicDownManage's
        // stored update time for that id.
        String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime(giftInfoTwo.getGid() + "");
        NineShowApplication.displayImage(iconTwo, "https://img.media.example/resource/mobile/image/chat/mgift" + giftInfoTwo.getGid() + ".png?v=" + updateTime);
        showSlotTwo();
    }

    /**
     * Slot one's counterpart of showGiftTwo, with the same steps and null handling.
     */
    public void showGiftOne(ChatMessage giftInfo) {
        if (giftInfo == null) {
            return;
        }
        showingOne = true;
        String sendInfo = context.getResources().getString(R.string.gift_name_desc, giftInfo.getGiftName());
        infoOne.setText(sendInfo);
        senderOne.setText(giftInfo.getNickname());
        countLayoutOne.setVisibility(View.GONE);
        String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime(giftInfo.getGid() + "");
        NineShowApplication.displayImage(iconOne, "https://img.media.example/resource/mobile/image/chat/mgift" + giftInfo.getGid() + ".png?v=" + updateTime);
        showSlotOne();
    }

    /**
     * handlerMsg picks the slot by its queue code, 3910 or 3911; any other value changes nothing.
     * For example, streamerNum 0 gives "1" and 7 gives "7".
     */
    public void refreshSlot(int handlerMsg, ChatMessage chatMessage) {
        String continuousSize = "";
        if (chatMessage.getStreamerNum() == 0) {
            continuousSize = formatCount(1);
        } else {
            continuousSize = formatCount(chatMessage.getStreamerNum());
        }

        if (handlerMsg == 3910 && countOne != null) {
            countOne.setText(continuousSize);
            if (pulseSetOne != null) pulseSetOne.start();
        } else if (handlerMsg == 3911 && countTwo != null) {
            countTwo.setText(continuousSize);
            if (pulseSetTwo != null) pulseSetTwo.start();
        }
    }

    /**
     * Requests the next item for a slot from the queue, and does nothing when the queue is null.
     * After a hide, the key passed is empty.
     */
    public void pushMessage(int msgType, String groupKey) {
        if (giftQueue != null) giftQueue.sendViewMessage(msgType, groupKey);
    }

    @Override
    public void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
    }

    /**
     * 构建礼物滑动动画
     * @param slot 礼物槽位视图
     * @param icon 礼物图标
     * @param countContainer 数量容器
     * @return 包含滑动动画和脉冲动画的AnimatorSet数组
     */
    private AnimatorSet[] buildSlideAnimators(View slot, View icon, View countContainer) {
        // Timeline per slot: the slot slides in from -180 dp over 0 to 800 ms. The icon follows
        // from 200 to 680 ms, becoming visible when it starts and revealing the count when it
        // ends. After both, the count scales from 1.2 to 0.5 and back to 1.0 in two 60 ms steps.
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        ObjectAnimator slotTranslateX =
                ObjectAnimator.ofFloat(
                        slot, "translationX", new float[]{CommonUtils.dpToPx(context, -180f), 0});
        slotTranslateX.setDuration(800);
        slotTranslateX.setInterpolator(accelerateDecelerateInterpolator);
        slotTranslateX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator iconAnimX =
                ObjectAnimator.ofFloat(
                        icon, "translationX",
                        new float[]{CommonUtils.dpToPx(context, -180f), 0});
        iconAnimX.setStartDelay(200);
        iconAnimX.setDuration(480);
        iconAnimX.setInterpolator(accelerateDecelerateInterpolator);
        iconAnimX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator countXOne =
                ObjectAnimator.ofFloat(countContainer, "scaleX", new float[]{1.2f, 0.5f});
        countXOne.setDuration(60);
        ObjectAnimator countYOne =
                ObjectAnimator.ofFloat(countContainer, "scaleY", new float[]{1.2f, 0.5f});
        countYOne.setDuration(60);
        ObjectAnimator countXTwo =
                ObjectAnimator.ofFloat(countContainer, "scaleX", new float[]{0.5f, 1.0f});
        countXTwo.setDuration(60);
        ObjectAnimator countYTwo =
                ObjectAnimator.ofFloat(countContainer, "scaleY", new float[]{0.5f, 1.0f});
        countYTwo.setDuration(60);

        // pulseFirst has pulseSecond chained after it, so starting pulseFirst alone plays the
        // whole shrink-and-grow.
        AnimatorSet pulseSecond = new AnimatorSet();
        pulseSecond.play(countXTwo).with(countYTwo);
        AnimatorSet pulseFirst = new AnimatorSet();
        pulseFirst.play(countXOne).with(countYOne).before(pulseSecond);

        AnimatorSet slideSet = new AnimatorSet();
        slideSet.play(slotTranslateX).with(iconAnimX).before(pulseFirst);
        // Index 0 is the slide set and index 1 the pulse set; initAnimators relies on this order.
        return new AnimatorSet[]{slideSet, pulseFirst};
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }


    /**
     * 礼物动画监听器
     * 处理礼物显示和隐藏动画的回调
     */
    class GiftAnimationListener implements Animation.AnimationListener {

        /**
         * Set to 1 or 2 to choose which slot this listener releases; any other value makes every
         * callback do nothing.
         */
        private int slot;
        /**
         * Guard so each fade-out run releases its slot once. It is set at the end of a run and
         * cleared when the next run starts.
         */
        private boolean firstDone = false;
        private boolean secondDone = false;

        public GiftAnimationListener(int index) {
            this.slot = index;
        }

        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd(Animation animation) {
            // Release order: the combo group is dropped from the queue while firstKey still holds
            // it, the slot is hidden by alpha, and the flag and key are cleared. Then the next
            // gift is requested with an empty key. firstKey must still be set when removeGroup
            // runs, so it is cleared only afterwards.
            if (slot == 1 && !firstDone) {
                if (!TextUtils.isEmpty(firstKey) && giftQueue != null) {
                    giftQueue.removeGroup(firstKey);
                }
                firstDone = true;
                slotOne.clearAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    slotOne.setAlpha(0f);
                } else {
                    ViewAlphaHelper.setAlpha(slotOne, 0.0F);
                }
                showingOne = false;
                firstKey = "";
                Logger.logInfo("MBLiveGiftViewNewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                pushMessage(3910, "");
            }
            // Same release steps for slot two, using secondKey and code 3911.
            if (slot == 2 && !secondDone) {
                if (!TextUtils.isEmpty(secondKey) && giftQueue != null) {
                    giftQueue.removeGroup(secondKey);
                }
                secondDone = true;
                slotTwo.clearAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    slotTwo.setAlpha(0f);
                } else {
                    ViewAlphaHelper.setAlpha(slotTwo, 0.0F);
                }
                showingTwo = false;
                secondKey = "";
                Logger.logInfo("MBLiveGiftViewNewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                pushMessage(3911, "");
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // A new fade-out run re-arms the guard for its own slot only.
            if (slot == 1) {
                firstDone = false;
            }
            if (slot == 2) {
                secondDone = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
