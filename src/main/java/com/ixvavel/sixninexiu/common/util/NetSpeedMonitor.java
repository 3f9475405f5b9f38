/*
 * Shows the app's download speed in a small overlay window. Once a second it reads this app's
 * received-byte total from TrafficStats and displays the change in KB. The constructor builds the
 * view and window parameters, show adds the view when enabled and starts a self-reposting handler
 * loop, and hide stops the loop and removes the view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 实时网速监测
 */
public class NetSpeedMonitor {
	private final static String TAG = "NetSpeedStatistics";

	private Context context;
	private WindowManager windowManager;
	private TextView speedText;
	private boolean enabled = false;

	private long totalRxBytes = 0;
	private long lastRxBytes = 0;
	private int uid;

	private WindowManager.LayoutParams layoutParams;

	public NetSpeedMonitor(Context context) {
		this.context = context;
		this.enabled = true;
		// The app's uid limits the counters to this app's own traffic.
		uid = context.getApplicationInfo().uid;
		initWindow();
	}

	private void sampleTraffic() {
			lastRxBytes = totalRxBytes;
			totalRxBytes = TrafficStats.getUidRxBytes(uid);
			// The handler resamples at once, so the first figure shown is only the bytes received
			// between these two reads.
			refreshHandler.sendEmptyMessage(0);
	}

	public void show() {
		try {
			if (enabled)
				windowManager.addView(speedText, layoutParams);
			sampleTraffic();
		} catch (Exception ignored) {

		}
	}

	public void initWindow() {		
		View layout = View.inflate(context, R.layout.liveroom_netspeed_layout, null);
		
		// 实例化控件
		speedText =(TextView)layout.findViewById(R.id.tv_net_speed);
		// Both counters are still 0 here, so the initial text shows 0.
		speedText.setText(context.getResources().getString(R.string.net_speed, (totalRxBytes - lastRxBytes)/1024));
		
		// 获取WindowManager
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		// The overlay window type depends on the SDK level; adding it requires the
		// draw-over-other-apps permission, and show swallows any failure.
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The window is placed one fifth of the screen width from the left and 2px from the top.
		layoutParams.x = windowManager.getDefaultDisplay().getWidth()/5; // 屏幕
		layoutParams.y = 2; // 开始坐标
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

	}

	public void hide() {
			try {
				// Messages are cleared first, so the loop stops even if removeView throws.
				refreshHandler.removeCallbacksAndMessages(null);
				if (enabled)
					windowManager.removeView(speedText);			
			}catch (Exception ignored) {

			}

	}

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lastRxBytes = totalRxBytes;
			totalRxBytes = TrafficStats.getUidRxBytes(uid);
			// The delta covers about one second and is divided by 1024 with integer division, so
			// 5120 bytes shows as 5 and anything under 1024 shows as 0.
			speedText.setText(context.getResources().getString(R.string.net_speed, (totalRxBytes - lastRxBytes)/1024));
			refreshHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

}
