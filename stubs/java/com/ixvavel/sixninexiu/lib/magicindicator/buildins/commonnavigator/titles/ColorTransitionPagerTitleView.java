// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: a text title whose colour blends between normal and selected as the pager moves.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    /** The colour fraction of the way from start to end, channel by channel. */
    static int blend(float fraction, int start, int end) {
        int a = blendChannel(fraction, start >>> 24, end >>> 24);
        int r = blendChannel(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = blendChannel(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = blendChannel(fraction, start & 0xff, end & 0xff);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int blendChannel(float fraction, int start, int end) {
        return start + (int) (fraction * (end - start));
    }
}
