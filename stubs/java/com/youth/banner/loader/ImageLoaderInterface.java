// Stands in for the youth5201314 banner 1.x (com.youth.banner), not served by a registry: how a page view is made and filled.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
