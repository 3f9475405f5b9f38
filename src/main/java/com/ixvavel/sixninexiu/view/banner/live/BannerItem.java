/*
 * Every banner entry exposes a type code that the adapter switches on.
 */
package com.ixvavel.sixninexiu.view.banner.live;

public interface BannerItem {

    /**
     * 获取item类型
     *
     * @return
     */
    int getType();
}
