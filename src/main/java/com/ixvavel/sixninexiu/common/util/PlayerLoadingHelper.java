/*
 * Inflates the player loading layout into a ViewStub at construction and drives an endless
 * horizontal sweep of its paint image. Status "1" shows the paint image and the loading icon; any
 * other status hides the paint image and shows the other status icon. The animator is built at
 * construction, started by startAnimation and dropped by stopAnimation, after which startAnimation
 * builds a new one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;

public class PlayerLoadingHelper {

    // Views
    private ViewStub viewStub;
    private Context context;

    private View loadingView;
    private ImageView loadingPaintView;
    private ImageView statusImage;

    // Animator
    private ObjectAnimator translateAnimator;

    // Status
    private String status = "";

    public PlayerLoadingHelper(Fragment fragment, ViewStub viewStub, String status) {
        // The context is read once here and reused by setupAnimator to convert the sweep distance
        // from dp.
        context = fragment.getContext();
        this.viewStub = viewStub;
        this.status = status;
        if (loadingView == null) {
            viewStub.setLayoutResource(R.layout.live_room_playerloading);
            // inflate swaps the stub for the layout in its parent, so one ViewStub can back only
            // one helper.
            loadingView = viewStub.inflate();
            initViews();
        }
    }

    private void initViews() {
        loadingPaintView = loadingView.findViewById(R.id.playloading_paint);
        statusImage = loadingView.findViewById(R.id.play_status);
        // Only the exact string "1" counts as loading; null or any other value takes the second
        // branch.
        if ("1".equals(status)) {
            loadingPaintView.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.play_status_loading);
        } else {
            loadingPaintView.setVisibility(View.INVISIBLE);
            statusImage.setImageResource(R.drawable.play_status_no);
        }
        setupAnimator();
    }

    private void setupAnimator() {
        LinearInterpolator interpolator = new LinearInterpolator();
        // The sweep goes from 0 to 165 dp in pixels, so at density 2 the image travels 330 px,
        // linearly over 3000 ms, and then starts again from 0.
        translateAnimator = ObjectAnimator.ofFloat(loadingPaintView, "translationX", 0f, CommonUtils.dpToPx(context, 165f));
        translateAnimator.setDuration(3000);
        translateAnimator.setInterpolator(interpolator);
        // At 3000 ms per run, this repeat count keeps the sweep going for as long as the view is
        // shown.
        translateAnimator.setRepeatCount(Integer.MAX_VALUE);
    }

    public void startAnimation() {
        if (translateAnimator != null) {
            // start is called only when the animator is not running, so repeated calls do not
            // reset the sweep to 0.
            if (!translateAnimator.isRunning()) {
                translateAnimator.start();
            }
        } else {
            setupAnimator();
            translateAnimator.start();
        }
    }

    public void stopAnimation() {
        if (null != translateAnimator) {
            translateAnimator.cancel();
            // With the field cleared, the next startAnimation builds a new animator instead of
            // resuming this one.
            translateAnimator = null;
        }
    }
}
