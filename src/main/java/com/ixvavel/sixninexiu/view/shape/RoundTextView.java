/*
 * Gives a text view a rounded solid background through its inner Delegate, which owns one
 * GradientDrawable reused across colour changes.
 */
package com.ixvavel.sixninexiu.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background whose colour its delegate sets.
 */
public class RoundTextView extends AppCompatTextView {

    private final Delegate delegate = new Delegate();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public class Delegate {
        private final GradientDrawable background = new GradientDrawable();

        public void setBackgroundColor(int color) {
            background.setColor(color);
            // The corner radius is 8 dp in pixels, e.g. 24 on a density 3 screen; each call
            // reapplies it to the same drawable.
            background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
            setBackground(background);
        }
    }
}
