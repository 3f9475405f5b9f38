/*
 * A LinearLayout that tells the root layout it is scrolling whenever it is visible. While a
 * registered instance is shown, vertical moves are not handed to the list.
 */
package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinearLayoutScrollImpl extends LinearLayout implements Scrollable {

    public LinearLayoutScrollImpl(@NonNull Context context) {
        super(context);
    }

    public LinearLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrolling() {
        // INVISIBLE and GONE both count as not scrolling.
        return getVisibility() == VISIBLE;
    }

}
