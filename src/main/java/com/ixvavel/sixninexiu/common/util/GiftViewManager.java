/*
 * Drives two on-screen gift banners, slot one and slot two, for a live room. They are inflated
 * from a ViewStub and fed by the shared GiftEffectManager queue, which is started with this
 * class's Handler. Messages with what 3910 or 3911 carry a ChatMessage or null for slot one or
 * two. The handler either shows a single gift that hides itself after 2.5 s, or tracks a combo by
 * its group key, polling again 800 ms later and hiding after three empty polls. Showing slides the
 * banner in and bounces the count label; hiding plays an out Animation whose listener clears the
 * slot, removes its group from the queue and asks for the next message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.GiftEffectManager;
import com.ixvavel.sixninexiu.lib.jazzypager.ViewAlphaHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.NSTextView;

public class GiftViewManager {
	private View rootView;

	private LinearLayout layoutOne;
	private CircularImageView avatarOne;
	private TextView tvInfoOne;
	private ImageView ivIconOne;
	private NSTextView tvCountOne;
	public boolean showingOne = false;
	/**
	 * Group key of the combo currently on slot one, built by the queue's buildGroupKey; it is
	 * empty when the slot shows a single gift or nothing, and the handler tests this to decide
	 * whether an empty poll should be retried.
	 */
	public String keyOne = "";
	private GiftSlotListener listenerOne;

	private LinearLayout layoutTwo;
	private CircularImageView avatarTwo;
	private TextView tvInfoTwo;
	private ImageView ivIconTwo;
	private NSTextView tvCountTwo;
	public boolean showingTwo = false;
	public String keyTwo = "";
	private GiftSlotListener listenerTwo;

	private Context context;
	private AnimatorSet slideSetOne;  //1号展示位入场
	private AnimatorSet countSetOne;  //1号展示位连击后弹跳
	private GiftEffectManager messageQueue;   //消息队列
	private AnimatorSet slideSetTwo;  //2号展示位入场
	private AnimatorSet countSetTwo;  //2号展示位连击后弹跳

	private Animation outAnimOne;
	private Animation outAnimTwo;
	/**
	 * Codes for each slot's delayed re-poll (SHOW) and delayed hide (HIDE); they are kept apart
	 * from 3910 and 3911, the codes this class sends to the queue for slot one and slot two.
	 */
	private static final int MSG_FIRST_SHOW = 10001;
	private static final int MSG_SECOND_SHOW = 10002;
	private static final int MSG_FIRST_HIDE = 10003;
	private static final int MSG_SECOND_HIDE = 10004;


	/**
	 * The handler field is set by its initializer before this body runs, so the queue is started
	 * with a non-null Handler.
	 */
	public GiftViewManager(Context context, ViewStub viewStub, RoomInfo roomInfo) {
		this.context = context;
		if (rootView == null) {
			viewStub.setLayoutResource(R.layout.mb_live_showgift_layout);
			rootView = viewStub.inflate();
			bindViews(rootView);
		}
		messageQueue = GiftEffectManager.getInstance();
		messageQueue.start(handler);
	}

	/**
	 * Caches both slots' views and gives each slot its own out-animation listener. Every banner,
	 * icon and count label starts hidden, so nothing shows until the first playEnter call.
	 */
	private void bindViews(View view) {

		layoutOne = (LinearLayout) view.findViewById(R.id.ll_showgift_one);
		avatarOne = (CircularImageView) view.findViewById(R.id.senduser_icon_one);
		tvInfoOne = (TextView) view.findViewById(R.id.tv_showgift_info_one);
		ivIconOne = (ImageView) view.findViewById(R.id.iv_showgift_icon_one);
		tvCountOne = (NSTextView) view.findViewById(R.id.tv_gift_count_one);

		layoutTwo = (LinearLayout) view.findViewById(R.id.ll_showgift_two);
		avatarTwo = (CircularImageView) view.findViewById(R.id.senduser_icon_two);
		tvInfoTwo = (TextView) view.findViewById(R.id.tv_showgift_info_two);
		ivIconTwo = (ImageView) view.findViewById(R.id.iv_showgift_icon_two);
		tvCountTwo = (NSTextView) view.findViewById(R.id.tv_gift_count_two);

		// Each slot loads its own Animation instance, so both slots can play the out animation at
		// once and report to separate listeners.
		outAnimOne = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
		listenerOne = new GiftSlotListener(1);
		outAnimOne.setAnimationListener(listenerOne);

		outAnimTwo = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
		listenerTwo = new GiftSlotListener(2);
		outAnimTwo.setAnimationListener(listenerTwo);

		layoutOne.setVisibility(View.GONE);
		ivIconOne.setVisibility(View.GONE);
		tvCountOne.setTextStyle("#ffffff", "#e91c99", "#e91c99", 2f, 15);
		tvCountOne.setVisibility(View.GONE);

		layoutTwo.setVisibility(View.GONE);
		ivIconTwo.setVisibility(View.GONE);
		tvCountTwo.setTextStyle("#ffffff", "#e91c99", "#e91c99", 2f, 15);
		tvCountTwo.setVisibility(View.GONE);

		initAnimations();

	}

	/**
	 * Builds both slots' enter sequences once; playEnterOne and playEnterTwo only restart them.
	 * Slot one slides over 200 ms and slot two over 300 ms, both from an offset of -250 dp to 0.
	 */
	public void initAnimations(){
	/*
	 *1号展示位初始化移动动画
	 *初始位置left，终点位置right
	 */
		float left = CommonUtils.dpToPx(context, -250f);
		int right = 0;


		AccelerateDecelerateInterpolator accelInterpolator = new AccelerateDecelerateInterpolator();
		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(layoutOne, "translationX", left,
				right);
		slideAnim.setDuration(200);
		slideAnim.setInterpolator(accelInterpolator);
		slideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The icon and count appear only once the banner has arrived, since playEnterOne
				// hides the icon before the slide starts.
				ivIconOne.setVisibility(View.VISIBLE);
				tvCountOne.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		ObjectAnimator iconAnim = ObjectAnimator.ofFloat(ivIconOne, "translationX", left,
				right);
		iconAnim.setDuration(100);
		iconAnim.setInterpolator(accelInterpolator);

		ObjectAnimator countAnimX = ObjectAnimator.ofFloat(tvCountOne, "scaleX", 2f, 0.5f);
		countAnimX.setDuration(100);
		ObjectAnimator countAnimY = ObjectAnimator.ofFloat(tvCountOne, "scaleY", 2f, 0.5f);
		countAnimY.setDuration(100);

		// Second phase of the bounce: the shrunk label grows past full size to 1.2, holds, then
		// settles at 1; with the 100 ms first phase the whole bounce lasts 300 ms.
		ObjectAnimator countAnimX2 = ObjectAnimator.ofFloat(tvCountOne, "scaleX", 0.5f, 1.2f, 1.2f, 1f);
		countAnimX2.setDuration(200);
		ObjectAnimator countAnimY2 = ObjectAnimator.ofFloat(tvCountOne, "scaleY", 0.5f, 1.2f, 1.2f, 1f);
		countAnimY2.setDuration(200);

		AnimatorSet countAnimSubSet = new AnimatorSet();
		countAnimSubSet.play(countAnimX2).with(countAnimY2);

		countSetOne = new AnimatorSet();
		// Scales down from 2 to 0.5, then runs the growth phase; updateStreamerCount replays this
		// set on its own for each combo hit.
		countSetOne.play(countAnimX).with(countAnimY).before(countAnimSubSet);

		slideSetOne = new AnimatorSet();
		// The bounce and the icon slide both start when the banner slide ends, so for slot one the
		// banner lands at 200 ms and the bounce finishes at 500 ms.
		slideSetOne.play(slideAnim).before(countSetOne).before(iconAnim);

		/*
		 *2号展示位初始化移动动画
		 *初始位置left，终点位置right
		 */
		ObjectAnimator slideAnim2 = ObjectAnimator.ofFloat(layoutTwo, "translationX", left, right);
		slideAnim2.setDuration(300);
		slideAnim2.setInterpolator(accelInterpolator);
		slideAnim2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				ivIconTwo.setVisibility(View.VISIBLE);
				tvCountTwo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		ObjectAnimator iconAnim2 = ObjectAnimator.ofFloat(ivIconTwo, "translationX", left,
				right);
		iconAnim2.setDuration(200);
		iconAnim2.setInterpolator(accelInterpolator);

		ObjectAnimator countAnimX3 = ObjectAnimator.ofFloat(tvCountTwo, "scaleX", 2f, 0.5f);
		countAnimX3.setDuration(100);
		ObjectAnimator countAnimY3 = ObjectAnimator.ofFloat(tvCountTwo, "scaleY", 2f, 0.5f);
		countAnimY3.setDuration(100);

		ObjectAnimator countAnimX4 = ObjectAnimator.ofFloat(tvCountTwo, "scaleX", 0.5f, 1.2f, 1.2f, 1f);
		countAnimX4.setDuration(200);
		ObjectAnimator countAnimY4 = ObjectAnimator.ofFloat(tvCountTwo, "scaleY", 0.5f, 1.2f, 1.2f, 1f);
		countAnimY4.setDuration(200);

		AnimatorSet countAnimSubSet2 = new AnimatorSet();
		countAnimSubSet2.play(countAnimX4).with(countAnimY4);

		countSetTwo = new AnimatorSet();
		countSetTwo.play(countAnimX3).with(countAnimY3).before(countAnimSubSet2);

		slideSetTwo = new AnimatorSet();
		slideSetTwo.play(slideAnim2).before(countSetTwo).before(iconAnim2);

	}

	/**
	 * 1号展示位展示礼物
	 */
	public void showGiftOne(ChatMessage giftInfo) {
		// A null message leaves the slot and its showing flag untouched.
		if (giftInfo == null) {
			return;
		}
		showingOne = true;
		final String giftInfoStr = context.getResources().getString(R.string.mb_live_gift_info,
				giftInfo.getNickname(), giftInfo.getGiftName());
		SpannableStringBuilder builder = new SpannableStringBuilder(giftInfoStr);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
				R.color.live_chat_description_gift));
		// The color span starts one character past the nickname length and runs to the end of the
		// text, so with a 3-character nickname coloring starts at index 4. getNickname must not
		// return null here.
		builder.setSpan(span, giftInfo.getNickname().length() + 1, giftInfoStr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvInfoOne.setText(builder);
		// The update time from GiftPicDownManage is sent as the v query parameter, so a new update
		// time gives a new image URL for the same gift id.
		String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime(""+giftInfo.getGid());
		NineShowApplication.displayImage(ivIconOne, "https://img.example/resource/mobile/image/chat/mgift"
				+ giftInfo.getGid() + ".png?v=" + updateTime);
		// 头像
		if (!"神秘人".equals(giftInfo.getNickname())) {
			// A sender whose nickname equals the literal mystery name gets the bundled mystery
			// avatar instead of a downloaded head image.
			NineShowApplication.displayImage(avatarOne, giftInfo.getHeadimage120());
		} else {
			avatarOne.setImageResource(R.drawable.sendgift_mystery_head_icon);
		}

		// Text, icon and avatar are set before the enter animation starts, so the banner slides in
		// already showing the new gift.
		playEnterOne();
		Logger.logInfo("MBLiveGiftViewManager","1号展示位显示动画开始执行");
	}

	/**
	 * 2号展示位展示礼物
	 */
	public void showGiftTwo(ChatMessage giftInfo) {
		if (giftInfo == null) {
			return;
		}
		// Same steps as showGiftOne, applied to slot two's views and flag.
		showingTwo = true;
		
		final String giftInfoStr = context.getResources().getString(R.string.mb_live_gift_info, giftInfo.getNickname(), giftInfo.getGiftName());
		SpannableStringBuilder builder = new SpannableStringBuilder(giftInfoStr);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
				R.color.live_chat_description_gift));
		builder.setSpan(span, giftInfo.getNickname().length() + 1, giftInfoStr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvInfoTwo.setText(builder);
		String updateTime = GiftPicDownManage.Companion.getInstance().getUpdateTime(""+giftInfo.getGid());
		NineShowApplication.displayImage(ivIconTwo, "https://img.example/resource/mobile/image/chat/mgift" + giftInfo.getGid()
				+ ".png?v=" + updateTime);

		// 头像
		if (!"神秘人".equals(giftInfo.getNickname())) {
			NineShowApplication.displayImage(avatarTwo, giftInfo.getHeadimage120());
		}else {
			avatarTwo.setImageResource(R.drawable.sendgift_mystery_head_icon);
		}
		playEnterTwo();

		Logger.logInfo("MBLiveGiftViewManager","2号展示位显示动画开始执行");
	}


	@SuppressLint("NewApi")
	public void playEnterOne() {
		// Alpha is reset to 1 because the out listener leaves the banner at alpha 0 after a hide.
		// The icon is hidden again until the slide listener reveals it.
		if (null != slideSetOne) {
			slideSetOne.start();
		}
		// View.setAlpha exists from API 11; older versions go through ViewAlphaHelper.
		if (Build.VERSION.SDK_INT >= 11) {
			layoutOne.setAlpha(1f);
		} else {
			ViewAlphaHelper.setAlpha(layoutOne, 1f);
		}
		ivIconOne.setVisibility(View.GONE);
		layoutOne.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	public void playEnterTwo() {
		if (null != slideSetTwo) {
			slideSetTwo.start();
		}
		if (Build.VERSION.SDK_INT >= 11) {
			layoutTwo.setAlpha(1f);
		} else {
			ViewAlphaHelper.setAlpha(layoutTwo, 1f);
		}
		ivIconTwo.setVisibility(View.GONE);
		layoutTwo.setVisibility(View.VISIBLE);
	}

	public void hideGiftOne() {
		Logger.logInfo("MBLiveGiftViewManager", "1号展示位隐藏动画开始执行");
		// Clearing any running view animation first lets a repeated hide restart the out animation
		// from the beginning.
		layoutOne.clearAnimation();
		if (null != outAnimOne) {
			layoutOne.startAnimation(outAnimOne);
		}
	}

	public void hideGiftTwo() {
		Logger.logInfo("MBLiveGiftViewManager", "2号展示位隐藏动画开始执行");
		layoutTwo.clearAnimation();
		if (null != outAnimTwo) {
			layoutTwo.startAnimation(outAnimTwo);
		}
	}

	// 获取消息队列实例
	public GiftEffectManager getMessageQueue() {
		// Starts the queue with this handler only when the field is null; otherwise the instance
		// set in the constructor is returned.
		if (messageQueue == null) {
			messageQueue = GiftEffectManager.getInstance();
			messageQueue.start(handler);
		}
		return messageQueue;
	}

	public void releaseGifts() {
		// Keys and showing flags are cleared only when a queue exists, together with the queue
		// reset.
		if (messageQueue != null) {
			messageQueue.reset();

			keyOne = "";
			showingOne = false;
			keyTwo = "";
			showingTwo = false;
		}

		if (null != slideSetOne) {
			// end(), unlike cancel(), jumps the enter sequences to their final values.
			slideSetOne.end();
		}
		if (null != slideSetTwo) {
			slideSetTwo.end();
		}
		if (null != outAnimOne) {
			outAnimOne.cancel();
		}
		if (null != outAnimTwo) {
			outAnimTwo.cancel();
		}

	}

	/**
	 * 礼物播放状态监听
	 */
	class GiftSlotListener implements Animation.AnimationListener {
		/**
		 * 1 selects slot one and 2 selects slot two; it decides which slot's views, key and flag
		 * the callbacks touch.
		 */
		private int slotIndex;
		/**
		 * Lets one out animation's end be handled only once; onAnimationStart clears it for the
		 * next hide.
		 */
		private boolean firstEnded = false;
		private boolean secondEnded = false;

		public GiftSlotListener(int slotIndex) {
			this.slotIndex = slotIndex;
		}

		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation) {
			if (slotIndex == 1) {

				// removeGroup runs before keyOne is cleared because it needs the current key.
				if (!firstEnded) {
					if (!TextUtils.isEmpty(keyOne) && messageQueue != null) {
						messageQueue.removeGroup(keyOne);
					}
					firstEnded = true;
					layoutOne.clearAnimation();
					if (Build.VERSION.SDK_INT >= 11) {
						layoutOne.setAlpha(0f);
					} else {
						ViewAlphaHelper.setAlpha(layoutOne, 0f);
					}
					showingOne = false;
					keyOne = "";
					Logger.logInfo("MBLiveGiftViewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
					// An empty key with 3910 asks the queue's sendViewMessage for slot one's next
					// message.
					forwardToQueue(3910, "");
				}
			}

			if (slotIndex == 2) {
				if (!secondEnded) {
					if (!TextUtils.isEmpty(keyTwo) && messageQueue != null) {
						messageQueue.removeGroup(keyTwo);
					}

					secondEnded = true;
					layoutTwo.clearAnimation();
					if (Build.VERSION.SDK_INT >= 11) {
						layoutTwo.setAlpha(0f);
					} else {
						ViewAlphaHelper.setAlpha(layoutTwo, 0f);
					}
					showingTwo = false;
					keyTwo = "";
					Logger.logInfo("MBLiveGiftViewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
					forwardToQueue(3911, "");
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Each listener serves one slot, so only that slot's guard is reset.
			if (slotIndex == 1) {
				firstEnded = false;
			}

			if (slotIndex == 2) {
				secondEnded = false;
			}
		}
	}

//更新显示礼物数量
	public void updateStreamerCount(int whichOne, ChatMessage chatMessage) {
		if (whichOne == 3910 && tvCountOne != null) {
			// A streamer count of 0 shows as X1 and 5 shows as X5, then only the bounce replays,
			// not the slide. Any other whichOne changes nothing; chatMessage must be non-null for
			// 3910 or 3911.
			if (chatMessage.getStreamerNum() == 0) {
				tvCountOne.setText("X1");
			} else {
				tvCountOne.setText("X" + chatMessage.getStreamerNum());
			}
			if(countSetOne!=null){
				countSetOne.start();
			}
		}
		if (whichOne == 3911 && tvCountTwo != null) {
			if (chatMessage.getStreamerNum() == 0) {
				tvCountTwo.setText("X1");
			} else {
				tvCountTwo.setText("X" + chatMessage.getStreamerNum());
			}
			if(countSetTwo!=null){
				countSetTwo.start();
			}
		}
	}

	public void showRoot() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	public void hideRoot() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	// 转发到消息队列处理
	public void forwardToQueue(int whichOne, String messageKey) {
		// With no queue the request is dropped.
		if (messageQueue != null) {
			messageQueue.sendViewMessage(whichOne, messageKey);
		}
	}

	// 是否有展示
	public boolean hasActiveGift() {
		// The flags are set in showGiftOne and showGiftTwo and cleared by the out listener or by
		// releaseGifts.
		return (showingOne || showingTwo);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this manager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Counts empty polls in a row since the slot's last combo hit; each hit resets it to 0.
		int firstContinuousCount = 0;
		int secondContinuousCount = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FIRST_HIDE:
					hideGiftOne();
					break;
				case MSG_SECOND_HIDE:
					hideGiftTwo();
					break;
				case MSG_FIRST_SHOW:
					// Re-polls with the current combo key while at most two empty polls have been
					// seen. After a last hit: the poll at 800 ms is empty (count 1), the poll 1 s
					// later is empty (2), the next is empty (3), then this branch hides. A
					// finished combo stays about 3.8 s plus queue time.
					if(firstContinuousCount<= 2){
						forwardToQueue(3910,keyOne);   //延时1秒继续从消息队列取消息作为连发礼物使用，取三次
					}else {
						hideGiftOne();
					}
					break;
				case MSG_SECOND_SHOW:
					if(secondContinuousCount<=2){
						forwardToQueue(3911,keyTwo);   //延时1秒继续从消息队列取消息作为连发礼物使用，取三次
					}else {
						hideGiftTwo();
					}
					break;
				case 3910:   //1号展示位
					ChatMessage chatMessageFirstShow = (ChatMessage)msg.obj;
					Logger.logInfo("MBLiveGiftViewManager", "1号展示位   从消息队列中取  chatMsg = "+messageQueue.buildGroupKey(chatMessageFirstShow));
					// A null message while a combo key is set counts as an empty poll and
					// schedules a retry in 1 s. With no key, nothing is scheduled.
					if(chatMessageFirstShow==null){ //延时1秒继续从消息队列取消息
						if(!TextUtils.isEmpty(keyOne)){
							firstContinuousCount=firstContinuousCount+1;
							handler.sendEmptyMessageDelayed(MSG_FIRST_SHOW,1000);
							Logger.logInfo("MBLiveGiftViewManager", "1号展示位  连发礼物   第"+firstContinuousCount+"次    从消息队列中取  fristContinuousKey = "+keyOne);
						}
					}else {
						if(chatMessageFirstShow.getIsGroup()==1){   //是连发礼物
							// A new or different combo replays the full entry; the same key only
							// refreshes the count.
							if(!keyOne.equals(messageQueue.buildGroupKey(chatMessageFirstShow))){
								//当前正在连击的key值和刚从消息队列取出的key值不是同一个,展示礼物图标
								showGiftOne(chatMessageFirstShow);
							}
							//展示当前连击次数
							updateStreamerCount(3910,chatMessageFirstShow);
							keyOne = messageQueue.buildGroupKey(chatMessageFirstShow);   //更新最新的连续礼物key值
							firstContinuousCount=0;
							// Dropping the pending re-poll keeps only one in flight, so rapid hits
							// push the poll back instead of stacking polls.
							handler.removeMessages(MSG_FIRST_SHOW);  //移除之前的该消息
							handler.sendEmptyMessageDelayed(MSG_FIRST_SHOW,800); //延时0.8秒继续取1次消息队列中的礼物作为连发礼物显示
							Logger.logInfo("MBLiveGiftViewManager", "1号展示位   第"+firstContinuousCount+"次    从消息队列中取  fristContinuousKey = "+keyOne+" 连发礼物");
						}else {   //中断连发礼物   直接展示礼物
							// A single gift ends any combo on the slot and is hidden on a fixed
							// 2.5 s timer rather than by polling.
							keyOne = "";
							handler.sendEmptyMessageDelayed(MSG_FIRST_HIDE, 2500);
							showGiftOne(chatMessageFirstShow);
							//数量为0时显示x1
							if (chatMessageFirstShow.getStreamerNum() == 0) {
								tvCountOne.setText("x1");
							}else {
								tvCountOne.setText("x"+chatMessageFirstShow.getStreamerNum());
							}
							if(countSetOne!=null){
								countSetOne.start();
							}
							Logger.logInfo("MBLiveGiftViewManager", "1号展示位   第"+firstContinuousCount+"次    从消息队列中取  fristContinuousKey = "+keyOne+" 单发礼物");
						}
					}
					break;
				case 3911:   //2号展示位
					// Same flow as the 3910 case, using slot two's key, counter, views and codes.
					ChatMessage chatMessageSecondShow = (ChatMessage)msg.obj;
					Logger.logInfo("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = "+messageQueue.buildGroupKey(chatMessageSecondShow));
					if(chatMessageSecondShow==null){  //延时1秒继续从消息队列取消息
						if(!TextUtils.isEmpty(keyTwo)){
							secondContinuousCount=secondContinuousCount+1;
							handler.sendEmptyMessageDelayed(MSG_SECOND_SHOW,1000);
							Logger.logInfo("MBLiveGiftViewManager", "2号展示位   连发礼物   第"+secondContinuousCount+"次    从消息队列中取  secondContinuousKey = "+keyTwo);
						}
					}else {
						if(chatMessageSecondShow.getIsGroup()==1){   //是连发礼物
							if(!keyTwo.equals(messageQueue.buildGroupKey(chatMessageSecondShow))){
								//当前正在连击的key值和刚从消息队列取出的key值不是同一个,展示礼物图标
								showGiftTwo(chatMessageSecondShow);
							}
							//展示当前连击次数
							updateStreamerCount(3911,chatMessageSecondShow);

							keyTwo = messageQueue.buildGroupKey(chatMessageSecondShow);   //更新最新的连续礼物key值
							secondContinuousCount=0;
							handler.removeMessages(MSG_SECOND_SHOW);
							handler.sendEmptyMessageDelayed(MSG_SECOND_SHOW,800); //延时0.8秒继续取1次消息队列中的礼物作为连发礼物显示

							Logger.logInfo("MBLiveGiftViewManager", "2号展示位   第"+secondContinuousCount+"次    从消息队列中取  secondContinuousKey = "+keyTwo+"  连发礼物");
						}else {   //中断连发礼物
							keyTwo = "";
							handler.sendEmptyMessageDelayed(MSG_SECOND_HIDE, 2500);
							showGiftTwo(chatMessageSecondShow);
							tvCountTwo.setText("x" + chatMessageSecondShow.getStreamerNum());
							if(countSetTwo!=null){
								countSetTwo.start();
							}
							Logger.logInfo("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = "+messageQueue.buildGroupKey(chatMessageSecondShow)+"  单发礼物");
						}
					}
					break;
			}
		};
	};
}
