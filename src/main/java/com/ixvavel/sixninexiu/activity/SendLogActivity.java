/*
 * Uploads the app's zegoavlog*.txt log files one after another through the Qiniu upload manager,
 * then closes itself. init picks the live or voice log folder from the logType extra, collects the
 * matching files into pathList and calls getToken. getToken asks for upload tokens by sending a
 * comma-separated list of generated keys. Tokens are matched to files by position, so
 * startUpload(i) pairs pathList[i] with uploadTokenList[i]. Each upload result reaches MyHandler
 * as code 1000 or 1001 and is re-posted as a success or failure step; a success advances to the
 * next file until all are done, while a failure ends the screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.LogDirUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zr8169.live.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLogActivity extends BaseActivity {

    private View loading_layout;
    /**
     * Receives every upload message; it is created in init before any upload, so the upload
     * callback always has a handler to post to.
     */
    private MyHandler handler;
    private List<String> pathList = new ArrayList<>();
    private List<UploadToken> uploadTokenList = new ArrayList<>();
    private List<String> uploadIdsList = new ArrayList<>();
    private static final int UPLOAD_PHOTO_SUCCESS = 1;
    private static final int UPLOAD_PHOTO_FAILURE = 2;
    /**
     * Count of finished uploads, which also serves as the index of the next file to upload.
     */
    int successNum = 0;
    /**
     * 0 selects live logs and any other value voice logs; it is read from the intent before init
     * runs.
     */
    private int logType = 0;

    @Override
    protected void setContentView() {
        setContentView(com.ixvavel.sixninexiu.R.layout.activity_sendlog_layout);
    }

    @SuppressLint("HandlerLeak")
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    successNum++;
                    Log.e("RRRRRR", " UPLOAD_PHOTO_SUCCESS "+successNum+" size= "+pathList.size());
                    if (successNum < pathList.size()){
                        startUpload(successNum);
                    } else if (successNum == pathList.size()){
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "日志上传成功");
                        finish();
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    uploadIdsList.clear();
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "日志上传失败,请重试!");
                    finish();
                    break;
                case 1000:
                    Message mesg2 = new Message();
                    mesg2.what = UPLOAD_PHOTO_SUCCESS;
                    handler.sendMessage(mesg2);
                    Log.e("RRRRRR", "ImageUtils.UPLOADIMAGE_SUCCESS");
                    break;
                case 1001:
                    Message mesg = new Message();
                    mesg.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(mesg);
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "上传失败 "+(String)msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must be set before init, which uses it to pick the folder; generateKey also uses it for
        // the key prefix.
        logType = getIntent().getIntExtra("logType",0);
        init();
    }

    private void init(){
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);
        handler = new MyHandler();
        String filePath = "";
        if (logType == 0){
            // The live path gets a trailing slash and the voice path does not; java.io.File drops
            // a trailing separator, so both list the same way.
            filePath = LogDirUtils.getLiveLogDir().getAbsolutePath() + "/";
        }else {
            filePath = LogDirUtils.getVoiceLogDir().getAbsolutePath();
        }
        File dirFile = new File(filePath);
        // listFiles returns null when the folder is missing or unreadable, which leaves pathList
        // empty.
        File[] fileList = dirFile.listFiles();

        if (fileList != null) {
            for (File cc : fileList){
                // Only names that start with zegoavlog and end in .txt are kept, in whatever order
                // listFiles returns them.
                if (cc.getName().startsWith("zegoavlog") && cc.getName().endsWith(".txt") ) {
                    pathList.add(cc.getAbsolutePath());
                    Log.e("RRRRRR", " found file ==" + cc.getName());
                }
            }
        }
        // With nothing to send, no token is requested and the screen closes at once.
        if (pathList.size() <= 0) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "未找到日志文件");
            finish();
            return;
        }
        getToken();
    }

    private void startUpload(int index){
        // Both bounds checks return without posting a message, so with fewer tokens than files the
        // chain stops at that index with no toast and the screen stays open.
        if (index >= pathList.size()) return;
        if (index >= uploadTokenList.size()) return;
        String uploadPath = pathList.get(index);
        UploadToken token = uploadTokenList.get(index);
        if (uploadPath == null) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取token出错,请重试!");
            finish();
            return;
        }
        Log.d("RRRRRR", "uploadPath  = " + uploadPath + "   key =   " + token.getKey());

        // Uploads the file at uploadPath under the token's key and passes no upload options.
        NineShowApplication.getUploadManager().put(uploadPath, token.getKey(), token.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info, JSONObject response) {
                        Log.e("RRRRRR", "  ResponseInfo  = "+info.toString()+" response = "+response);
                        // A null response is reported as a failure with no error text, so the
                        // generic network message is shown and the screen closes.
                        if (response != null) {
                            try {
                                // Success is judged only by the success flag in the response body,
                                // not by the status in info.
                                if (response.optBoolean("success")) {
                                    Log.e("RRRRRR", "上传成功!" + k);
                                    // The request id of each successful upload is collected; a
                                    // failure clears the list.
                                    uploadIdsList.add(info.reqId);
                                    Message mes = handler.obtainMessage();
                                    mes.what = 1000;
                                    handler.sendMessage(mes);
                                } else {
                                    Log.e("RRRRRR", "上传失败!" + k);
                                    Message mes = handler.obtainMessage();
                                    // getString throws when error is absent; the catch below then
                                    // reports a data-error text instead.
                                    mes.obj = response.getString("error");
                                    mes.what = 1001;
                                    handler.sendMessage(mes);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message mes = handler.obtainMessage();
                                mes.obj = "数据异常上传文件失败";
                                mes.what = 1001;
                                handler.sendMessage(mes);
                            }
                        } else {
                            Message mes = handler.obtainMessage();
                            mes.what = 1001;
                            handler.sendMessage(mes);
                        }
                    }
                }, null);
    }

    private void getToken(){
        StringBuffer stringBuffer = new StringBuffer();
        // Keys are joined by commas with no trailing comma, so two files give key1,key2.
        for (int i = 0; i < pathList.size(); i++){
            if (i== pathList.size()-1){
                stringBuffer.append(generateKey(pathList.get(i)));
            }else {
                stringBuffer.append(generateKey(pathList.get(i))+",");
            }
        }
        NSRequestParams param = new NSRequestParams();
        param.put("keys", stringBuffer.toString());

        Log.e("RRRRRR", "getToken = "+stringBuffer.toString());
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveapp.example/homepage/getLogFileUploadToken", param,
                new JsonResponseHandler2<UploadTokenResult>() {
                    @Override
                    public void onSuccess(int statusCode, String responseString, UploadTokenResult t) {
                        // Any non-empty list replaces earlier tokens, and the first upload starts
                        // only here, so no upload begins without tokens.
                        if (t != null && t.getData() != null && t.getData().size() > 0) {
                            uploadTokenList.clear();
                            uploadTokenList.addAll(t.getData());
                            startUpload(0);
                        } else {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取上传token出错,请重试!");
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取上传token失败,请重试!");
                        finish();
                    }
                });
    }

    /**
     * Turns raw upload results into flow steps. Codes 1000 and 1001 come from the upload callback
     * and are re-posted as UPLOAD_PHOTO_SUCCESS or UPLOAD_PHOTO_FAILURE, so each result passes
     * through the queue twice.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPLOAD_PHOTO_SUCCESS:
                    // With three files, the first success makes successNum 1 and starts file 1,
                    // and the second makes it 2 and starts file 2. After the third it equals 3, so
                    // the success toast shows and the activity finishes.
                    successNum++;
                    Log.e("RRRRRR", " UPLOAD_PHOTO_SUCCESS "+successNum+" size= "+pathList.size());
                    if (successNum < pathList.size()){
                        startUpload(successNum);
                    } else if (successNum == pathList.size()){
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "日志上传成功");
                        finish();
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    // A single failure stops the chain: no further file is started and the
                    // activity finishes.
                    uploadIdsList.clear();
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "日志上传失败,请重试!");
                    finish();
                    break;
                case 1000:
                    Message mesg2 = new Message();
                    mesg2.what = UPLOAD_PHOTO_SUCCESS;
                    handler.sendMessage(mesg2);
                    Log.e("RRRRRR", "ImageUtils.UPLOADIMAGE_SUCCESS");
                    break;
                case 1001:
                    Message mesg = new Message();
                    mesg.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(mesg);
                    // On failure two toasts show: this error text first, or a network message when
                    // none came, then the generic retry message once UPLOAD_PHOTO_FAILURE is
                    // handled.
                    String msgToast = (String) msg.obj;
                    if (TextUtils.isEmpty(msgToast)) {
                        msgToast = "网络异常，请重试";
                    }
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, msgToast);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Builds prefix/uid/1/millis/filename, the file name being everything after the last slash:
     * /logs/zegoavlog1.txt with logType 0 gives live/<uid>/1/<millis>/zegoavlog1.txt. Each call
     * reads the clock again, so keys in one request can carry different times.
     */
    private String generateKey(String path){
        StringBuffer stringBuffer = new StringBuffer();
        String keyPath = logType == 0?"live/":"voice/";
        String logName = path.substring(path.lastIndexOf("/")+1,path.length());
        stringBuffer.append(keyPath+ NineShowApplication.currentUser.getUid()
                +"/1/"+System.currentTimeMillis()+"/");
        stringBuffer.append(logName);
        Log.e("RRRRRR", "generateKey =="+stringBuffer.toString());
        return stringBuffer.toString();
    }

}
