package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城、个人主页的标签栏: 与发现页的标签栏相同, 颜色以 setTabTextColors 设置。
 */
public class PagerTipsTabStrip extends DiscoveryPagerTipsTabSrip {

    public PagerTipsTabStrip(Context context) {
        super(context);
    }

    public PagerTipsTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gap = Math.round(14 * context.getResources().getDisplayMetrics().density); // the titles apart, until a caller sets its own
        setTabPadding(gap, 0, gap);
    }

    /** Colour resources of the selected and the other titles. */
    public void setTabTextColors(int selectedColorRes, int normalColorRes) {
        setTextColors(selectedColorRes, normalColorRes);
    }
}
