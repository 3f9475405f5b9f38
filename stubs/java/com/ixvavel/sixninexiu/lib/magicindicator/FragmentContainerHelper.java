// Stands in for MagicIndicator (hackware1993, repackaged here), not served by a registry: drives indicators from page selections made without a ViewPager, sliding from the old page to the new one.
package com.ixvavel.sixninexiu.lib.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> magicIndicators = new ArrayList<>();
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator... magicIndicators) {
        this.magicIndicators.addAll(Arrays.asList(magicIndicators));
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        magicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (smooth) {
            if (scrollAnimator == null || !scrollAnimator.isRunning()) {
                dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }
            dispatchPageSelected(selectedIndex);
            float currentPositionOffsetSum = lastSelectedIndex;
            if (scrollAnimator != null) {
                currentPositionOffsetSum = (float) scrollAnimator.getAnimatedValue();
                scrollAnimator.cancel();
            }
            scrollAnimator = ValueAnimator.ofFloat(currentPositionOffsetSum, selectedIndex);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float positionOffsetSum = (float) animation.getAnimatedValue();
                    int position = (int) positionOffsetSum;
                    float positionOffset = positionOffsetSum - position;
                    if (positionOffsetSum < 0) {
                        position = position - 1;
                        positionOffset = 1.0f + positionOffset;
                    }
                    dispatchPageScrolled(position, positionOffset, 0);
                }
            });
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    scrollAnimator = null;
                }
            });
            scrollAnimator.setInterpolator(interpolator);
            scrollAnimator.setDuration(duration);
            scrollAnimator.start();
        } else {
            dispatchPageSelected(selectedIndex);
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                dispatchPageScrolled(lastSelectedIndex, 0.0f, 0);
            }
            dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            dispatchPageScrolled(selectedIndex, 0.0f, 0);
        }
        lastSelectedIndex = selectedIndex;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    private void dispatchPageSelected(int pageIndex) {
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageSelected(pageIndex);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
