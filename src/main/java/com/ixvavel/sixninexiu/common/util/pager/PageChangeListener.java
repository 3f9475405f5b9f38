/*
 * Gives ViewPager.OnPageChangeListener empty bodies for all three callbacks, so a subclass
 * overrides only the ones it needs. The class is abstract yet declares no abstract method.
 */
package com.ixvavel.sixninexiu.common.util.pager;

import androidx.viewpager.widget.ViewPager;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {


    /**
     * @param i 被选中页的页码
     */
    @Override
    public void onPageSelected(int position) {
    }

    /**
     * @param i 滑动状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
