/*
 * A Universal Image Loader displayer that shows a loaded bitmap with rounded corners, inset by a
 * margin. display wraps the bitmap in a RoundedBitmapDrawable, which paints it through a clamped
 * BitmapShader. Whenever the drawable's bounds change, a matrix maps the bitmap's inset rectangle
 * onto the inset bounds, and draw fills that area as a rounded rectangle.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    public static class RoundedBitmapDrawable extends Drawable {

        protected final float radius;
        protected final int margin;

        protected final RectF imageRect;
        protected final BitmapShader shader;
        protected final Paint paint;

        protected final RectF boundsRect = new RectF();

        public RoundedBitmapDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            radius = cornerRadius;
            this.margin = margin;

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // The source area excludes the margin on every side; for example, a 200x100 bitmap
            // with margin 10 gives (10,10)-(190,90).
            imageRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        public void draw(Canvas canvas) {
            // boundsRect stays empty until the first bounds change, so nothing is drawn before
            // then.
            canvas.drawRoundRect(boundsRect, radius, radius, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // For example, 100x100 bounds with margin 10 give (10,10)-(90,90); FILL scales each
            // axis on its own, so the bitmap's aspect ratio is not kept.
            boundsRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(imageRect, boundsRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners and margin are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    protected final int cornerRadius;
    protected final int margin;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        // Uses no margin, so the rounded image fills the whole bounds.
        this(cornerRadiusPixels, 0);
    }

    public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        this.cornerRadius = cornerRadiusPixels;
        this.margin = marginPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted; any other target throws before a drawable is
        // built.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new RoundedBitmapDrawable(bitmap, cornerRadius, margin));
    }

}
