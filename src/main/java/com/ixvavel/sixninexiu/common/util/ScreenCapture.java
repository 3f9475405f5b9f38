/*
 * Takes one screenshot through MediaProjection, using the Intent returned by the screen-capture
 * permission flow. The constructor turns that Intent into a projection and an ImageReader sized to
 * the display; each capture call mirrors the screen into a new virtual display backed by the
 * reader, waits 300 ms, takes the latest frame and passes it to SaveBitmapTask. The task removes
 * row padding, writes a PNG under nineShow/screenshot on external storage, adds it to MediaStore
 * and returns the bitmap, then releases the virtual display and passes the bitmap, or null, to the
 * callback. Below API 21 nothing is set up and capture does nothing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * 屏幕截图,透传录屏授权返回的Intent
 * <p>
 * 1.调用 new ScreenCapture(this,intent) 进行初始化
 * 2.调用capture()获取屏幕截图
 **/
public class ScreenCapture {


    /**
     * The context is only needed by getProjectionManager, which runs inside the constructor.
     */
    private final SoftReference<Context> contextRef;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * Last callback given to capture; the task reads it when it finishes.
     */
    private ScreenshotCallback callback;
    /**
     * Set by captureToFile and never cleared, so a later plain capture() reuses the same name;
     * null or empty gives a timestamped name.
     */
    private String fileName; //图片文件命名

    /**
     * Stays null below API 21.
     */
    private MediaProjection mediaProjection;

    /**
     * 透传录屏授权返回的Intent
     *
     * @param mediaProjection
     */
    public ScreenCapture(Context context, Intent mediaProjection) {
        contextRef = new SoftReference<>(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passes RESULT_OK with the permission Intent, so the Intent must come from a granted
            // capture request.
            this.mediaProjection = getProjectionManager().getMediaProjection(Activity.RESULT_OK, mediaProjection);
            // maxImages is 1: the reader holds a single frame at a time.
            imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), 0x1, 1);
        }
    }

    @TargetApi(21)
    private void createVirtualDisplay() {
        // A new virtual display is made for each capture and released in onPostExecute;
        // AUTO_MIRROR mirrors the default display into the reader's surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    private int getScreenHeight() {
        // Read from system resources rather than the passed context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕截图并处理
     *
     * @param callback 截图回调
     */
    public void captureToFile(ScreenshotCallback callback, String fileName) {
        this.fileName = fileName;
        capture(callback);
    }


    /**
     * 屏幕截图
     *
     * @param callback 截图回调
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void capture(ScreenshotCallback callback) {
        this.callback = callback;

        // On older platforms the callback is stored but never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createVirtualDisplay();
            // Handler() binds to the calling thread's Looper, so capture must run on a thread that
            // has one. The 300 ms delay gives the virtual display time to deliver a frame; if none
            // arrived, acquireLatestImage returns null and the callback receives null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = imageReader.acquireLatestImage();
                    new SaveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
                }
            }, 300);
        }
    }

    private Context getContext() {
        return contextRef.get();
    }

    public interface ScreenshotCallback {
        void onCaptured(Bitmap bitmap);
    }

    /**
     * Inner, not static, so it reads the outer instance's fileName, callback and virtualDisplay.
     */
    public class SaveBitmapTask extends AsyncTask<Image, Void, Bitmap> {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected Bitmap doInBackground(Image... params) {
            // A missing image yields a null bitmap rather than an exception.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            Image image = params[0];
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Example: width 1080, pixelStride 4, rowStride 4352 gives 32 padding bytes, that is 8
            // extra pixels per row, so the bitmap is 1088 wide before the crop back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            // Create bitmap
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // Closing the image frees the reader's single slot for the next capture.
            image.close();
            File fileImage = null;
            if (croppedBitmap != null) {
                try {
                    File are = new File(Environment.getExternalStorageDirectory(), "nineShow/screenshot/");
                    if (!are.exists()) {
                        are.mkdirs();
                    }
                    if (TextUtils.isEmpty(fileName)) {
                        fileImage = new File(are, "screenshot_" + System.currentTimeMillis() + ".png");
                    } else {
                        fileImage = new File(are, fileName);
                    }
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();

                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                    out.flush();
                    out.close();
                    // Also inserts a copy into the system gallery with an empty title and
                    // description.
                    MediaStore.Images.Media.insertImage(NineShowApplication.appContext.getContentResolver(), croppedBitmap, "", "");
                } catch (FileNotFoundException e) {
                    fileImage = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    fileImage = null;
                    e.printStackTrace();
                }
            }
            // A write failure returns null even though the bitmap exists, so a null callback means
            // either no frame or no file.
            if (fileImage == null) {
                return null;
            }
            return croppedBitmap;
        }

        @Override
        @TargetApi(19)
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Runs on the main thread; releasing here lets the next capture create a fresh
            // display.
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (callback != null) {
                callback.onCaptured(bitmap);
            }
        }
    }
}
