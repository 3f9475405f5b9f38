/*
 * Reuses the end compound drawable as a clear button. It is captured once in the constructor and
 * shown only while there is text, which the TextWatcher rechecks on each change. A touch released
 * over its area empties the field. The field keeps the drawable while it is hidden, so
 * updateClearIcon can put it back.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的输入框: 有内容时右侧显示清除图标 (android:drawableRight / drawableEnd), 点击清空。
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the end slot (drawableEnd) in the relative array and the right slot
        // (drawableRight) in the absolute one.
        mClearDrawable = getCompoundDrawablesRelative()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getCompoundDrawables()[2];
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so without these the icon would
            // draw with zero size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Hides the icon at once when the initial text is empty.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = mClearDrawable != null && getText() != null && getText().length() > 0;
        // Keeps the left, top and bottom drawables; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the icon is shown, so mClearDrawable is set. For example, width 300, right
        // padding 10 and icon 24 clear on a release at x > 266.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
