// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: a title that tells where its text lies.
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
