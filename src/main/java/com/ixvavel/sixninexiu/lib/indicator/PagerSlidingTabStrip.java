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
    private boolean shouldExpand;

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
        this.shouldExpand = shouldExpand;
        for (int i = 0; i < getTabCount(); i++) {
            android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) getTabView(i).getLayoutParams();
            lp.width = shouldExpand ? 0 : android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = shouldExpand ? 1 : 0;
            getTabView(i).setLayoutParams(lp);
        }
    }

    @Override
    public void setTitles(String[] titles) {
        super.setTitles(titles);
        if (shouldExpand) {
            setShouldExpand(true);
        }
    }
}
