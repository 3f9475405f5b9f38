package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells its KeyboardListener when the soft keyboard resizes it: shrinking by
 * more than a quarter of its height is the keyboard showing, growing back is it hiding, and any
 * other height change is a size change.
 */
public class ResizeLayout extends RelativeLayout {
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();

        void onKeyboardSizeChanged(int keyboardHeight);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.onKeyboardShown(oldh - h);
        } else if (h - oldh > h / 4) {
            listener.onKeyboardHidden();
        } else {
            listener.onKeyboardSizeChanged(Math.abs(oldh - h));
        }
    }
}
