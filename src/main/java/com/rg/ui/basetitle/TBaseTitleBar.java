/*
 * Builds a fixed-height bar in code: two text-only RadioButtons pinned to the left and right edges
 * and a 17 sp title centred on the whole bar. Callers reach the three views through the getters to
 * set text, icons and clicks.
 */
package com.rg.ui.basetitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A page's title bar: a left and a right button around a centred title. */
public class TBaseTitleBar extends RelativeLayout {
    private final RadioButton leftBtn;
    private final RadioButton rightBtn;
    private final TextView centerBtn;

    public TBaseTitleBar(Context context) {
        this(context, null);
    }

    public TBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, e.g. 144 px at a density of 3, used as every child's height.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        leftBtn = button(context);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftBtn, left);
        centerBtn = new TextView(context);
        centerBtn.setTextSize(17);
        centerBtn.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centred on the bar itself, not between the buttons, so a long title can run under them.
        center.addRule(CENTER_IN_PARENT);
        addView(centerBtn, center);
        rightBtn = button(context);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightBtn, right);
    }

    private static RadioButton button(Context context) {
        RadioButton button = new RadioButton(context);
        // Removing the radio circle leaves just the text and any drawables the caller sets.
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        // 12 dp of side padding, 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    public RadioButton getLeftBtn() {
        return leftBtn;
    }

    public RadioButton getRightBtn() {
        return rightBtn;
    }

    public TextView getCenterBtn() {
        return centerBtn;
    }

    public void setTitleText(CharSequence title) {
        centerBtn.setText(title);
    }

    public void setTitleText(int titleId) {
        centerBtn.setText(titleId);
    }

    /** The bar's background, a colour or drawable resource. */
    public void setBackgroundDrawable(int resId) {
        // Passes straight to setBackgroundResource, so either a colour or a drawable resource id
        // works.
        setBackgroundResource(resId);
    }

    public void setBackgroundColorRes(int colorId) {
        setBackgroundColor(getResources().getColor(colorId));
    }

    public void setVisible(boolean visible) {
        // Hidden means GONE, so the bar gives its height back to the layout around it.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
