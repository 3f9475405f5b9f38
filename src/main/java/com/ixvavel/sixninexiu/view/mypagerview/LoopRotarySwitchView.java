package com.ixvavel.sixninexiu.view.mypagerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A carousel of its child views, one in front at a time; a tap brings the next child to the front
 * (after the last comes the first again) and tells the listener.
 */
public class LoopRotarySwitchView extends FrameLayout {
    private LoopSwitchItemSelectedListener listener;
    private int selected;

    public LoopRotarySwitchView(Context context) {
        this(context, null);
    }

    public LoopRotarySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChildCount() > 0) {
                    setSelectItem((selected + 1) % getChildCount());
                }
            }
        });
    }

    public void setOnItemSelectedListener(LoopSwitchItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectItem(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
        if (listener != null && position < getChildCount()) {
            listener.onItemSelected(position, getChildAt(position));
        }
    }
}
