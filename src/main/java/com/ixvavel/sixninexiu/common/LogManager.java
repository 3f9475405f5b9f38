/*
 * Captures this process's logcat output into a per-day file under a log directory chosen at
 * construction. The single LogManager picks the directory: external storage if mounted, otherwise
 * the app cache dir, otherwise a path under /data/data. It also keeps the pid. start hands both to
 * a LogDumper thread that runs logcat and appends matching lines with a timestamp, and stop clears
 * that thread's running flag.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogManager {

	/**
	 * Created by the first getInstance call; later calls reuse it and ignore their context.
	 */
	private static LogManager sInstance;

	private static String logDir;

	private LogDumper dumper = null;
	private int pid;

	private LogManager(Context context) {
		initLogDir(context);
		pid = android.os.Process.myPid();
	}

	public static LogManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogManager(context);
		}
		return sInstance;
	}

	public void initLogDir(Context mContext) {
		File logFileDir = null;
		// 1.判断SDCard存在
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 2.获取SDCard根目录
			File rootFile = Environment.getExternalStorageDirectory();
			logFileDir = new File(rootFile, "sampleApp/log/");
			if (!logFileDir.exists()) {
				logFileDir.mkdirs();
			}
		} else {
			File dir = mContext.getCacheDir();
			if (dir != null) {
				logFileDir = new File(dir, "sampleApp/log/");
				if (!logFileDir.exists()) {
					logFileDir.mkdirs();
				}
			} else {
				String apkUrl = "/data/data/" + mContext.getPackageName()
						+ "/cache/";
				logFileDir = new File(apkUrl);
				if (!logFileDir.exists()) {
					logFileDir.mkdirs();
				}
			}

		}
		logDir = logFileDir.getAbsolutePath();

	}

	public void stop() {
		if (dumper != null) {
			dumper.stopDumping();
			dumper = null;
		}
	}

	public void start() {
		// A new dumper is built only when none exists; stop nulls it so the next start creates a
		// fresh thread.
		if (dumper == null)
			dumper = new LogDumper(String.valueOf(pid), logDir);
		dumper.start();
	}

	/**
	 * log 捕获器
	 */
	private class LogDumper extends Thread {

		private String pid; // 当前进程
		private Process process; // 执行命令的进程对象
		private BufferedReader reader = null;
		private boolean running = true; // 是否在执行命令终止标示
		String command = null;
		private FileOutputStream output = null;

		public LogDumper(String pid, String dir) {
			this.pid = pid;
			Log.i("LogDumper","mPID == "+this.pid);
			try {
				// Opens the file in append mode, so restarting on the same day adds to the same
				// file; if opening fails, output stays null and the run loop writes nothing.
				output = new FileOutputStream(new File(dir, CommonUtils
						.getTodayDate() + ".log"), true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			command = "logcat *:e *:i | grep \"(" + this.pid + ")\"";
		}

		/**
		 * 停止命令执行
		 */
		public void stopDumping() {
			this.running = false;
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(process
						.getInputStream()), 1024);
				String line = null;
				// The running flag is checked only between lines, so after stopDumping the thread
				// exits once readLine returns another line or the stream ends.
				while (running && (line = reader.readLine()) != null && running) {
					// 只记录本进程中包含 GTIntentService 的日志行
					if (line.length() == 0 || output == null
							|| !line.contains(pid)
							|| !line.contains("GTIntentService"))
						continue;
					// Each kept line gets the current date-time and two spaces in front and a
					// newline after.
					output.write((CommonUtils.getCurrentDateTime() + "  "
							+ line + "\n").getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs after both a normal exit and an IOException: the logcat process is
				// destroyed and the reader and file are closed.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}

	}
}
