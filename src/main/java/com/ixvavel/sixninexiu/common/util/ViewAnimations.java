/*
 * Static helpers that run one-shot or looping animations on Android views. They mix two APIs: the
 * older view Animation classes, which only change how a view is drawn, and property animators,
 * which change the view's real alpha, rotation, scale or translation. Many helpers attach a
 * listener that changes visibility when the animation starts or ends. pressShrink and pressGrow
 * build AnimatorSets and store them in static fields, and startScaleUp and startScaleDown only
 * start whatever set was stored last, so a build call must come first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class ViewAnimations {

	public static void fadeIn(final View view) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(350);
		// setFillAfter keeps the last frame drawn after 350 ms; the view's alpha property and
		// visibility are left as they were.
		animation.setFillAfter(true);

		view.startAnimation(animation);
	}

	public static void slideInWithBounce(final View viewToAnimate, final float endY) {
		final AnimatorSet animatorSet1 = new AnimatorSet();
		// This translation and the alpha fade below run together for 300 ms; the set's own
		// setDuration(300) overrides each child's duration.
		final ObjectAnimator animation1 = ObjectAnimator.ofFloat(viewToAnimate, "translationY", 0, endY);
		animation1.setDuration(300);
		// Starts only after the set ends and moves 20 px further, so the view settles at endY +
		// 20; for example, endY = 100 leaves translationY at 120.
		final ObjectAnimator animation2 = ObjectAnimator.ofFloat(viewToAnimate, "translationY", endY, endY + 20f);
		animation2.setDuration(100);
		final ObjectAnimator animation3 = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0.0f, 1.0f);
		animation3.setDuration(300);
		animatorSet1.play(animation1).with(animation3);
		animatorSet1.setDuration(300);
		animatorSet1.start();
		// The listener is added after start() but still sees the end, because the set finishes on
		// a later frame.
		animatorSet1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				animation2.start();
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
	}

	public static void fadeOut(final View viewToAnimate) {
		if (viewToAnimate == null)
			return;
		// A view animation, so touch handling and the alpha property are unchanged; only the
		// drawing stays transparent, through fillAfter.
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);

		viewToAnimate.startAnimation(animation);
	}

	public static void fadeOutAndHide(final View viewToAnimate) {
		if (viewToAnimate == null)
			return;
		// Unlike fadeOut, this changes the real alpha property, so the view keeps alpha 0 after it
		// is hidden until something sets it back.
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 1, 0);
		animator.setDuration(250 + 30);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				// Animator also calls onAnimationEnd after a cancel, so a cancelled fade still
				// hides the view.
				viewToAnimate.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
		animator.start();
	}

	public static void fadeInAndShow(final View viewToAnimate) {
		if (viewToAnimate == null)
			return;
		// The alpha goes from 0 to 1 over 280 ms, but visibility becomes VISIBLE only in
		// onAnimationEnd, after the fade has finished.
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0, 1);
		animator.setDuration(250 + 30);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				viewToAnimate.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
		animator.start();
	}

	public static ObjectAnimator startInfiniteRotation(final View view) {
		// Ending at 359 rather than 360 keeps the frame before a restart from matching the
		// 0-degree frame after it; the linear interpolator gives a steady speed of one turn per 2
		// s.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 359);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(2000);
		animator.start();
		// The animator is returned because it repeats forever; the caller must cancel it to stop
		// the rotation.
		return animator;
	}

	public static void rotateTo180(final View view) {
		// Always starts from 0, so a view already at 180 jumps back to 0 before turning again.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
		animator.setDuration(250 + 30);
		animator.start();
	}

	public static void rotateBackFrom135(final View view) {
		// Pivots at the view's center (0.5 of its own width and height); fillAfter holds the drawn
		// angle at 0, while the rotation property is never touched.
		RotateAnimation animation = new RotateAnimation(135, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);

		view.startAnimation(animation);
	}

	public static void rotateTo135(final View view) {
		// Counterpart of rotateBackFrom135 with the same center pivot; the view stays drawn at 135
		// degrees until another view animation replaces this one.
		RotateAnimation animation = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);

		view.startAnimation(animation);
	}

	public static void slideOutAndHide(final View viewToAnimate, final float endY) {
		final AnimatorSet animatorSet1 = new AnimatorSet();
		// Moves from endY back to 0 while fading out, the reverse of the first step of
		// slideInWithBounce; a view left at endY + 20 by that method first jumps to endY.
		final ObjectAnimator animation1 = ObjectAnimator.ofFloat(viewToAnimate, "translationY", endY, 0);
		animation1.setDuration(300);
		final ObjectAnimator animation2 = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 1.0f, 0.0f);
		animation2.setDuration(300);
		animatorSet1.play(animation1).with(animation2);
		animatorSet1.setDuration(300);
		animatorSet1.start();
		animatorSet1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				viewToAnimate.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
	}

	/**
	 * Holds the set built by the latest pressShrink call; each call replaces it, so only the most
	 * recent view is animated by startScaleUp.
	 */
	private static AnimatorSet scaleDownSet;

	public static void pressShrink(final View view) {
		scaleDownSet = new AnimatorSet();
		ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.97f);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.97f);
		ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float s = (Float) animation.getAnimatedValue();
				// Maps scale to alpha so the 3% shrink dims the view to 85%: s = 0.97 gives 1 -
				// 0.03 * 5 = 0.85. Both X and Y animators call this listener, so alpha is set
				// twice per frame with the same value.
				view.setAlpha(1.0f - (1.0f - s) * 5f);
			}
		};
		animationX.addUpdateListener(listener);
		animationY.addUpdateListener(listener);
		// Only builds the set; nothing plays until startScaleUp is called.
		scaleDownSet.setDuration(400).playTogether(animationX, animationY);
	}

	private static AnimatorSet scaleUpSet;

	public static void pressGrow(final View view) {
		scaleUpSet = new AnimatorSet();
		ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.03f);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.03f);
		ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float s = (Float) animation.getAnimatedValue();
				// Starts the view at alpha 0.85 and restores it as it grows: s = 1.0 gives 0.85,
				// and s = 1.03 gives 0.85 + 0.03 * 5 = 1.0.
				view.setAlpha(0.85f + (s - 1f) * 5f);
			}
		};
		animationX.addUpdateListener(listener);
		animationY.addUpdateListener(listener);
		scaleUpSet.setDuration(400).playTogether(animationX, animationY);
	}

	public static void startScaleUp() {
		// Starts the set from pressShrink; it throws NullPointerException if pressShrink has never
		// run.
		scaleDownSet.start();
	}

	public static void startScaleDown() {
		// Starts the set from pressGrow, which must have run first, or scaleUpSet is still null.
		scaleUpSet.start();
	}

	public static void fadeOutInvisible(final View viewToAnimate) {
		if (viewToAnimate == null)
			return;
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(600);
		// No fillAfter here, so the view would draw opaque again after 600 ms; the end listener
		// hides it with INVISIBLE, which keeps its layout space.
		viewToAnimate.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewToAnimate.setVisibility(View.INVISIBLE);
			}
		});
	}

	@SuppressLint("NewApi")
	public static void spinWithVisibility(final View viewToAnimate, final View target, int repeatCount) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, "rotation", 0, 359);
		animator.setDuration(1000);
		// repeatCount counts extra turns, so the spin lasts 1000 * (repeatCount + 1) ms; for
		// example, 2 gives three turns in 3 s. With ValueAnimator.INFINITE, target is hidden only
		// if the animator is cancelled.
		animator.setRepeatCount(repeatCount);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				target.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
		animator.start();
	}

	public static void slideAwayFromView(Context context, final LinearLayout input, TextView anchor, final EditText input2) {
		if(context == null || input == null)
			return;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Distance that moves the anchor's left edge to 29 dp from the screen's left edge; for
		// example, an anchor at x = 300 px with 29 dp = 87 px gives space = 213, and translating
		// by -213 lands it at 87 px.
		int space = location[0] - CommonUtils.dpToPx(context, 29f);
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, -space, 0f, 0f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
		// Passing true makes the translation and the fade to 0.2 share one interpolator and the
		// 120 ms duration; without fillAfter the anchor snaps back when the set ends.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(120);
		anchor.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				input.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the anchor has slid, input2 gets the keyboard and the input row is hidden
				// again.
				CommonUtils.showKeyboard(input2);
				input.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Implemented by callers of playStretchTopAnimation, which calls it when the stretch animation
	 * ends.
	 */
	public interface AnimationEndCallback {
		/**
		 * 动画结束后，通知调用
		 */
		void onAnimationFinished();
	}

	public static void playStretchTopAnimation(Context context, final View targetView, final AnimationEndCallback animCallback) {
		if (targetView == null)
			return;

		// The motion comes from the anim_stretch_top resource; this method only adds visibility
		// and the end callback.
		Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_top);
		targetView.setAnimation(translateAnimation);
		targetView.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The view is made VISIBLE on the first frame, so it can stay hidden until the
				// animation runs.
				targetView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animCallback.onAnimationFinished();
			}
		});
	}
	
	public static void startRotateAnim(Context context, View view) {
		try {
			Animation mRotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
			LinearInterpolator lin = new LinearInterpolator();
			// Replaces whatever interpolator the rotate_anim resource defines, so each turn runs
			// at a constant speed.
			mRotateAnim.setInterpolator(lin);
			view.startAnimation(mRotateAnim);
		} catch (Exception e) {
			// Any failure, such as a null view, is printed and ignored, so the caller never sees
			// an exception.
			e.printStackTrace();
		}
	}

	public static void animateSelection(final View v, final boolean selected) {
		if (v == null) {
			return;
		}
		final AnimatorSet animatorSet = new AnimatorSet();
		// The start values are fixed, so selecting always begins from scale 1.0 and alpha 1.0, and
		// deselecting from 1.2 and 0.4, whatever the view currently shows.
		final ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(v, "scaleX",
				selected ? 1.0f : 1.2f, selected ? 1.2f : 1.0f);
		final ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(v, "scaleY",
				selected ? 1.0f : 1.2f, selected ? 1.2f : 1.0f);
		final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(v, "alpha",
				selected ? 1.0f : 0.4f, selected ? 0.4f : 1.0f);

		animatorSet.play(animatorScaleX).with(animatorScaleY).with(animatorAlpha);
		// Selecting grows and dims the view over 200 ms; deselecting restores it twice as fast, in
		// 100 ms.
		animatorSet.setDuration(selected ? 200 : 100);
		animatorSet.start();
	}
	
	/**
	 * 下滑透明
	 */
	public static void slideDownFade(final View v, int y) {
		if (null == v)
			return;
		AnimationSet set = new AnimationSet(true);
		// Moves the view down by y pixels while fading from 0.3 to full opacity over 800 ms; at
		// the end it becomes INVISIBLE, so it ends fully opaque and then disappears rather than
		// fading away.
		TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, y);
		AlphaAnimation alphaAnim = new AlphaAnimation(.3f, 1.0f);
		set.addAnimation(transAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(800);
		v.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.INVISIBLE);
			}
		});
	}
	
}
