/*
 * Shows a bitmap through two matrices. baseMatrix, rebuilt on every layout and every new bitmap,
 * fits the rotated bitmap into the view. suppMatrix holds the user's zoom and pan on top of it.
 * Every change recomposes both into displayMatrix and passes that to the view, and center then
 * moves the image so it is centred where smaller than the view and covers the edges where larger.
 * Zoom is capped by maxZoom, worked out from bitmap and view size, and animated zoom steps run on
 * the main-thread handler.
 */
package com.welretia.picture.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its bitmap in the view (base matrix) and lets it be zoomed and panned on
 * top of that (supplementary matrix), keeping the image centred where it is smaller than the view.
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {
    private static final float SCALE_RATE = 1.25f;

    protected Matrix baseMatrix = new Matrix();
    /**
     * Scale 1 here means the fitted size; getScale reads it from this matrix alone.
     */
    protected Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array shared by getScale and zoomOut, so both belong on the UI thread.
     */
    private final float[] matrixValues = new float[9];
    protected final RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 until the first layout; calculateMaxZoom returns 1 while either is not positive.
     */
    int thisWidth = -1;
    int thisHeight = -1;
    float maxZoom;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored before maxZoom is computed, since calculateMaxZoom reads these
        // fields.
        thisWidth = right - left;
        thisHeight = bottom - top;
        if (bitmapDisplayed.getBitmap() != null) {
            getProperBaseMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
            maxZoom = calculateMaxZoom();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageRotateBitmapResetBase(new RotateBitmap(bitmap, 0), true);
    }

    public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetSupp) {
        super.setImageBitmap(bitmap.getBitmap());
        bitmapDisplayed.setBitmap(bitmap.getBitmap());
        bitmapDisplayed.setRotation(bitmap.getRotation());
        // Before layout the width is 0, so the base is reset here and rebuilt by onLayout once the
        // size is known.
        if (bitmap.getBitmap() != null && getWidth() > 0) {
            getProperBaseMatrix(bitmap, baseMatrix);
        } else {
            baseMatrix.reset();
        }
        // With resetSupp false the user's zoom and pan carry over to the new bitmap.
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxZoom = calculateMaxZoom();
    }

    /** Scale of the supplementary matrix: 1 is the fitted size. */
    protected float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    protected Matrix getImageViewMatrix() {
        // The same matrix object is refilled on each call, so a caller must not keep it across
        // calls.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** Fits the bitmap inside the view at most 3x enlarged, centred. */
    private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        matrix.reset();
        // A zero-size bitmap leaves the identity matrix instead of dividing by zero.
        if (w == 0 || h == 0) {
            return;
        }
        // The smaller of the two fit ratios, each capped at 3: a 100x100 bitmap in a 1080x1920
        // view gets 3, not 10.8, and is offset by 390 and 810 to sit centred.
        float scale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
        // The bitmap is rotated first, so w and h, which are its rotated sizes, match what gets
        // scaled.
        matrix.postConcat(bitmap.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    private float calculateMaxZoom() {
        if (bitmapDisplayed.getBitmap() == null || thisWidth <= 0 || thisHeight <= 0) {
            return 1f;
        }
        float fw = (float) bitmapDisplayed.getWidth() / thisWidth;
        float fh = (float) bitmapDisplayed.getHeight() / thisHeight;
        // Four times the larger bitmap-to-view ratio: a 2000x1000 bitmap in a 1000x1000 view
        // allows 8, a 500x500 one allows 2.
        return Math.max(fw, fh) * 4;
    }

    /** Moves the image back so it fills the view or sits in its middle, on the given axes. */
    protected void center(boolean horizontal, boolean vertical) {
        if (bitmapDisplayed.getBitmap() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            // Smaller than the view: centre it, e.g. a 500 px tall image with top 100 in a 1000 px
            // view moves down by 150. Larger: close any gap at the top or the bottom.
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Requests above maxZoom are clamped, and the scale is applied as a ratio of the current
        // one about the given point.
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Recentring after each zoom keeps a shrinking image from drifting off-centre or leaving
        // gaps.
        center(true, true);
    }

    /** Zooms step by step over durationMs towards scale about the given point. */
    protected void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        // Linear in time: each frame zooms to the start scale plus rate times elapsed ms, and
        // elapsed is capped at the duration so the last frame lands on the target.
        final float incrementPerMs = (scale - getScale()) / durationMs;
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(durationMs, now - startTime);
                zoomTo(oldScale + (incrementPerMs * currentMs), centerX, centerY);
                if (currentMs < durationMs) {
                    // Reposts itself on the main looper until the full duration has passed.
                    handler.post(this);
                }
            }
        });
    }

    protected void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomIn() {
        // Grows by 1.25 about the view centre; nothing happens once the scale has reached maxZoom,
        // or when there is no bitmap.
        if (getScale() >= maxZoom || bitmapDisplayed.getBitmap() == null) {
            return;
        }
        suppMatrix.postScale(SCALE_RATE, SCALE_RATE, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomOut() {
        if (bitmapDisplayed.getBitmap() == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The step is tried on a copy first: if it would take the scale below 1, e.g. 1.1 / 1.25 =
        // 0.88, the supplementary matrix is reset to plain scale 1 instead, which also drops any
        // pan.
        Matrix tmp = new Matrix(suppMatrix);
        tmp.postScale(1f / SCALE_RATE, 1f / SCALE_RATE, cx, cy);
        tmp.getValues(matrixValues);
        if (matrixValues[Matrix.MSCALE_X] < 1) {
            suppMatrix.setScale(1, 1, cx, cy);
        } else {
            suppMatrix.postScale(1f / SCALE_RATE, 1f / SCALE_RATE, cx, cy);
        }
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    public void postTranslate(float dx, float dy) {
        // Only changes the matrix; callers must apply it with setImageMatrix, as panBy and center
        // do.
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
