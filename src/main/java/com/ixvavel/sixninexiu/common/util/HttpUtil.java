/*
 * Handles the app's HTTP calls: signed JSON GET and POST requests, image upload, and a shared
 * loading dialog. getRequest and postRequest copy a parameter map into request params and parse
 * the body with Gson into the requested class. They then pass it to dispatchResponse, which reads
 * the body's code and message to pick a callback. uploadImage may shrink the file with
 * compressImage before uploadFileAsync builds a multipart POST on a new thread, and executeUpload
 * reports the outcome through UploadCallback. showLoading and dismissLoading share one static
 * dialog field.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ImageSuccessfullyUploadBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Holds only the most recently shown dialog; showLoading overwrites it, so dismissLoading can
     * cancel only that one.
     */
    private static Dialog loadingDialog;

    @SuppressWarnings("deprecation")
    public static <T> void postRequest(String url, final HttpCallback callback, HashMap<String, String> parmsMap, final Class<T> clazz) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // A null or empty map sends the request with no parameters.
        if (parmsMap != null && parmsMap.size() > 0) {
            for (Map.Entry<String, String> entry : parmsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        client.postSigned(url, params, new BaseJsonHttpResponseHandler<T>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
                // An empty failure body has nothing to read, so onEmpty fires. A failure body with
                // text still goes through the code check with a null parsed object, so a failure
                // body whose code is 200 reaches onSuccess with response null.
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.onEmpty();
                } else {
                    dispatchResponse(null, rawJsonData, callback);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
                dispatchResponse(response, rawJsonResponse, callback);
            }

            // The handler calls this for success and failure bodies alike; a body Gson cannot map
            // into clazz yields null rather than throwing, and dispatchResponse still reads the
            // raw text.
            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                T result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, clazz);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Same flow as postRequest, sent with getSigned instead; a mapping error is also logged before
     * null is returned.
     */
    @SuppressWarnings("deprecation")
    public static <T> void getRequest(String url, final HttpCallback callback, HashMap<String, String> parmsMap, final Class<T> clazz) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (parmsMap != null && parmsMap.size() > 0) {
            for (Map.Entry<String, String> entry : parmsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        client.getSigned(url, params, new BaseJsonHttpResponseHandler<T>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
                if (TextUtils.isEmpty(rawJsonData)) {
                    callback.onEmpty();
                } else {
                    dispatchResponse(null, rawJsonData, callback);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
                dispatchResponse(response, rawJsonResponse, callback);
            }

            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                T result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, clazz);
                } catch (JsonSyntaxException e) {
                    Logger.logError("数据解析出错" + e);
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Success means the body's own code field equals 200, not the HTTP status. A missing code
     * reads as 0 and a missing message as an empty string, so such a body ends in onError(0, "").
     * A body that is not a JSON object throws JSONException, and then no callback fires at all.
     */
    private static <T> void dispatchResponse(T response, String rawJson, HttpCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(rawJson);
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");
            if (code == 200) {

                callback.onSuccess(response, rawJson);

                // Only this path closes the loading dialog; after onError the dialog stays up
                // until the caller dismisses it.
                dismissLoading();
            } else {
                callback.onError(code, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call builds a new dialog; cancelable governs both the back key and touches outside the
     * dialog.
     */
    public static void showLoading(Context context, String text, boolean cancelable) {
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_loading, null);
        loadingDialog.setContentView(view);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(text);
        ImageView gifView = (ImageView) view.findViewById(R.id.img);
        gifView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.loading_animation));
        loadingDialog.show();
    }


    /**
     * The timestamp is read once, so reqtime and the signed ncode use the same value. When the
     * current user has a non-empty token, the token is sent and also placed in front of the key
     * input. Otherwise ncode is generated from the device id, the constant "1" and the timestamp
     * only.
     */
    public static String buildUploadUrl() {
        String timestamp = CommonUtils.getTimestamp();
        StringBuffer sb = new StringBuffer("https://upload.example/uploadImage.php");
        sb.append("?os=1");
        sb.append("&imei=" + NineShowApplication.deviceId);
        sb.append("&reqtime=" + timestamp);
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            sb.append("&token=" + NineShowApplication.currentUser.getToken());
            sb.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.currentUser.getToken() + NineShowApplication.deviceId + "1" + timestamp));
        } else {
            sb.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.deviceId + "1" + timestamp));
        }
        sb.append("&img_path=videobgimg");
        sb.append("&way=" + 1);
        return sb.toString();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }


    /**
     * A null path does nothing, and no callback fires. Files of 2,000,000 bytes or more are
     * replaced by compressImage's output. That method returns an empty string on failure, and new
     * File("").exists() is false, so a failed compression ends in onFailure. A blank url falls
     * back to buildUploadUrl.
     */
    public static void uploadImage(final String filePath, final UploadCallback uploadcallback, String url) {
        if (null != filePath) {
            String imagePath = filePath;
            // large images are downscaled before upload
            if (new File(filePath).length() >= 2000000) {
                imagePath = compressImage(filePath, (int) new File(filePath).length());
            }
            Logger.logError("打印上传图片大小" + new File(filePath).length() + "---" + new File(imagePath).length());
            if (new File(imagePath).exists()) {
                if (!TextUtils.isEmpty(url)) {
                    uploadFileAsync(url, imagePath, uploadcallback);
                } else {
                    String regetUrl = buildUploadUrl();
                    uploadFileAsync(regetUrl, imagePath, uploadcallback);
                }


            } else {
                uploadcallback.onFailure("压缩失败", "图片操作失败，请重试！");
            }
        }
    }

    interface UiAction {
        void run();
    }

    /**
     * Lets code that runs on the worker thread started by uploadFileAsync, such as an
     * UploadCallback, post its UI work to the activity's main thread.
     */
    public static void runOnMain(Activity activity, UiAction runnable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Blocks, and is called from the upload worker thread; connection and socket timeouts are 15
     * seconds each. A non-200 HTTP status fails with the status as errcode. Otherwise the body's
     * own code decides, and only code 200 reads the image URL for onSuccess. Parse errors,
     * IllegalStateException and IOException all end in onFailure with the exception text.
     */
    private static void executeUpload(HttpPost httppost, final UploadCallback callback) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.connection.timeout", 15000);
            httpClient.getParams().setParameter("http.socket.timeout", 15000);
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() != 200) {

                Logger.logInfo("UploadImage", "上传文件失败");
                Logger.logDebug("UploadImage", "Register Http Response Status Code:" + response.getStatusLine().getStatusCode());
                response.getStatusLine().getStatusCode();
                callback.onFailure(response.getStatusLine().getStatusCode() + "", "上传失败，网络错误！");
                return;
            }
            final String result = EntityUtils.toString(response.getEntity());
            response.getStatusLine().getStatusCode();
            try {
                JSONObject resultjson = new JSONObject(result);
                int status_code = resultjson.optInt("code");
                final String message = resultjson.optString("message");

                if (status_code == 200) {
                    ImageSuccessfullyUploadBean imageSuccessfullyUploadBean = new Gson().fromJson(result, ImageSuccessfullyUploadBean.class);
                    callback.onSuccess(imageSuccessfullyUploadBean.getImgurl());
                } else {
                    callback.onFailure(message + "", "服务器返回图片上传出错");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e + "", "返回内容解析出错");

            }
        } catch (IllegalStateException e) {
            Logger.logInfo("UploadImage", "上传文件失败，IllegalStateException == " + e.toString());
            callback.onFailure(e.toString(), "上传失败，网络上传操作失败！");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logInfo("UploadImage", "上传文件失败，IOException == " + e.toString());
            callback.onFailure(e.toString(), "上传失败，网络上传操作失败！");
            e.printStackTrace();
        }
    }

    /**
     * Downsamples while decoding. inSampleSize is length / 1,200,000 with integer division, so a
     * 3,000,000-byte file gives 2 (half width and half height), and a 2,000,000-byte file gives 1
     * (no sampling). The result is then limited with BitmapHelper.limitSize(…, 500) and written as
     * JPEG at quality 100 to a new timestamped file in the report directory. Returns that path, or
     * an empty string when the input path is empty, decoding fails or an IOException occurs.
     */
    public static String compressImage(String imagePath, int length) {
        if (TextUtils.isEmpty(imagePath)) return "";
        FileInputStream fin;
        String toPath = "";
        try {
            fin = new FileInputStream(imagePath);
            File img = new File(CommonUtils.getReportDir(), "report_" + CommonUtils.getCurrentDateTime() + ".jpg");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = length / 1200000;
            Bitmap bitmap = BitmapFactory.decodeStream(fin, null, options);
            fin.close();
            if (null == bitmap) return "";
            Bitmap bitmap1 = BitmapHelper.limitSize(bitmap, 500);
            FileOutputStream out = new FileOutputStream(img);
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            toPath = img.getPath();
            // Both bitmaps are recycled once the file is written, so the returned path is the only
            // result that outlives this call.
            if (null != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
            if (null != bitmap1) {
                if (!bitmap1.isRecycled()) {
                    bitmap1.recycle();
                    System.gc();
                }
            }
        } catch (IOException e) {
            e.toString();
        }

        return toPath;
    }

    /**
     * filepath is given to HttpPost as the target URL, and imagePath is the local file that gets
     * sent. The work runs on a new thread, so the UploadCallback methods reached through
     * executeUpload run off the main thread.
     */
    public static void uploadFileAsync(final String filepath, final String imagePath, final UploadCallback callback) {
        new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                HttpPost httppost = new HttpPost(filepath);
                // The same random boundary goes into both the header and the MultipartEntity, so
                // the declared boundary matches the one in the body.
                String boundary = "---------------" + UUID.randomUUID().toString();
                httppost.setHeader("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
                try {
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, Charset.forName("UTF-8"));
                    // The MIME lookup uses the text after the last dot; with no dot, lastIndexOf
                    // gives -1 and the whole path is used as the type. Exceptions in this block
                    // are only printed, and no callback fires for them.
                    String type = imagePath.substring(imagePath.lastIndexOf(".") + 1);
                    String mime = ImageUtil.getMimeType(type);
                    ContentBody cbFile = new FileBody(new File(imagePath), mime);
                    mpEntity.addPart("upload_file", cbFile);

                    httppost.setEntity(mpEntity);
                    executeUpload(httppost, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * onFailure gets an error code or exception text first, then a message meant for the user.
     */
    interface UploadCallback {

        void onSuccess(String imgurl);

        void onFailure(String errcode, String errmsg);
    }

    /**
     * onSuccess declares its own type parameter, so the response type is fixed at each call site,
     * not by the class passed to getRequest or postRequest.
     */
    public interface HttpCallback {

        <T> void onSuccess(T response, String rawJson);

        void onError(int errcode, String errmsg);

        void onEmpty();
    }
}
