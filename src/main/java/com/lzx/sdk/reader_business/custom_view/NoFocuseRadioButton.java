package com.lzx.sdk.reader_business.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A check mark inside a list row: it takes no focus and no clicks, so a tap goes to the row, which
 * sets its state.
 */
public class NoFocuseRadioButton extends AppCompatRadioButton {

    public NoFocuseRadioButton(Context context) {
        this(context, null);
    }

    public NoFocuseRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClickable(false);
    }
}
