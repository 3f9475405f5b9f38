/*
 * Abstract countdown driven by a Handler. start fixes a deadline on the elapsedRealtime clock and
 * posts message 1. Each handled message then either finishes, waits out a final partial interval,
 * or calls onTick with the remaining time and reschedules itself. Subclasses supply onTick and
 * onFinish2, which run on the Handler's thread. cancel and the message handler lock the same
 * instance, so once cancel returns, no further callback runs until start is called again.
 */
package com.lzx.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 计时
 */

public abstract class TickCountDown {

    /**
     * 总时长
     */
    private final long millisInFuture;
    /**
     * 回调时间
     */
    private final long countDownInterval;

    /**
     * 截止时间
     */
    private long deadline;

    /**
     * 功能是否取消
     */
    private boolean cancelled = false;

    public TickCountDown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onFinish2();

    public abstract void onTick(long millisUntilFinished);

    /**
     * 取消计时
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickCountDown start() {
        cancelled = false;
        // A zero or negative duration calls onFinish2 at once on the caller's thread, with no
        // ticks.
        if (millisInFuture <= 0) {
            onFinish2();
            return this;
        }
        // elapsedRealtime keeps counting during sleep and is unaffected by wall-clock changes.
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    /**
     * 消息
     */
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so instances must be created on a thread that has a Looper.
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountDown.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish2();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    // With a 1000 ms interval and an onTick taking 300 ms, the next message is due
                    // in 700 ms; if onTick takes 2300 ms, the delay of -1300 is raised by whole
                    // intervals to 700, skipping the missed ticks.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to
                    // execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
