/*
 * Shows a countdown overlay inflated from a ViewStub on first use. showCountDown inflates the
 * layout, sets the number image's level to count and spins the background. startCountDown then
 * posts a one-second tick that lowers the level until it passes zero.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;

/**
 * 倒计时视图管理器
 *
 */
public class DialogManager {

    private Context context;
    private ViewStub stub;


    private View countdownView;
    /**
     * Set by the stub's inflate listener; a ViewStub can be inflated only once, so showCountDown
     * checks this before calling inflate.
     */
    private boolean inflated = false;

    public DialogManager(Context context, ViewStub stub) {
        this.context = context;
        this.stub = stub;
        if(this.stub != null){
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    DialogManager.this.inflated = true;
                }
            });
        }
    }

    private void updateCountDown(int count) {
        if (countdownView != null) {
            View countdownBg = countdownView.findViewById(R.id.iv_playlive_countdown_bg);
            ImageView countdownTime = (ImageView) countdownView.findViewById(R.id.iv_playlive_countdown_time);
            ViewAnimations.spinWithVisibility(countdownBg, countdownView,count);
            countdownTime.setImageLevel(count);
            startCountDown(countdownTime);
        }
    }

    public void showCountDown(final int count) {
        if(countdownView == null){
            // The layout resource must be set before inflate for the stub to use it.
            stub.setLayoutResource(R.layout.mb_layout_palylive_countdown);
            if (!inflated) {
                countdownView = stub.inflate();
            }
        }
        updateCountDown(count);
    }

    /**
     * Each tick lowers the drawable level by one and reschedules itself while the result is at
     * least zero, and a level already at 0 runs at once. For count 3 the image shows 3, 2, 1, 0 a
     * second apart, then the next run computes -1 and stops.
     */
    public void startCountDown(final ImageView numImage) {
        numImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                int num = numImage.getDrawable().getLevel();
                num--;
                Logger.logDebug("resetCountDownTimeNumber = " + num);
                if (num >= 0) {
                    numImage.setImageLevel(num);
                    startCountDown(numImage);
                }
            }
        }, (numImage.getDrawable().getLevel()) == 0 ? 0 : 1000);

    }


}
