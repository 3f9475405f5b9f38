/*
 * A ViewPager that can only be built from code, since its one constructor takes just a Context,
 * and it handles touches exactly as ViewPager does.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class BannerPager extends ViewPager {
    public BannerPager(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
