/*
 * Animates this layout's own width from its current value up to the screen width, as a progress
 * bar. startProgress computes a per-tick step and runs a Timer whose task advances the shared
 * progress on the timer thread. The task posts each new width to the main thread through a
 * Handler. The bar stops at full width and calls the finish listener when one is set; otherwise it
 * wraps and repeats. reset cancels the timer and task and rewinds progress, and it runs
 * automatically when the view is detached.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class BothLineProgress extends LinearLayout{

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; width
     * updates and onFinish run there.
     */
    private Handler handler;
    private TimerTask timerTask;
    private Timer timer;
    private ViewGroup.LayoutParams layoutParams;
    private float progress;
    /**
     * Target width: the display width in pixels, not the parent's width.
     */
    private float maxWidth;
    private float step;
    private Context context;
    /**
     * Cleared by the task when the bar fills while a listener is set; the following tick delivers
     * the finish.
     */
    private boolean running;
    private OnFinishListener onFinishListener;

    public interface OnFinishListener{
        public void onFinish();
    }

    public BothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        layoutParams = null;
        progress = 0;
        maxWidth = 0;
        step = 1;
        running = true;
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context) {
        super(context);
        handler = new Handler();
        layoutParams = null;
        progress = 0;
        maxWidth = 0;
        step = 1;
        running = true;
        this.context = context;
        initScreenWidth();
    }

    public void setOnFinishLisenter(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public BothLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        layoutParams = null;
        progress = 0;
        maxWidth = 0;
        step = 1;
        running = true;
        this.context = context;
        initScreenWidth();
    }

    private void initScreenWidth() {
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     *
     * 重置
     */
    public void reset() {
        if (null != timerTask) {
            timerTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        progress = 0;
        running = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * duration and frequency are in milliseconds, and frequency is the tick period.
     */
    public void startProgress(long duration, int frequency) {
        if (frequency < 1) {
            frequency = 10;
        }
        layoutParams = getLayoutParams();
        // Starts from the current layout width, so the view must already have layout params; a
        // MATCH_PARENT or WRAP_CONTENT width enters as -1 or -2.
        progress = layoutParams.width;
        // The width still to cover is split over duration / frequency ticks; from 0 on a 1080 px
        // display with 3000 ms at 30 ms, that is 100 ticks of 10.8 px each.
        step = (maxWidth - progress) / ((float) duration / frequency);
        // An earlier run is cancelled first so that it stops advancing the same progress.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        running = true;
        timer = new Timer();
        timerTask = new ProgressTask();
        // The first tick runs at once, then every frequency ms.
        timer.schedule(timerTask, 0, frequency);
    }

    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // running is set false once the bar has filled with a listener registered; the finish
            // is then posted once and the timer stops.
            if (!running){
                if (null != onFinishListener) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinishListener.onFinish();
                        }
                    });
                    timerTask.cancel();
                    timer.cancel();
                }
                return;
            }
            // On reaching full width the bar ends there when a listener waits for its finish;
            // otherwise it wraps to 0 and keeps cycling until it is stopped.
            if (progress >= maxWidth && null != onFinishListener) {
                running = false;
            } else if (progress >= maxWidth) {
                progress = 0;
            } else {
                progress += step;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads progress when the post runs and truncates it to whole pixels.
                    layoutParams.width = (int) progress;
                    BothLineProgress.this.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
