/*
 * Prepares local images for upload or display and posts files to a server. A picture is decoded
 * with a sample factor picked from a size cap (small or full-screen mode) and can be re-encoded as
 * JPEG into a folder. uploadImage posts a file as a multipart form on a new thread, and
 * executeUpload reports the outcome to the caller's Handler as a Message whose what is one of the
 * UPLOAD_ codes. Separate helpers scale a Bitmap by a factor and layer three bitmaps onto a copy
 * of a QR code image; no state is kept between calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class ImageUtil {

    // 上传文件返回成功
    public static final int UPLOAD_SUCCESS = 1000;
    // 上传文件返回失败
    public static final int UPLOAD_FAILED = 1001;
    // 上传文件异常
    public static final int UPLOAD_ERROR = 1002;

    //缩略图模式
    private static final int MODE_SMALL = 0;
    //全屏图模式
    private static final int MODE_LARGE = 1;

    //缩略图最大大小
    private static final int MAX_SIZE_SMALL = 200;
    //全屏图最大大小
    private static final int MAX_SIZE_LARGE = 1024;



    /**
     * 执行上传任务
     */
    private static void executeUpload(HttpPost httpPost, Handler handler) {
        // Blocks on the network on the calling thread, which uploadImage supplies as a worker
        // thread. One message is sent for each handled outcome: a 200, another status, an
        // IllegalStateException or an IOException.
        DefaultHttpClient httpClient;
        HttpResponse response;
        HttpEntity httpEntity;
        try {
            httpClient = new DefaultHttpClient();
            // Connect and read timeouts are 15000 ms each; a timeout surfaces as an IOException
            // and becomes UPLOAD_ERROR.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            // the app's proxy switch, as NSAsyncHttpClient and HttpRequestHelper read it
            if (NineShowApplication.useSystemProxy && Proxy.getDefaultHost() != null && Proxy.getDefaultPort() > 0) {
                // Without the app flag, or without a system proxy host and a positive port, the
                // request goes direct.
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
            }
            response = httpClient.execute(httpPost);
            // Only status 200 counts as success; any other code, even another 2xx, becomes
            // UPLOAD_FAILED with the code in arg1 and no obj.
            if (response.getStatusLine().getStatusCode() == 200) {
                httpEntity = response.getEntity();
                String result = EntityUtils.toString(httpEntity);// 取出应答字符串
                Logger.logInfo("UploadImage", "上传文件结束");
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_SUCCESS;
                msg.arg1 = response.getStatusLine().getStatusCode();
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                Logger.logInfo("UploadImage", "上传文件失败");
                Logger.logDebug("UploadImage", "Register Http Response Status Code:"
                        + response.getStatusLine().getStatusCode());
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_FAILED;
                msg.arg1 = response.getStatusLine().getStatusCode();
                handler.sendMessage(msg);
            }
        } catch (IllegalStateException e) {
            // Error messages carry neither a status nor a body; exceptions of other types are not
            // caught here and reach the caller.
            Logger.logInfo("UploadImage", "上传文件失败，IllegalStateException == " + e.toString());
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logInfo("UploadImage", "上传文件失败，IOException == " + e.toString());
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /** 上传图片之前，压缩图片
     *
     * @param srcPath 需要压缩的图片绝对路径
     * @param desPath 压缩后图片保存路径
     */
    public static String saveCompressedImage(int mode,String srcPath, String desPath) {
        // Returns the written path, or null when the source cannot be decoded or the write fails.
        Bitmap photo = decodeSampledBitmap(mode,srcPath);
        if (photo == null) {
            return null;
        }
        String desFileName = null;
        //判断目标文件夹是否存在，如果不存在则创建
        File desDir = new File(desPath);
        if (!desDir.exists()) {
            // mkdir creates only the last folder; if a parent is missing, the stream below throws
            // and the method returns null.
            desDir.mkdir();
        }
        // The name is the current time in milliseconds, as desPath/<millis>.jpg, so two saves into
        // one folder within the same millisecond write the same file.
        desFileName = desPath + File.separator + System.currentTimeMillis() + ".jpg";
        File desFile = new File(desFileName);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // 关闭时写出缓冲区中的剩余数据
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            desFileName = null;
        }
        return desFileName;
    }

    /**
     * 合成二维码图片
     * 
     * @param qrCode 二维码
     * @param userLogo 用户图标
     * @param qrSmall logo
     * @param qrBg 背景
     * @return 合成图片
     */
    public static Bitmap overlayQrPoster(Bitmap qrCode, Bitmap userLogo, Bitmap qrSmall,
            Bitmap qrBg) {

        // All four bitmaps must be present and not recycled, otherwise nothing is drawn.
        if (qrBg == null || qrBg.isRecycled() || userLogo == null || userLogo.isRecycled()
                || qrCode == null || qrCode.isRecycled() || qrSmall == null || qrSmall.isRecycled()) {
            Logger.logError("QRcord", "二维码生成失败！！");
            return null;
        }
        // 复制二维码Bitmap
        Bitmap qrbgCp = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        // 生成画布
        Canvas canvas = new Canvas(qrbgCp);
        // 画图片
        int b_top = qrCode.getHeight() - userLogo.getHeight();
        // userLogo keeps its own size at the left edge, its bottom flush with the bottom of the QR
        // image.
        Rect src_rect = new Rect(0, 0, userLogo.getWidth(), userLogo.getHeight());
        Rect dest_rect = new Rect(0, b_top, userLogo.getWidth(), qrCode.getHeight());
        canvas.drawBitmap(userLogo, src_rect, dest_rect, null);
        // qrSmall is centred horizontally, its bottom 8dp above the bottom edge.
        b_top =
                (qrCode.getHeight() - qrSmall.getHeight())
                        - CommonUtils.dpToPx(NineShowApplication.appContext, 8.0F);
        int b_left = (qrCode.getWidth() - qrSmall.getWidth()) / 2;
        int b_right = (qrCode.getWidth() + qrSmall.getWidth()) / 2;
        src_rect = new Rect(0, 0, qrSmall.getWidth(), qrSmall.getHeight());
        dest_rect = new Rect(b_left, b_top, b_right, b_top + qrSmall.getHeight());
        canvas.drawBitmap(qrSmall, src_rect, dest_rect, null);
        // qrBg shares qrSmall's centre: with height 600, qrSmall 100 high, qrBg 140 high and 8dp
        // as 24px, qrSmall spans 476 to 576 and qrBg 456 to 596, both centred at 526. Drawn last,
        // its opaque pixels cover qrSmall.
        b_top =
                (qrCode.getHeight())
                        - CommonUtils.dpToPx(NineShowApplication.appContext, 8.0F)
                        - ((qrSmall.getHeight() + qrBg.getHeight()) / 2);
        b_left = (qrCode.getWidth() - qrBg.getWidth()) / 2;
        b_right = (qrCode.getWidth() + qrBg.getWidth()) / 2;
        src_rect = new Rect(0, 0, qrBg.getWidth(), qrBg.getHeight());
        dest_rect = new Rect(b_left, b_top, b_right, b_top + qrBg.getHeight());
        canvas.drawBitmap(qrBg, src_rect, dest_rect, null);
        return qrbgCp;
    }

    /** 根据指定的倍数scale 缩放图片
     *
     * @param src 原始图片
     * @param scale 放大倍数
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        // The factor applies to both axes and filtering smooths the result, e.g. 400x300 at 0.5
        // gives 200x150.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /** 按模式对应的最大尺寸，自动计算需要缩放的参数
     *
     * @param mode  缩略图或全屏图模式
     * @param path  图片路径
     */
    public static Bitmap decodeSampledBitmap(int mode,String path) {

        // The first decode only fills in the dimensions without allocating pixels, so the factor
        // is known before the real decode.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;

        // For a missing or unreadable file these are -1, the factor stays 1 and the second decode
        // returns null.
        int height = options.outHeight;
        int width = options.outWidth;


            // Any mode other than MODE_SMALL or MODE_LARGE decodes at full size.
            if(mode == MODE_SMALL){
                inSampleSize = calculateInSampleSize(width, height, MAX_SIZE_SMALL);
            }else if(MODE_LARGE == mode){
                inSampleSize = calculateInSampleSize(width, height, MAX_SIZE_LARGE);
            }

        options.inJustDecodeBounds = false;
        // BitmapFactory rounds the factor down to a power of two, so a computed 3 decodes as 2.
        options.inSampleSize = inSampleSize;

        // decode bitmap with inSampleSize set
        return BitmapFactory.decodeFile(path,options);
    }

    /** 缩放因子
     *
     * @param width 图片宽度
     * @param height 图片高度
     * @param maxSize 最大像素
     */
    public static int calculateInSampleSize(int width, int height, int maxSize) {
        // Returns the larger of the rounded side-to-maxSize ratios, or 1 when both sides fit. For
        // 3000x4000 and 1024, 2.93 rounds to 3 and 3.91 to 4, giving 4. Because of rounding the
        // decode can still exceed maxSize: a 1400 side gives 1.
        int inSampleSize = 1;

        if (height > maxSize || width > maxSize) {

            final int halfHeight = Math.round((float) height / maxSize);
            final int halfWidth = Math.round((float) width / maxSize);


            inSampleSize = halfHeight >= halfWidth ? halfHeight : halfWidth;

        }

        return inSampleSize;
    }



    /**
     * 上传图片
     */
    public static void uploadImage(final String url, final String filePath, final Handler handler) {
        // Each call starts its own thread; messages reach the handler through the handler's
        // looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logDebug("打印上传地址" + url);
                    HttpPost httpPost = new HttpPost(url);
                    // The same random boundary goes into the header and the entity so the two
                    // agree.
                    String boundaryMulti = "---------------" + UUID.randomUUID().toString();
                    httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + boundaryMulti);
                    MultipartEntity multiEntity =
                            new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundaryMulti,
                                    Charset.forName("UTF-8"));
                    // Text after the last dot is taken as the extension, e.g. photo.jpg gives jpg;
                    // a path with no dot passes the whole path.
                    String fix = filePath.substring(filePath.lastIndexOf(".") + 1);
                    String type = getMimeType(fix);
                    FileBody fileBody = new FileBody(new File(filePath), type);

                    multiEntity.addPart("upload_file", fileBody);
                    httpPost.setEntity(multiEntity);
                    executeUpload(httpPost, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取上传文件MimeType
     */
    public static String getMimeType(String fileName) {
        String suffix = fileName;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(suffix);
        if (mimeType == null) {
            if ("amr".equals(suffix)){
                mimeType = "audio/amr-wb";

            }else{
                mimeType = "*/*";
            }
        }

        return mimeType;
    }

}
