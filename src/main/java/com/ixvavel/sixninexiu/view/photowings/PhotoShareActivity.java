/*
 * Lets the user write a short post of up to 150 characters, attach up to nine local photos, and
 * publish both. Photos come from the launching intent, a picker screen or the camera, and appear
 * in a grid whose last cell is an add tile while fewer than nine are chosen. Sending first
 * requests one upload token per photo, then uploads the photos one at a time, collecting the
 * returned ids. It then posts the comma-joined ids with the text. The shared handler drives that
 * sequence on the main thread and resets the progress counter, the collected ids, the send button
 * and the loading dialog on every failure.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.KeyboardHelper;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixvavel.sixninexiu.view.InnerGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lib.statusbar.util.StatusBarUtil2;

/**
 * 动态发布页面
 */
public class PhotoShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid that shows the chosen photos; its adapter reads uploadPathList directly, so any change
     * to the list must be followed by notifyDataSetChanged.
     */
    private InnerGridView gridview;

    private PhotoGridAdapter adapter;

    /**
     * Only a long press on the grid sets this to true, and nothing in this class sets it back, so
     * the delete icons stay visible once shown.
     */
    private boolean isShowdel = false;//长按是否弹窗删除按钮

    /**
     * Local file paths in display and upload order, kept at nine or fewer. Index i here pairs with
     * uploadTokenList.get(i) during upload.
     */
    private ArrayList<String> uploadPathList = new ArrayList<String>();

    /**
     * right_btn is the send button, made unclickable while a send is in progress and clickable
     * again on each failure or success. text_length shows the remaining character count.
     */
    private TextView right_btn, text_length;
    private EditText et_photo_dynamic;

    ArrayList<View> commonFaceviews = new ArrayList<View>();
    /**
     * Text captured when send is pressed; the handler posts this value after the last photo
     * upload, not the live EditText contents.
     */
    private String dynamicStr = "";

    private List<UploadToken> uploadTokenList = new ArrayList<>();//上传图片用的token
    /**
     * Ids are appended in upload order because photos upload strictly one after another. Every
     * failure path in the handler clears this list, so a retry uploads all photos again.
     */
    private List<String> uploadIdsList = new ArrayList<String>();//上传的图片返回的ids

    /**
     * Codes 1 to 5 are handled by the handler below; the raw upload callbacks use 1000 and 1001,
     * which the handler turns into these codes.
     */
    private final static int UPLOAD_PHOTO_SUCCESS = 1;//上传成功
    private final static int UPLOAD_PHOTO_FAILURE = 2;//上传失败

    private final static int UPLOAD_DYNAMIC_SUCCESS = 3;//动态上传成功
    private final static int UPLOAD_DYNAMIC_FAILURE = 4;//动态上传失败
    private final static int COMMPRESS_PIC_FAILURE = 5;     //压缩上传的图片失败

    /**
     * Created with no Looper argument during activity construction, so it runs on the main thread;
     * that lets network callbacks reach views safely by sending messages here. uploadIndex counts
     * photos whose upload has finished in the current attempt.
     */
    Handler handler = new Handler() {
        int uploadIndex;

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The raw success is re-sent as UPLOAD_PHOTO_SUCCESS, so advancing to the next
                // photo happens on a later pass of this handler.
                case 1000://上传图片结束
                    Message successMessage = new Message();
                    successMessage.what = UPLOAD_PHOTO_SUCCESS;
                    handler.sendMessage(successMessage);
                    break;
                // The failure code is queued before the toast. msg.obj carries the server's error
                // text, or is null when the upload returned no response, which falls back to the
                // default network message.
                case 1001:
                    Message failureMessage = new Message();
                    failureMessage.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(failureMessage);
                    String errMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(errMessage)) {
                        errMessage = "网络异常，请重试";
                    }
                    ToastUtils.showToast(NineShowApplication.appContext, errMessage);
                    break;
                case UPLOAD_PHOTO_SUCCESS:
                    Logger.logDebug("PhotoShareActivity", "图片上传成功");
                    // uploadIndex lives in the handler and is reset by photo failure, compression
                    // failure or post failure; a successful post finishes the activity, so the counter
                    // is never reused after it reaches the list size.
                    uploadIndex++;
                    // Example with three photos: after the first success uploadIndex is 1, so
                    // photo 1 uploads; after the third it equals 3, the list size, and the post is
                    // sent with the three ids.
                    if (uploadIndex < uploadPathList.size()) {
                        startUploadPhoto(uploadIndex);
                    } else if (uploadIndex == uploadPathList.size()) {
                        sendDynamicInfo(uploadIdsList, dynamicStr);
                    }
                    break;
                case UPLOAD_DYNAMIC_FAILURE:
                    Logger.logDebug("PhotoShareActivity", "动态上传失败");
                    // Clearing the ids makes the next send request tokens and upload every photo
                    // again instead of reusing the earlier ids.
                    uploadIdsList.clear();
                    uploadIndex = 0;
                    right_btn.setClickable(true);
                    // The dialog is only dismissed while the activity is not finishing, so it is
                    // never touched on a window that is being torn down.
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    Logger.logDebug("PhotoShareActivity", "图片上传失败");
                    uploadIdsList.clear();
                    // 已上传的ids被清空，重新上传时从第一张开始计数
                    uploadIndex = 0;
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;
                case UPLOAD_DYNAMIC_SUCCESS:
                    Logger.logDebug("PhotoShareActivity", "动态上传成功");
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    // DEFAULT_TYPE under the action "photo_share_activity" is also received by
                    // this activity's own onReceive, which finishes it as well.
                    BroadcastManager.getInstance().sendBroadcast("photo_share_activity", BroadcastDispatcher.DEFAULT_TYPE, null);
                    finish();
                    break;
                case COMMPRESS_PIC_FAILURE://压缩图片失败
                    Logger.logDebug("PhotoShareActivity", "压缩图片失败");
                    uploadIdsList.clear();
                    uploadIndex = 0;
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Keyboard helper bound to this activity, attached to the input_accessory_container view and
     * to the post text field.
     */
    private KeyboardHelper keyboardFragment;
    /**
     * Loading dialog created lazily on the first send and reused afterwards; dismissed by the
     * handler's result paths and by the token request's failure paths.
     */
    protected Dialog mDilaog;

    /**
     * 初始化弹窗
     */
    private View popView;
    private PopupWindow popupWindow;
    private LinearLayout ll_pop;
    private TextView tv_photoalbum;//相册选取
    private TextView tv_takephoto;//拍照
    private TextView tv_cancel;//取消
    /**
     * Built in setContentView with a single download thread and a weak memory cache, then used to
     * init the shared ImageLoader before the grid is created.
     */
    private ImageLoaderConfiguration configuration;
    private ImageLoader mImageLoader;

    //选择图片的popwindow
    private void initPopupWindow(final View parent) {
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_selectphoto,
                    null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // A background drawable is set so the popup can be dismissed by touches outside it and
            // by the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_photoalbum = (TextView) popView.findViewById(R.id.tv_photoalbum);
            tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }

        ll_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tv_photoalbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The current selection goes along under "selectPhoto", so the picker can see
                // which paths are already chosen.
                Intent intent = new Intent(PhotoShareActivity.this, PhtotoWingsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }

        });

        tv_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                takePhoto();
            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Shown anchored to the bottom of the given parent, which the grid passes as itself.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    private void initView() {
        gridview = (InnerGridView) findViewById(R.id.gridview);
        right_btn = (TextView) findViewById(R.id.right_btn);
        text_length = (TextView) findViewById(R.id.text_length);
        et_photo_dynamic = (EditText) findViewById(R.id.et_photo_dynamic);

        // The counter starts at the full limit of 150 before any text is typed.
        text_length.setText(getResources().getString(R.string.dynamic_describe_length, "150"));
        adapter = new PhotoGridAdapter(this);
        gridview.setAdapter(adapter);

        // Returns false, so the long press is not reported as consumed; the refresh redraws every
        // cell with its delete icon.
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                isShowdel = true;
                adapter.notifyDataSetChanged();
                return false;
            }
        });


        et_photo_dynamic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Remaining count is 150 minus the current length; for example, 20 typed
                // characters show 130.
                text_length.setText(getResources().getString(R.string.dynamic_describe_length, String.valueOf(150 - s.toString().length())));
            }
        });

        keyboardFragment = new KeyboardHelper().setActivity(this).attachTo(R.id.input_accessory_container).setEditText(et_photo_dynamic);

        et_photo_dynamic.setFocusable(true);
        et_photo_dynamic.setFocusableInTouchMode(true);
        et_photo_dynamic.requestFocus();
        // Focus and the soft keyboard are requested at once, so the user can start typing as soon
        // as the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(PhotoShareActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_photo_dynamic, 0);
    }


    /**
     * @param params 编辑参数
     */
    private void packageParams(NSRequestParams params, List<String> uploadIdsList, String content) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < uploadIdsList.size(); i++) {
            if (i == uploadIdsList.size() - 1) {
                stringBuffer.append(uploadIdsList.get(i));
            } else {
                stringBuffer.append(uploadIdsList.get(i) + ",");
            }
        }
        params.put("photoId", stringBuffer.toString());
        params.put("content", content);
        params.put("os", 1);
    }

    /**
     * Needs both non-empty text and at least one photo. With those, it shows the loading dialog
     * and disables send. It then posts at once if every photo already has an id, or else starts
     * the token request that leads into the upload chain.
     */
    private void sendClicked() {

        dynamicStr = et_photo_dynamic.getText().toString();
        if (!TextUtils.isEmpty(dynamicStr) && uploadPathList.size() > 0) {
            if (mDilaog == null) {
                mDilaog = CommonUtils.createLoadingDialog(this, "图片上传中...", false);
                mDilaog.show();
            } else {
                mDilaog.show();
            }

            right_btn.setClickable(false);
            if (uploadPathList.size() == uploadIdsList.size()) {
                sendDynamicInfo(uploadIdsList, dynamicStr);
            } else {//获取token上传图片
                getUploadToken(uploadPathList.size());
            }
        } else {
            // Missing text is reported first, so with neither text nor photo only the text prompt
            // appears.
            if (TextUtils.isEmpty(dynamicStr)) {
                ToastUtils.showTip(PhotoShareActivity.this, "发送动态时，请捎上一句话吧！");
            } else if (uploadPathList.size() == 0) {
                ToastUtils.showTip(PhotoShareActivity.this, "发送动态时，请捎上一张靓照吧！");
            }
        }
    }


    /**
     * Posts the joined photo ids and text with a signed request. Every outcome is reported to the
     * handler, which restores the button and dialog, or finishes the activity on success.
     */
    private void sendDynamicInfo(List<String> uploadIdsList, String content) {
        try {
            String url = "https://api.showapp.example/dynamic/dynamic/addDynamicV2";

            NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();

            NSRequestParams params = new NSRequestParams();
            packageParams(params, uploadIdsList, content);
            nsAsyncHttpClient.postSigned(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      String rawJsonData, BaseResultInfo baseResultInfo) {
                    Message message = new Message();
                    message.what = UPLOAD_DYNAMIC_FAILURE;
                    handler.sendMessage(message);
                    CommonUtils.showCustomToast("网络连接超时，动态发布失败请重新发布");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo basInfo) {
                    Logger.logDebug("PhotoShareActivity", "url222222:::  " + "onSuccess");
                    // Only a parsed body with code 200 counts as success. An HTTP success carrying
                    // any other code, or a body that could not be parsed, goes down the failure
                    // path with its own toast.
                    if (basInfo != null && basInfo.getCode() == 200) {
                        CommonUtils.showCustomToast("上传成功");
                        Message message = new Message();
                        message.what = UPLOAD_DYNAMIC_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        if (basInfo != null) {
                            Message message = new Message();
                            message.what = UPLOAD_DYNAMIC_FAILURE;
                            handler.sendMessage(message);
                            CommonUtils.showCustomToast("动态发布失败    code = " + basInfo.getCode() + " message = " + basInfo.getMessage());
                        } else {
                            Message message = new Message();
                            message.what = UPLOAD_DYNAMIC_FAILURE;
                            handler.sendMessage(message);
                            CommonUtils.showCustomToast("动态发布失败   解析异常");
                        }
                    }
                }

                // Malformed JSON is caught here and yields null instead of an exception, so
                // onSuccess receives null and shows the parse-failure toast.
                @Override
                protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                        throws Throwable {
                    Gson gson = new GsonBuilder().create();
                    BaseResultInfo result = null;
                    try {
                        result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setListener() {
        right_btn.setOnClickListener(this);
        setBackListener();
    }

    /**
     * Same rule as onBackPressed: the screen closes directly only when no photo is chosen and the
     * text is empty, otherwise the discard confirmation appears.
     */
    public void setBackListener() {
        findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadPathList.size() <= 0 && TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
                    finish();
                } else {
                    showSaveInfoDialog();
                }
            }
        });
    }

    //从本地选取图片
    private void showSelectPathPoup() {
        if (isFinishing()) {
            return;
        }
        // The dialog uses a transparent style and is shown before its window content is replaced
        // with the inflated layout.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View inflate = LayoutInflater.from(PhotoShareActivity.this).inflate(R.layout.popupwindow_select_pathphoto, null);
        window.setContentView(inflate);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_local_photo = (TextView) inflate.findViewById(R.id.tv_photoalbum);
        TextView tv_take_photo = (TextView) inflate.findViewById(R.id.tv_takephoto);
        tv_local_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取上传图片的token
     *
     * @param size 图片数量
     */
    public void getUploadToken(int size) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        StringBuffer suffixSb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                suffixSb.append("png");
            } else {
                suffixSb.append("png,");
            }

        }
        NSRequestParams params = new NSRequestParams();
        params.put("suffix", suffixSb.toString());
        params.put("cat", 0);
        client.getSigned("https://api.showapp.example/dynamic/photo/getUploadToken", params, new BaseJsonHttpResponseHandler<UploadTokenResult>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, UploadTokenResult uploadTokenResult) {
                right_btn.setClickable(true);
                if (!isFinishing()) {
                    if (mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                }
                CommonUtils.showCustomToast("网络异常，上传图片失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  UploadTokenResult uploadTokenResult) {
                // Tokens are matched to photos by index, so token i is used for
                // uploadPathList.get(i) in startUploadPhoto.
                if (uploadTokenResult != null && uploadTokenResult.getCode() == 200 &&
                        uploadTokenResult.getData() != null && uploadTokenResult.getData().size() > 0) {
                    uploadTokenList.clear();
                    uploadTokenList.addAll(uploadTokenResult.getData());
                    startUploadPhoto(0);
                } else {
                    right_btn.setClickable(true);
                    if (!isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    // A reply that could not be parsed arrives as null and gets no toast, only the
                    // button and dialog reset above.
                    if (uploadTokenResult != null) {
                        CommonUtils.showCustomToast("错误码：" + uploadTokenResult.getCode() + " = " + uploadTokenResult.getMessage());
                    }
                }
            }

            // As in sendDynamicInfo, a JSON syntax error returns null instead of failing the
            // request.
            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                UploadTokenResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * Handles the camera result for request code 2 only. It prefers the Uri created in takePhoto
     * and falls back to the Uri returned in the intent. The image is rotated and saved, loaded
     * scaled, and its source file is deleted. A copy is then saved into the dynamic cache
     * directory under the same file name and handed to ShowMorePicActivity with the current
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (requestCode == 2) {
            if (photoUri == null && data != null && data.getData() != null) {
                photoUri = data.getData();
            }
            if (photoUri != null) {
                photoUri = CommonUtils.rotateAndSaveImage(this, photoUri);
                String exitPath = FileUtils.getPathFromUri(this, photoUri);
                Logger.logDebug("PersonalHomePageFragment", "存储路径---------------" + exitPath);
                if (exitPath == null) {
                    ToastUtils.showTip(this, "拍照失败");
                    return;
                }
                // The scaled bitmap is loaded before the source file is deleted just below, so the
                // image survives in memory until saveBitmap writes the cached copy.
                Bitmap bitmap = CommonUtils.loadScaledBitmap(exitPath);
                File file = new File(exitPath);
                if (file.exists()) {
                    // The path is resolved again from a file Uri of exitPath, and the file it
                    // names is deleted.
                    String path = FileUtils.getPathFromUri(PhotoShareActivity.this, Uri.fromFile(file));
                    if (path != null) {
                        File pathFile = new File(path);
                        pathFile.delete();
                    }
                }
                String cachedDir = CommonUtils.getDynamicDir();
                // Keeps the file name with its leading slash; for "/a/b/123.jpg" it appends
                // "/123.jpg" to the cache directory. exitPath is known to be non-null here.
                cachePath = cachedDir.concat(exitPath.substring(exitPath.lastIndexOf("/")));
                CommonUtils.saveBitmap(bitmap, cachePath);
                Intent intent = new Intent(this, ShowMorePicActivity.class);
                Bundle bundle = new Bundle();
                // The preview screen gets the cached copy's path, a starting index of 0 and select
                // type 1.
                bundle.putString("takePhotoPath", cachePath);
                bundle.putInt("picIndex", 0);
                bundle.putInt("selectType", 1);
                intent.putExtras(bundle);
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                ToastUtils.showTip(this, "拍照失败   photoUri 为 :null");
            }

        }
    }


    /**
     * Back with nothing chosen and no text closes at once; otherwise the user must confirm
     * discarding the draft.
     */
    @Override
    public void onBackPressed() {
        if (uploadPathList.size() <= 0 && TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
            finish();
        } else {
            showSaveInfoDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                sendClicked();
                break;
        }

    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("photo_share_activity");
    }

    /**
     * Any broadcast with this action finishes the activity whatever its code or data; this covers
     * both the successful post and the confirmed discard.
     */
    @Override
    public void onReceive(String action, int code, Bundle data) {
        if ("photo_share_activity".equals(action)) {
            finish();
        }
    }

    //页面恢复时刷新图片列表
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets a translucent status bar with light mode, inflates the layout and inits the shared
     * ImageLoader. Paths from the "uploadPathList" extra are then merged, skipping duplicates and
     * stopping at nine; for example, eleven paths with one repeat keep the first nine distinct
     * ones. The list is filled before initView, so the grid's first layout already shows them.
     */
    @Override
    protected void setContentView() {
        StatusBarUtil2.setTranslucentForImageView(this, null);
        StatusBarUtil2.setLightMode(this);
        setContentView(R.layout.activity_photo_share);
        configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(1)
                .memoryCache(new WeakMemoryCache())
                .build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> localPhotoPath = intent.getStringArrayListExtra("uploadPathList");
            if (localPhotoPath != null && localPhotoPath.size() > 0) {
                for (String pathStr : localPhotoPath) {
                    if (uploadPathList.size() < 9 && !uploadPathList.contains(pathStr)) {
                        uploadPathList.add(pathStr);
                    }
                }
            }
        }

        initView();
        setListener();
    }


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }


    /**
     * @param index 要上传的图片序号
     */
    public void startUploadPhoto(int index) {
        if (index < uploadPathList.size() && index < uploadTokenList.size()) {
            String filePath = uploadPathList.get(index);
            UploadToken uploadToken = uploadTokenList.get(index);
            if (filePath != null) {
                final File file = new File(filePath);
                if (file.exists()) {
                    Map<String, String> queryHashMap = new HashMap<String, String>();
                    // Custom upload variables use the "x:" prefix; category 0 marks a post photo.
                    queryHashMap.put("x:cat", "0");//动态图片传0
                    // No mime type, no CRC check, no progress handler and no cancellation signal
                    // are given; only the custom variables are set.
                    UploadOptions options = new UploadOptions(queryHashMap, null, false, null, null);
                    NineShowApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Logger.logDebug("startUploadPhoto", "key = " + key + "  ResponseInfo  = " + info.toString() + " response = " + response);
                            // When the response is null a failure message is sent, so the loading
                            // dialog is dismissed by this path.
                            if (response != null) {
                                try {
                                    // The response must carry a true "success" flag; its "id" is
                                    // appended, keeping ids in the same order as the photos.
                                    if (response.optBoolean("success")) {
                                        uploadIdsList.add(response.getString("id"));
                                        Logger.logDebug("UploadImage", "上传文件结束");
                                        Message message = new Message();
                                        message.what = 1000;
                                        handler.sendMessage(message);
                                    } else {
                                        Logger.logDebug("UploadImage", "上传文件失败");
                                        Message message = new Message();
                                        // getString throws when "error" is absent; the catch below
                                        // then reports a generic data-error message instead.
                                        message.obj = response.getString("error");
                                        message.what = 1001;
                                        handler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Logger.logDebug("UploadImage", "数据异常上传文件失败");
                                    Message message = new Message();
                                    message.obj = "数据异常上传文件失败";
                                    message.what = 1001;
                                    handler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.what = 1001;
                                handler.sendMessage(message);
                            }
                        }
                    }, options);

                } else {
                    Message message = new Message();
                    message.what = COMMPRESS_PIC_FAILURE;
                    handler.sendMessage(message);
                    ToastUtils.showTip(this, "压缩图片出错，请重新选择上传图片");
                }
            }
        }

    }


    /**
     * Confirming clears the selection and sends the same broadcast as a successful post before
     * finishing; cancelling leaves the draft untouched.
     */
    public void showSaveInfoDialog() {
        CommonUtils.showConfirmDialog(this, "确定要取消本次内容发布吗？", 1, false, new CommonUtils.ConfirmCallback() {
            @Override
            public void confirm(String content) {
                uploadPathList.clear();
                BroadcastManager.getInstance().sendBroadcast("photo_share_activity", BroadcastDispatcher.DEFAULT_TYPE, null);
                finish();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * 拍照
     */
    private Uri photoUri;
    /**
     * photoUri is set by takePhoto and read in onActivityResult; cachePath holds the path of the
     * resized copy passed to the preview screen.
     */
    private String cachePath;

    /**
     * Runs only when external storage is mounted. It creates an empty file named with the current
     * milliseconds in the photo directory; an IOException there is only logged. It then inserts a
     * MediaStore row whose DATA points at that file and passes the new Uri as EXTRA_OUTPUT, so the
     * camera writes the picture there. Request code 2 ties the result to onActivityResult.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Logger.logDebug("PersonalHomePageFragment", "---------------  拍照开始");
            String pathStr = CommonUtils.getPhotoDir(this) + "/" + System.currentTimeMillis() + ".jpg";

            try {
                FileUtils.createFile(pathStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, pathStr);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 2);
        } else {
            ToastUtils.showTip(PhotoShareActivity.this, "本地没有SD卡或SD卡不可用");
        }
    }

    /**
     * 拼接上传图片的网址
     *
     * @param fileName
     * @return
     */
    public String uploadImageMakePostURL(String fileName) {
        String reqtime = CommonUtils.getTimestamp();

        StringBuffer sb = new StringBuffer("https://upload.showapp.example/uploadImage.php");
        sb.append("?os=" + "1");
        sb.append("&imei=" + NineShowApplication.deviceId);
        sb.append("&reqtime=" + reqtime);
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            sb.append("&token=" + NineShowApplication.currentUser.getToken());
            String code = NineShowApplication.currentUser.getToken() + NineShowApplication.deviceId + "1" + reqtime;
            String ncode = CommonUtils.generateKey(code);
            sb.append("&ncode=" + ncode);
        } else {
            String code = NineShowApplication.deviceId + "1" + reqtime;
            String ncode = CommonUtils.generateKey(code);
            sb.append("&ncode=" + ncode);
        }
        sb.append("&img_path=photo");
        sb.append("&photoname=" + Uri.encode(fileName));
        sb.append("&way=1");
        return sb.toString();
    }

    /**
     * Cell count is the photo count plus one while under nine, the extra cell being the add tile;
     * for example, 3 photos give 4 cells with the add tile at position 3, while 9 photos give 9
     * cells and no add tile.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PhotoGridAdapter(Context mContext) {
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            if (uploadPathList.size() < 9) {
                return uploadPathList.size() + 1;
            } else {
                return uploadPathList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled cell through its holder, so visibility, image and listeners are set
         * again on every bind. The delete icon follows isShowdel, except on the add tile, where it
         * is always hidden.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = convertView;
            final GridItemHolder holder;
            if (convertView == null) {
                view = inflater.inflate(
                        R.layout.show_picture_grid_item_new, parent, false);
                holder = new GridItemHolder();

                holder.imageView = (ImageView) view
                        .findViewById(R.id.id_item_image);
                holder.selectView = (ImageView) view
                        .findViewById(R.id.id_item_select);
                view.setTag(holder);
            } else {
                holder = (GridItemHolder) view.getTag();
            }

            if (isShowdel) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            if (uploadPathList.size() < 9) {
                // Only the position equal to the photo count is the add tile; it shows the stock
                // add image stretched to fit.
                if (position == uploadPathList.size()) {
                    holder.selectView.setVisibility(View.GONE);
                    holder.imageView
                            .setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.share_pic_add));

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The keyboard is hidden first, so the popup anchored to the grid is
                            // not covered by it.
                            CommonUtils.hideKeyboard(PhotoShareActivity.this);
                            initPopupWindow(gridview);
                        }
                    });
                } else {
                    if (mImageLoader != null) {
                        // Local paths are wrapped with the file scheme because the image loader
                        // expects Uris, not plain paths.
                        String imageUri = ImageDownloader.Scheme.FILE
                                .wrap(uploadPathList.get(position));
                        holder.imageView
                                .setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageLoader.displayImage(imageUri,
                                holder.imageView);
                    }

                }
            } else {
                if (mImageLoader != null) {
                    String imageUri = ImageDownloader.Scheme.FILE
                            .wrap(uploadPathList.get(position));
                    holder.imageView
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageLoader.displayImage(imageUri,
                            holder.imageView);
                }
            }
            holder.selectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes by the int index captured for this bind, then refreshes; going from
                    // nine photos to eight brings the add tile back.
                    uploadPathList.remove(position);
                    PhotoGridAdapter.this.notifyDataSetChanged();
                }

            });
            return view;
        }

    }

    /**
     * Holds a cell's photo view and delete icon so getView can skip findViewById on recycled
     * views.
     */
    public class GridItemHolder {
        public ImageView imageView, selectView;
    }

}
