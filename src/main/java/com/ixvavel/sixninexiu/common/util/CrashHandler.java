/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * one; init must run first so the context is set. On a non-null throwable it records package
 * version and Build fields, shows a toast from a new looper thread, and writes those fields and
 * the trace to a timestamped log file. It then waits three seconds and kills the process. The
 * previous handler only receives null throwables.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序异常捕获类
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    // 系统默认异常处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // 单例
    private static CrashHandler instance;
    // 运行信息的上下文
    private Context context;
    // 设备信息，用于保存错误信息
    private Map<String, String> deviceInfo = new HashMap<>();

    // 时间格式
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    /**
     * 单例模式
     */
    public static CrashHandler getInstance() {

        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 捕获异常
        boolean isHandle = handleException(ex);

        //未处理异常时，交给系统默认异常处理器处理
        if (!isHandle && defaultHandler != null) {
            // Reached only when the throwable was null and a previous handler exists. Every other
            // case takes the else branch and ends the process.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to display before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 处理异常
     *
     * @param throwable
     * @return true表示异常已经被处理了，false表示未处理
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        //收集设备信息
        collectDeviceInfo(context);

        //显示消息提醒并写入日志

        new Thread() {

            @Override
            public void run() {
                // Toast needs a Looper on the calling thread, so this new thread prepares one.
                // loop then blocks the thread until the process is killed.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }

        }.start();

        saveCrashLog(throwable);
        return true;
    }

    /**
     * 初始化设置异常捕获类
     */
    public void init(Context context) {
        this.context = context;
        //获得默认的异常处理类
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认异常处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 记录设备信息
     *
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Reads every declared field of Build through reflection; field.get(null) serves the
        // static ones. A field that throws, such as one holding null, is logged and skipped, and
        // the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }

        }
    }


    /**
     * 保存错误信息到文件中
     * <p>
     * <br>
     * 1.如果可用则保存到sdcard中<br>
     * 2.否则保存到appContext的当前文件目录中<br>
     *
     * @param throwable
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable throwable) {
        // deviceInfo is never cleared, so entries from earlier collections stay and are
        // overwritten by key.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        //抛出异常时的原因
        Throwable cause = throwable.getCause();
        //循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);


            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            // The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the millis
            // keep two crashes within the same second apart.
            String fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";

            String logPath = getLogDirectory();

            File dir = new File(logPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // logPath ends in a slash, so plain concatenation forms the path. An empty logPath
            // leaves a bare relative file name.
            File file = new File(logPath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());

            onLogSaved(logPath + fileName);

            fos.close();

            // Returns the name without its directory, or null when any step of the write throws.
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }

        return null;
    }

    private void onLogSaved(String filePath) {
    }

    private String getLogDirectory() {
        // Uses a subdirectory of external storage when it is mounted and exists. Otherwise it uses
        // the app's internal files directory, or an empty string when the application context is
        // null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/8169秀错误/";
        } else {
            return NineShowApplication.appContext != null ? NineShowApplication.appContext.getFilesDir().getAbsolutePath() + "/8169秀错误/" : "";
        }
    }
}
