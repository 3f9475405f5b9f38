/*
 * Counts down a duration, calling onTick with the remaining milliseconds about once per interval
 * and onFinish once time runs out. startTimer or restartTimer fix endTime and post the first tick,
 * and the handler reposts itself until the remainder goes negative.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountDownTimer2 {
	private long millisInFuture;
	private final long countDownInterval;
	private TickListener tickListener;
	private long endTime;
	private static final int MSG_TICK = 1;

	public CountDownTimer2(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public final void cancelTimer() {
		handler.removeMessages(MSG_TICK);
	}
	
	public void finishTimer() {
		if(tickListener !=null){
			tickListener.onFinish();
		}
		cancelTimer();
	}

	public final synchronized CountDownTimer2 startTimer() {
		// A zero or negative duration finishes at once without posting any tick.
		if (millisInFuture <= 0) {
			finishTimer();
			return this;
		}
		endTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
		return this;
	}
	
	public void restartTimer(long time) {
		cancelTimer();
		millisInFuture = time;
		endTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
	}

	public void setTickListener(TickListener tickListener) {
		this.tickListener = tickListener;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the timer, so
	 * ticks and onFinish run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer2.this) {
				final long millisLeft = endTime - SystemClock.elapsedRealtime();
				// Only a negative remainder finishes, so a tick with 0 ms left can still arrive
				// first.
				if (millisLeft < 0) {
					finishTimer();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					if (tickListener != null) {
						tickListener.onTick(millisLeft);
					}
					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countDownInterval
							- SystemClock.elapsedRealtime();
					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += countDownInterval;
					// For example, with a 1000 ms interval and an onTick that took 2500 ms, the
					// delay is -1500 and the loop raises it to 500.
					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				}
			}
		}
	};

	public interface TickListener {
		public void onTick(long millisLeft);

		public void onFinish();
	}
}
