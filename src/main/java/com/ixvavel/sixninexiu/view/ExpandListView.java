/*
 * Makes a ListView that ignores its parent's height limit. onMeasure replaces the height spec with
 * AT_MOST of a very large size, so ListView measures every row and reports their summed height
 * instead of a scrolling viewport.
 */
package com.ixvavel.sixninexiu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ExpandListView extends ListView {
    public ExpandListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //把所有高度计算好(数值)
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                MeasureSpec.AT_MOST);
        // MeasureSpec keeps the size in its low 30 bits. Integer.MAX_VALUE >> 2 is 536870911,
        // which fits below 1073741823 and leaves the mode bits intact.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
