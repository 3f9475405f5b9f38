// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: the mark under the selected title.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
