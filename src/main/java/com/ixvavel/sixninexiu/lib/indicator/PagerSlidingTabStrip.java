package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip;

/**
 * The pager tab strip under its library name: the app's tab strip, plus the underline colour and
 * the expand-to-fill switch the callers set.
 */
public class PagerSlidingTabStrip extends DiscoveryPagerTipsTabSrip {

    private int underlineColor;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    /** Tabs share the strip's width equally when true. */
    public void setShouldExpand(boolean shouldExpand) {
        setTabMode(shouldExpand ? 0 : 1);
    }
}
