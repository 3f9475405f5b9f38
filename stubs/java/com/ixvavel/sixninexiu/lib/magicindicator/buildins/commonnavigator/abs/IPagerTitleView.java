// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: a title that reacts to its page being selected or left.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
