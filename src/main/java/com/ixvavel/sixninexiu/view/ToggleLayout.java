/*
 * Layout that acts as a sliding switch: after the first layout pass it measures its own width, its
 * first child and its left padding to get two slide offsets. switchState flips the checked flag
 * and animates the first child's translationX between those offsets over 150 ms, then mirrors the
 * flag into the selected state when the slide ends. Only the attribute-set constructor registers
 * the measurement, so with the other two constructors both offsets stay 0.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class ToggleLayout extends LinearLayout implements Checkable {

    /**
     * Read by the animation end listener, so selected follows whatever the flag is when the slide
     * finishes.
     */
    private boolean checked = false;
    private int layoutWidth;
    private int childWidth = 0;
    private int paddingStart = 0;
    private int checkedOffset = 0;
    private int uncheckedOffset = 0;

    public ToggleLayout(Context context) {
        super(context);
    }

    public ToggleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        measureOffsets();
    }

    public ToggleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
  
    }

    private void measureOffsets() {
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                layoutWidth = ToggleLayout.this.getWidth();

                if (ToggleLayout.this.getChildCount() > 0) {
                    View imageView = ToggleLayout.this.getChildAt(0);

                    childWidth = imageView.getWidth();
                }

                paddingStart = ToggleLayout.this.getPaddingLeft();

                checkedOffset = paddingStart;
                // Width 200, child 60, left padding 10 gives checkedOffset 10 and uncheckedOffset
                // 200 - 60 - 20 = 120.
                uncheckedOffset = layoutWidth - childWidth - paddingStart * 2;

                ViewTreeObserver obs = getViewTreeObserver();
                // Removed after the first callback, so the offsets are measured once and not
                // updated if the size changes later.
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    public  void animateTranslation(View view, int start, int end) {
      	ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX",
                  start, end); 
	  	  anim.setDuration(150); 
	  	  anim.start(); // 启动动画
	  	  
	 	Animator.AnimatorListener listener = new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Selected is updated only after the slide ends, so selector drawables change once
				// the knob stops moving.
				setSelected(checked);
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		};
		
		anim.addListener(listener);
    }

    /**
     * Empty body, so calling the Checkable toggle, including the call from switchState, changes
     * nothing.
     */
    @Override
    public void toggle() {

    }

    public void switchState() {
        this.checked = !checked;

        if (this.getChildCount() > 0) {
            View child = this.getChildAt(0);

            // Once checked, the child slides from checkedOffset to uncheckedOffset; when unchecked
            // again it slides back to 0, not to checkedOffset.
            if (checked) {
                animateTranslation(child, checkedOffset, uncheckedOffset);
            } else {
                animateTranslation(child, uncheckedOffset, 0);
            }
        }

        toggle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Only stores the flag; it doesn't move the child or change the selected state.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
