// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: what a MagicIndicator shows and follows the pager with.
package com.ixvavel.sixninexiu.lib.magicindicator;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
