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
    }

    /** Colour resources of the selected and the other titles. */
    public void setTabTextColors(int selectedColorRes, int normalColorRes) {
        setTextColors(selectedColorRes, normalColorRes);
    }
}
