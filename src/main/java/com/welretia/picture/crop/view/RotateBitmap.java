/*
 * Pairs a bitmap with a rotation and reports width, height and a matrix for the bitmap as it
 * appears after that rotation, which ImageViewTouchBase fits into its view.
 */
package com.welretia.picture.crop.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (a multiple of 90 degrees) it is shown at.
 */
public class RotateBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced modulo 360 here, e.g. 450 becomes 90; setRotation stores its value as given.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Rotation about the bitmap's centre that leaves its top-left corner at the origin. */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        // A null bitmap or zero rotation gives the identity matrix.
        if (bitmap != null && rotation != 0) {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    public boolean isOrientationChanged() {
        // True for odd quarter turns: 90 and 270 give 1 and 3, 180 gives 2.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        // At a quarter turn the bitmap's height becomes the shown width, and getHeight swaps the
        // same way.
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
