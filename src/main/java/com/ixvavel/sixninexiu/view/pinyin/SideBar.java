/*
 * Extends the quick-index bar to pass each selected letter to a listener and to mirror it in an
 * optional text view. That view is hidden at first and visible only while the touch state is true.
 */
package com.ixvavel.sixninexiu.view.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.view.QuickIndexbarView;

/**
 * The A-Z bar beside the friend list: reports the touched letter and shows it in the given text
 * view while the bar is touched.
 */
public class SideBar extends QuickIndexbarView {

    private TextView textView;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        // Hidden until a touch begins; a null argument throws here.
        textView.setVisibility(View.INVISIBLE);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setmTouchIndexListener(new TouchIndexListener() {
            @Override
            public void onLetterSelected(String letter) {
                // The text view may never be set, so each update checks it; setTextView can be
                // called before or after the listener is set.
                if (textView != null) {
                    textView.setText(letter);
                }
                listener.onTouchingLetterChanged(letter);
            }

            @Override
            public void onTouchStateChanged(boolean state) {
                if (textView != null) {
                    textView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }
}
