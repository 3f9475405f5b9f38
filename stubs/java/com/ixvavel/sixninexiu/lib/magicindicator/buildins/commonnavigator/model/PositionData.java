// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: where a title and its content lie in the navigator.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }
}
