/*
 * Scales ViewPager pages by their distance from the centre: 1.0 at the centre, down to 0.85 one
 * page away. Pages on either side are also nudged toward the centre by about 2 px.
 */
package com.ixvavel.sixninexiu.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View view, float position) {
        // Every page at position 1 or less takes this branch, including those further left.
        // Position 0.5 gives 0.925, -1 gives 0.85, and -2 gives 0.7.
        if (position <= MAX_SCALE) {
            float scaleFactor = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE)  + MIN_SCALE;
            view.setScaleX(scaleFactor);
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleY(scaleFactor);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
