/*
 * Shows a banner when a user enters a room, one message at a time, and queues messages that arrive
 * while a banner is animating. showOrQueueMessage either fills the banner views and starts an
 * animation through showMessage and playLevelAnimation, or appends to pendingMessages. The busy
 * flag is set when an animation starts and cleared when it ends, and the end listener calls
 * showNext to pull the next queued message. The VIP seat flag and wealth level choose between a
 * plain slide and a longer slide with a scaling star and a sweeping light. Both AnimatorSets are
 * built on first use and reused for later banners.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;

import java.util.ArrayDeque;

public class StateHelper {
	private TextView contentText;// 贵族进入文字
	private View starView;
	private View itemBackground;

	private AnimatorSet normalAnimator;
	private AnimatorSet richAnimator;


	private View rootView;
	private View lightView;
	private TextView levelText;
	private String[] levelNames;

	private Context context = null;
	/**
	 * True from an animation's start until it ends or is cancelled; while it is true, new messages
	 * are queued instead of shown.
	 */
	private boolean busy = false;
	/**
	 * First-in first-out list of messages waiting for the current banner to finish, kept near 30
	 * entries by showOrQueueMessage.
	 */
	private ArrayDeque<ChatMessage> pendingMessages = null;
	private void showMessage(ChatMessage msg) {
		// Messages without a nickname are dropped here without an animation, so busy stays false
		// and the next incoming message is shown directly.
		if (!TextUtils.isEmpty(msg.getNickname())){
			String nickname = msg.getNickname();
			String level = getLevelName(msg.getWealthlevel());
			String content = context.getResources().getString(R.string.mb_enter_room_hor_anim, nickname);
			contentText.setText(content);
			levelText.setText(level);
			levelText.setVisibility(View.VISIBLE);
			starView.setVisibility(View.INVISIBLE);
			lightView.setVisibility(View.INVISIBLE);
			// A VIP seat takes priority over wealth level and hides the level label; wealth 11 to
			// 22 gets the plain slide and 23 or more the rich animation, e.g. wealth 15 uses
			// playLevelAnimation(1); below 11 the views are filled but no animation starts, so the
			// banner stays invisible and busy stays false.
			if (msg.getIsVipSeat() == 1) {
				itemBackground.setBackgroundResource(R.drawable.bg_rich_man_come_guest);
				levelText.setVisibility(View.INVISIBLE);
				playLevelAnimation(2);
			}else if (msg.getWealthlevel() >= 11 && msg.getWealthlevel() < 23){
				itemBackground.setBackgroundResource(R.drawable.bg_rich_man_come_momal);
				playLevelAnimation(1);
			}else if (msg.getWealthlevel() >= 23){
				itemBackground.setBackgroundResource(R.drawable.bg_rich_man_come_higher);
				playLevelAnimation(2);
			}
		}
	}

	public StateHelper(Context context,View view){
		this.context = context;
		this.pendingMessages = new ArrayDeque<>();
		rootView = view;
		init();
		// Loaded so getLevelName can index it; getLevelName reloads it if it is null.
		levelNames = context.getResources().getStringArray(R.array.user_level_name);
	}

	private void init(){
		levelText = (TextView)rootView.findViewById(R.id.tv_enter_level);
		starView = rootView.findViewById(R.id.iv_star);
		lightView = rootView.findViewById(R.id.iv_light);
		contentText = (TextView) rootView.findViewById(R.id.tv_enter_content);
		itemBackground = rootView.findViewById(R.id.fl_item_bg);
		// The banner stays hidden until an animation's start listener makes it visible.
		rootView.setVisibility(View.INVISIBLE);
	}


	public void addMessage(ChatMessage msg) {
		if (msg == null) {
			return;
		}
		if (null == pendingMessages) {
			pendingMessages = new ArrayDeque<>();
		}
		showOrQueueMessage(msg);
	}



	/**
	 * Slides the container in from the right over 500 ms, holds it for 1500 ms and slides it out
	 * to the left over 500 ms, about 2.5 s in all; the distance is the screen's short side, e.g.
	 * 1080 px in from 1080 to 0 and out from 0 to -1080.
	 */
	private AnimatorSet createSlideAnimator(final View container) {
		AnimatorSet animator = new AnimatorSet();
		int screenWidth = NineShowApplication.getScreenShortSide(context);
		ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(container, "translationX", screenWidth, 0);
		slideInAnimator.setDuration(500);
		ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(container, "translationX", 0, -screenWidth);
		slideOutAnimator.setDuration(500);
		slideOutAnimator.setStartDelay(1500);
		animator.playSequentially(slideInAnimator, slideOutAnimator);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				container.setVisibility(View.VISIBLE);
				busy = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Hiding the banner and clearing busy before calling showNext lets the next
				// message be shown at once instead of being queued.
				container.setVisibility(View.INVISIBLE);
				busy = false;
				showNext();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				busy = false;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		return animator;
	}
	public void showOrQueueMessage(ChatMessage msg) {
		if (msg != null){
			// Messages with stealthCard 1 are neither shown nor queued.
			if (msg.getStealthCard() == 1){//隐身的时候
				return;
			}
		}
		if (!busy) {//当前不忙
			showMessage(msg);
		} else {//当前忙，排队
			// When more than 30 are waiting, the oldest is dropped before adding, so the queue
			// never holds more than 31: at 31, one is polled down to 30 and the new message makes
			// 31 again.
			if (pendingMessages.size() > 30) {
				pendingMessages.pollFirst();
			}
			pendingMessages.addLast(msg);
		}
	}

	/**
	 * 1 selects the plain slide; any other value, including the 2 used by showMessage, selects the
	 * rich animation.
	 */
	public void playLevelAnimation(final int isLightning){
		if (isLightning == 1){//普通进场动画
			if (normalAnimator == null){
				normalAnimator = createSlideAnimator(rootView);
			}
			normalAnimator.start();
		}else{//豪华进场动画
			if (richAnimator == null){
				richAnimator = createRichAnimator(rootView,starView, lightView);
			}
			richAnimator.start();
		}
		rootView.setVisibility(View.VISIBLE);

	}

	/**
	 * 创建富豪进场动画
	 * @param container
	 * @param star
	 * @param light
	 * @return
	 */
	private AnimatorSet createRichAnimator(final View container, final View star, final View light){
		// Timeline: the slide-in runs from 0 to 600 ms and reveals the star and light at its end;
		// the star scaling and the light sweep both start after a 600 ms delay and last 3000 ms
		// (800+800+1400, and 1000 ms played three times), ending at 3600 ms; the slide-out waits
		// 3000 ms after the slide-in ends, so it also starts at 3600 ms and finishes near 4200 ms.
		star.setVisibility(View.INVISIBLE);
		//滑入滑出效果
		int screenWidth = NineShowApplication.getScreenShortSide(context);
		AnimatorSet totalAnimator =  new AnimatorSet();
		ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(container, "translationX", screenWidth, 0);
		slideInAnimator.setDuration(600);
		slideInAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {


			}

			@Override
			public void onAnimationEnd(Animator animator) {
				star.setVisibility(View.VISIBLE);
				light.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(container, "translationX", 0, -screenWidth);
		slideOutAnimator.setStartDelay(3000);
		slideOutAnimator.setDuration(600);

		//星星动画
		//先放大
		ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(star,"scaleX",0.2f,1.0f);
		scaleXAnimator1.setDuration(800);
		ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(star,"scaleY",0.2f,1.0f);
		scaleYAnimator1.setDuration(800);
		//再缩小
		ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(star,"scaleX",1.0f,0.2f);
		scaleXAnimator2.setDuration(800);
		ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(star,"scaleY",1.0f,0.2f);
		scaleYAnimator2.setDuration(800);
		//再放大
		ObjectAnimator scaleXAnimator3 = ObjectAnimator.ofFloat(star,"scaleX",0.2f,1.1f);
		scaleXAnimator3.setDuration(1400);
		ObjectAnimator scaleYAnimator3 = ObjectAnimator.ofFloat(star,"scaleY",0.2f,1.1f);
		scaleYAnimator3.setDuration(1400);

		AnimatorSet scaleAnimatorSet = new AnimatorSet();
		scaleAnimatorSet.setInterpolator(new LinearInterpolator());
		// The three chained steps take the star from 20% to full size, back to 20%, and then to
		// 110%.
		scaleAnimatorSet.play(scaleXAnimator1).with(scaleYAnimator1).before(scaleXAnimator2);
		scaleAnimatorSet.play(scaleXAnimator2).with(scaleYAnimator2).before(scaleXAnimator3);
		scaleAnimatorSet.play(scaleXAnimator3).with(scaleYAnimator3);
		scaleAnimatorSet.setStartDelay(600);

		 //星光划过动画
		ObjectAnimator  lightAnimator  = ObjectAnimator.ofFloat(light,"translationX",0,CommonUtils.dpToPx(context,130));
		lightAnimator.setDuration(1000);
		lightAnimator.setStartDelay(600);
		// A repeat count of 2 means three passes in total, each moving the light from 0 to 130 dp.
		lightAnimator.setRepeatCount(2);//重复2次
		lightAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Puts the light at an x of 50 dp and hides the star and light so the banner ends
				// plain; showMessage hides them again before the next run, and the slide-in end
				// listener shows them.
				light.setX(CommonUtils.dpToPx(context,50));
				light.setVisibility(View.GONE);
				star.setVisibility(View.INVISIBLE);


			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});



		// The slide-out is ordered after the slide-in only, and its own 3000 ms delay lines it up
		// with the end of the star and light effects.
		totalAnimator.play(slideInAnimator).with(scaleAnimatorSet).with(lightAnimator).before(slideOutAnimator);
		totalAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				container.setVisibility(View.VISIBLE);
				busy = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				container.setVisibility(View.INVISIBLE);
				busy = false;
				showNext();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				busy = false;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		return totalAnimator;
	}





	private void showNext() {
		if(null == pendingMessages){	
			return;
		}
		ChatMessage msg = pendingMessages.pollFirst();
		if (null != msg) {
			showMessage(msg);
		}
	}
	

	/**
	 * Levels at or past the end of user_level_name clamp to its last name, e.g. with 30 names
	 * level 35 returns index 29; level must not be negative.
	 */
	public String getLevelName(int level){//index是从0开始的
		if (levelNames == null){
			levelNames = context.getResources().getStringArray(R.array.user_level_name);
		}
		if (level < levelNames.length){
			return levelNames[level];
		}else{
			return levelNames[levelNames.length - 1];
		}
	}

}
