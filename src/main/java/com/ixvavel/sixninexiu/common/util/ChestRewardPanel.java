/*
 * Shows a coin progress bar with two reward milestones, inflated lazily from the ViewStub given to
 * the constructor. inflate() must run first: updateProgress, reset and playBoxAnim return early
 * while their views are still null. updateProgress maps a coin total onto a bar where 200 coins
 * reach 55 and 600 reach 100. On the first crossing of each mark it shows that milestone's block
 * and star and starts its frame animation. The reached flags latch that state until reset() clears
 * it; hide() and show() only toggle the inflated root.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvavel.sixninexiu.R;

public class ChestRewardPanel {

    private ProgressBar progressBar;
    private ImageView block200View;
    private ImageView block600View;
    private ImageView box200View;
    private ImageView box600View;
    private ImageView score200View;
    private ImageView score600View;

    /**
     * Latches set once a milestone's animation has started, so later updates above the mark don't
     * restart it; only reset() clears them.
     */
    private boolean reached200;
    private boolean reached600;

    private View rootView;
    private ViewStub viewStub;

    private AnimationDrawable chest200Anim;
    private AnimationDrawable chest600Anim;

    private AnimationDrawable box200Anim;
    private AnimationDrawable box600Anim;

    public ChestRewardPanel(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative totals and calls made before inflate() are ignored.
     */
    public void updateProgress(int totalCoins) {
        if (totalCoins < 0) {
            return;
        }

        if (progressBar == null) {
            return;
        }

        // Two linear pieces meet at 55. Above 200 coins, (coins - 200) / 888 * 100 is added to 55,
        // so 600 coins gives 55 + 45 = 100 while 599 gives 55 + 44 = 99, putting the second mark
        // exactly at 600.
        int progress;

        //[0,200]
        //progress:[0,55]
        if (totalCoins <= 200) {
            // Worked: 200 coins gives 200 / 363 * 100 = 55.09, truncated to 55, and 199 gives
            // 54.82, truncated to 54, so the first mark is reached at 200 coins.
            progress = (int) (((double) totalCoins) * 1f / (200 + 163) * 100);
        } else {
        //[201,1088]
        //progress:[55,100]
            progress = 55 + (int) (((double) totalCoins - 200) * 1f / (888) * 100);
        }
        // The animated setProgress overload exists only from API 24; older devices jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }

        // Falling below a mark hides its views and restores the static star image. The reached
        // flags stay set, so climbing back later neither shows nor replays that milestone until
        // reset().
        if(progress < 100) {
            if (block600View.getVisibility() == View.VISIBLE || score600View.getVisibility() == View.VISIBLE) {
                block600View.setVisibility(View.GONE);
                score600View.setVisibility(View.GONE);
                score600View.setImageResource(R.drawable.pic_star_600_1);
            }
            if (progress < 55) {
                if (block200View.getVisibility() == View.VISIBLE || score200View.getVisibility() == View.VISIBLE) {
                    block200View.setVisibility(View.GONE);
                    score200View.setVisibility(View.GONE);
                    score200View.setImageResource(R.drawable.pic_star_200_1);
                }
            }
        }

        if (progress >= 55 && !reached200) {
            block200View.setVisibility(View.VISIBLE);
            score200View.setVisibility(View.VISIBLE);
            score200View.setImageResource(R.drawable.score_200_chests_anim);
            // The cast assumes the resource is a frame animation; it is started right after being
            // set, so it plays from its first frame.
            chest200Anim = (AnimationDrawable) score200View.getDrawable();
            chest200Anim.start();
            reached200 = true;
        }

        if (progress >= 100 && !reached600) {
            block600View.setVisibility(View.VISIBLE);
            score600View.setVisibility(View.VISIBLE);
            score600View.setImageResource(R.drawable.score_600_chests_anim);
            chest600Anim = (AnimationDrawable) score600View.getDrawable();
            chest600Anim.start();
            reached600 = true;
        }
    }

    /**
     * Inflates at most once, because later calls see a non-null rootView; the layout resource must
     * be set on the stub before inflate().
     */
    public void inflate() {
        if (rootView == null && viewStub != null) {
            viewStub.setLayoutResource(R.layout.layout_chests_stub);
            rootView = viewStub.inflate();

            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_chests);
            block200View = rootView.findViewById(R.id.iv_block_200);
            block600View = rootView.findViewById(R.id.iv_block_600);
            box200View = rootView.findViewById(R.id.iv_box_200);
            box600View = rootView.findViewById(R.id.iv_box_600);
            score200View = rootView.findViewById(R.id.iv_score_200);
            score600View = rootView.findViewById(R.id.iv_score_600);
        }
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 animates the 200 box and type 2 the 600 box; any other value does nothing. Both boxes
     * use the same animation resource, but each view's getDrawable returns the drawable held by
     * that view.
     */
    public void playBoxAnim(int type) {
        if (box200View == null || box600View == null) {
            return;
        }
        if (type == 1) {
            box200View.setImageResource(R.drawable.box_chests_anim);
            box200Anim = (AnimationDrawable) box200View.getDrawable();
            box200Anim.start();
        } else if (type == 2) {
            box600View.setImageResource(R.drawable.box_chests_anim);
            box600Anim = (AnimationDrawable) box600View.getDrawable();
            box600Anim.start();
        }
    }

    /**
     * Does nothing before inflate(). Otherwise it clears both latches so the next crossings replay
     * their animations, restores the static star and box images and sets the bar to zero.
     */
    public void reset() {
        if (progressBar == null) {
            return;
        }
        reached200 = false;
        reached600 = false;
        block200View.setVisibility(View.GONE);
        block600View.setVisibility(View.GONE);
        score200View.setImageResource(R.drawable.pic_star_200_1);
        score600View.setImageResource(R.drawable.pic_star_600_1);
        score200View.setVisibility(View.GONE);
        score600View.setVisibility(View.GONE);

        box200View.setImageResource(R.drawable.pic_chests_box1);
        box600View.setImageResource(R.drawable.pic_chests_box1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(0, true);
        } else {
            progressBar.setProgress(0);
        }
    }
}
