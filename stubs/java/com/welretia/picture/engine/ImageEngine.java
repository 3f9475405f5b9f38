// Stand-in for the photo picker library's image engine: how the picker draws a thumbnail.
package com.welretia.picture.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
