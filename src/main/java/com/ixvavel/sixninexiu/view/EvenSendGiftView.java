/*
 * Runs a combo-gift strip that plays a frame animation and counts down while it is shown. initView
 * inflates the layout, builds a 72-frame one-shot AnimationDrawable from drawables looked up by
 * name, and creates a 3-second timer. Each setVisibility(VISIBLE) rewinds the animation, replays
 * it after a short delay and starts the timer. The timer hides the whole view with GONE when the
 * count runs out.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.Logger;

/**
 * 连送礼物条
 */
public class EvenSendGiftView extends FrameLayout {

    /** 连送礼物数字 */
    private TextView countdownText;
    /** 连送动画图片 */
    private ImageView giftImage;
    /** 礼物动画 */
    private AnimationDrawable frameAnimation;
    /**
     * Used as the log tag in setVisibility.
     */
    private String TAG=EvenSendGiftView.class.getSimpleName();

    /** 礼物 连送 倒计时*/
    private GiftCountDownTimer countDownTimer;

    public EvenSendGiftView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EvenSendGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvenSendGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ns_even_send_gift_layout, this, true);

        countdownText = findViewById(R.id.tv_even_send_gift_countdown);
        giftImage = findViewById(R.id.iv_even_send);

        //创建动画
        frameAnimation = new AnimationDrawable();
        // Frame names are zero-padded to five digits, running from even_gift1_00000 to
        // even_gift1_00071. Every name must resolve, because getIdentifier returns 0 for a missing
        // name and getDrawable then throws.
        for (int i=0 ; i<72 ; i++){
            int num = 0;
            if (i<10){
                num = NineShowApplication.appContext.getResources().getIdentifier("even_gift1_0000"+i, "drawable", NineShowApplication.appContext.getPackageName());
            }else{
                num = NineShowApplication.appContext.getResources().getIdentifier("even_gift1_000"+i, "drawable", NineShowApplication.appContext.getPackageName());
            }
            Drawable drawable = (Drawable) NineShowApplication.appContext.getResources().getDrawable(num);
            // 72 frames at 41 ms each play for about 2952 ms, just inside the 3000 ms countdown.
            frameAnimation.addFrame(drawable, 41);
        }
        // A one-shot animation stops on its last frame, which is why stopAnimation rewinds to
        // frame 0 before the next start.
        frameAnimation.setOneShot(true);
        giftImage.setImageDrawable(frameAnimation);
        // The timer runs 3000 ms in total and ticks every 100 ms, giving onTick values from 30
        // down.
        countDownTimer = new GiftCountDownTimer(3000 , 100 , countdownText);
    }

    protected void startAnimation() {
        if (frameAnimation != null) {
            if (giftImage != null) {
                giftImage.setVisibility(VISIBLE);
            }
            //开始播放
            frameAnimation.start();
        }
    }

    protected void stopAnimation() {
        if (frameAnimation != null) {
            if (giftImage != null) {
                giftImage.setVisibility(INVISIBLE);
            }
            // Selecting frame 0 before stopping means the next start replays from the first frame
            // instead of the last one.
            frameAnimation.selectDrawable(0);
            //停止播放
            frameAnimation.stop();
        }
    }

    /**
     * 设置连送可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Logger.logError(TAG, "setVisibility: visibility = "+visibility   );
        // Only VISIBLE triggers the replay. GONE and INVISIBLE, including the calls made by the
        // timer, only pass through to super.
        if (visibility == VISIBLE) {
            stopAnimation();
            // The start is posted 72 ms later on the image's message queue, after the rewind
            // above.
            giftImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            } , 72);
            if (countDownTimer == null){
                countDownTimer = new GiftCountDownTimer(3000 , 100 , countdownText);
            }
            countDownTimer.start();
        }
    }


    class GiftCountDownTimer extends CountDownTimer {

        private TextView textView;

        public GiftCountDownTimer(long millisInFuture, long countDownInterval , TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so the remaining milliseconds are shown in
            // tenths of a second. For example, 2950 ms left displays 29.
            int second = (int) millisUntilFinished / 100;
            // Below 100 ms left the value is 0, so the view is hidden on that tick before onFinish
            // runs.
            if (second <= 0) {
                setVisibility(GONE);
            }
            textView.setText(second+"");
        }

        @Override
        public void onFinish() {
            // setVisibility here is the outer view's override, so the whole strip is hidden.
            setVisibility(GONE);
        }
    }

    public void release() {

    }
}
