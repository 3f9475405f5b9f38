/*
 * Decodes bitmaps from resources or streams and scales them, either to an exact size or
 * proportionally so that the longer side fits a limit.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** 位图的读取与缩放。 */
public class BitmapHelper {

    public static Bitmap fromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap fromStream(Context context, InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // A null bitmap or a target size of zero or less returns the input unchanged, because
        // createScaledBitmap rejects such sizes.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 长边缩到 maxSide 以内（按比例）；本来就不大时原样返回。 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSide) {
            return bitmap;
        }
        // 4000x3000 with maxSide 1000 gives a scale of 0.25 and a 1000x750 result; Math.max(1,
        // ...) keeps a thin side from rounding to 0, so 5000x2 becomes 1000x1.
        float scale = (float) maxSide / longSide;
        return resize(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static Bitmap limitSize(Bitmap bitmap, int maxSide) {
        return scaleBitmap(bitmap, maxSide);
    }
}
