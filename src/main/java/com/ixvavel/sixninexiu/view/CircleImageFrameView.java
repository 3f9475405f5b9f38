package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/**
 * Round avatar inside a coloured ring, as the PK and seat heads show it; the ring colour marks the
 * side or seat.
 */
public class CircleImageFrameView extends CircularImageView {

    public CircleImageFrameView(Context context) {
        this(context, null);
    }

    public CircleImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBorderWidth((int) (2 * context.getResources().getDisplayMetrics().density));
    }
}
