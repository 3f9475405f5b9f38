/*
 * Fades a view in or out by animating its alpha over 280 ms. fadeInState and fadeOutState hold 1
 * while that direction runs and 0 otherwise. A call in one direction cancels a running animation
 * in the other before starting.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewFader {

  /**
   * Kept so the opposite call can cancel them; each accepted call creates a new animator.
   */
  ObjectAnimator fadeInAnimator, fadeOutAnimator;
  public int fadeInState = 0;
  public int fadeOutState = 0;

  public void fadeOut(final View view) {
    if (view != null) {
      // Skipped while a fade-out runs or when the view is already GONE. The alpha always starts
      // from 1, whatever its current value.
      if (fadeOutState != 1 && view.getVisibility() != View.GONE) {
        if (fadeInState == 1) {
          fadeInAnimator.cancel();
          fadeInState = 0;
        }
        fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setDuration(280);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Animator.cancel also calls onAnimationEnd, so a fade-out cancelled by fadeIn passes
            // through here and sets GONE. The fade-in's start callback then makes the view VISIBLE
            // again.
            view.setVisibility(View.GONE);
            fadeOutState = 0;
          }

          @Override
          public void onAnimationCancel(Animator animation) {
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }
        });
        fadeOutAnimator.start();
        fadeOutState = 1;
        return;
      }
    }
  }

  public void fadeIn(final View view) {
    if (view != null) {
      // Skipped while a fade-in runs or when the view is already VISIBLE with no fade-out running.
      // A view left VISIBLE at alpha 0 cannot be faded in this way.
      if (fadeInState != 1 && (fadeOutState == 1 || view.getVisibility() != View.VISIBLE)) {
        if (fadeOutState == 1) {
          fadeOutAnimator.cancel();
          fadeOutState = 0;
        }
        // Starts from alpha 0 even when a cancelled fade-out left the view partly visible, so the
        // view can jump before fading in.
        fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        fadeInAnimator.setDuration(280);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.VISIBLE);
            fadeInState = 0;
          }

          @Override
          public void onAnimationCancel(Animator animation) {
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }
        });
        fadeInAnimator.start();
        fadeInState = 1;
        return;
      }
    }
  }
}
