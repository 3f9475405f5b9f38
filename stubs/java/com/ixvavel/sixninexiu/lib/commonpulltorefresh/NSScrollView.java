// Stands in for the repackaged pull-to-refresh library's NSScrollView: the scroll view of the dynamic detail page, a plain ScrollView.
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NSScrollView extends ScrollView {
    public NSScrollView(Context context) {
        super(context);
    }

    public NSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
