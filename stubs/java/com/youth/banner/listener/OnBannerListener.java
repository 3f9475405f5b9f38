// Stands in for the youth5201314 banner 1.x (com.youth.banner), not served by a registry: page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
