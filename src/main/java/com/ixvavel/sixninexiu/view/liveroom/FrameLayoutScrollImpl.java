/*
 * A FrameLayout that tells the root layout it is scrolling whenever it is visible. While a
 * registered instance is shown, vertical moves are not handed to the list.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameLayoutScrollImpl extends FrameLayout implements Scrollable {

    public FrameLayoutScrollImpl(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrolling() {
        // INVISIBLE and GONE both count as not scrolling.
        return getVisibility() == VISIBLE;
    }

}
