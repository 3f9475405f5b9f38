/*
 * Shows the current user's profile and lets them edit nickname, gender, region and avatar.
 * onCreate fills the views from NineShowApplication.currentUser and falls back to the "user_edit"
 * preferences. Each edit sets hasContentModify, and a nickname edit also sets isModifyUserName;
 * both reveal the save button. Saving sends a signed request and, on code 200, writes the values
 * back to the in-memory user, appState and preferences, then finishes. An avatar goes from camera
 * or gallery through a 1:1 crop into uploadUri, then is uploaded with a fetched token, and the
 * result reaches the UI through mHandler messages 1000 or 1001.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MonthAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.callback.EditTextCallback;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.fragment.GenderFragment;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.qiniu.android.http.ResponseInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so a permanently denied camera permission can send the
 * user to the system settings page.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private ImageView ivHead;
    private TextView tvNickName, tvSex, tvAddress, tvShortNextLevel;
    private TextView tvUserId;
    private TextView tvAccountName, tv_priority;
    private TextView tv_id_copy, tv_account_copy;
    private ImageView ivUserLevelIcon;
    private View rl_user_priority;
    private TextView tv_right;

    /**
     * Preferences file that mirrors the last saved gender label, province and city, and also the
     * nickname when it was changed.
     */
    private static final String SP_NAME_USEREDIT = "user_edit";
    /**
     * This key stores the displayed label ("男" or "女"), not the numeric code sent to the server,
     * and initSexTextView reads it back as a label.
     */
    private static final String KEY_USERINFO_SEX = "sex";
    private static final String KEY_USERINFO_PROVICE = "provice";
    private static final String KEY_USERINFO_CITY = "city";
    private static final String TAG = "EditUserInfoActivity";
    private String[] sexArray;
    private SharedPreferences userInfoSp;
    /**
     * Sent as province and city on save. initLocationInfo overwrites them on create, and the
     * region page result overwrites them later.
     */
    private String mProvice = "北京";
    private String mCity = "北京";
    /**
     * hasContentModify decides whether leaving prompts to save. isModifyUserName decides whether
     * the nickname is validated and sent.
     */
    private boolean hasContentModify = false, isModifyUserName = false;
    /**
     * Picker request codes 1, 2 and 3 share onActivityResult with 200 for the region page,
     * LOC_REQUEST_CODE for the gender page and 16061 for the settings page.
     */
    private int REQUEST_PHOTO = 0x001;//相册
    private int REQUEST_CAMERA = 0x002;//拍照
    private int REQUEST_PICKED = 0x003;//裁切头像
    /**
     * File URI built once in onCreate. The crop activity writes its output here, and the
     * REQUEST_PICKED branch reads the file back.
     */
    private Uri uploadUri;
    /**
     * MediaStore row created by takePhoto. It is used when the camera result carries no data URI.
     */
    private Uri photoUri;
    /**
     * Cleared and refilled on each token response; only the first entry is used for the upload.
     */
    private List<UploadToken> uploadTokenList = new ArrayList<>();
    /**
     * Loading dialog shared by the save and upload flows. The save flow replaces it in onStart,
     * and getUploadToken reuses whatever instance exists.
     */
    private Dialog mDilaog;
    /**
     * This code serves both as the camera permission request code and as the request code of the
     * gender page. onActivityResult treats it as the gender result.
     */
    private static final int LOC_REQUEST_CODE = 110;

    private void displayImage(ImageView view, String url) {
        NineShowApplication.displayImage(view, url);
    }

    /**
     * Returns early without a logged-in user. The nickname is checked on its trimmed length only
     * when isUpdateUserName is set: "ab" (2) and "abcdefgh" (8) are rejected before any request,
     * so no dialog appears, while "abc" through 7 characters pass.
     */
    private void doUpateUserInfoTask(final boolean isUpdateUserName) {
        if (NineShowApplication.currentUser == null)
            return;
        NSRequestParams params = new NSRequestParams();
        params.put("token", NineShowApplication.currentUser.getToken());
        final String newName = tvNickName.getText().toString().trim();
        if (isUpdateUserName) {
            if (newName.length() < 3 || newName.length() > 7) {
                CommonUtils.showCustomToast("昵称长度只能是3~7个字符");
                return;
            }
            params.put("nickname", newName);
        }
        // Any label other than "男" is sent as "2". The saved label therefore decides the code.
        if (tvSex.getText().toString().equals("男")) {//1为男，2为女
            params.put("sex", "1");
        } else {
            params.put("sex", "2");
        }
        params.put("province", mProvice);
        params.put("city", mCity);
        // The handler's onStart creates and shows mDilaog before the response callbacks run, and
        // those callbacks dereference it.
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/user/updateuserinfo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The dialog closes on every response, whatever its code.
                if (mDilaog.isShowing())
                    mDilaog.dismiss();
                if (content != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        int errCode = jsonObject.optInt("code");
                        // Only code 200 updates the local state and closes the page. Every other
                        // code leaves the page open so the user can change the input and save
                        // again.
                        if (errCode == 200) {
                            CommonUtils.showCustomToast("更新成功");
                            SharedPreferences.Editor editor = userInfoSp.edit();
                            if (isUpdateUserName) {
                                NineShowApplication.currentUser.setNickname(newName);
                                editor.putString("nickname", newName);
                            }
                            // The gender is derived again from the label as it is when the
                            // response arrives, which uses the same mapping as the request.
                            NineShowApplication.currentUser.setSex(tvSex.getText().toString().equals("男") ? "1" : "2");
                            NineShowApplication.currentUser.setProvince(mProvice);
                            NineShowApplication.currentUser.setCity(mCity);
                            NineShowApplication.appState.updateUser(NineShowApplication.currentUser);

                            editor.putString(KEY_USERINFO_SEX, tvSex.getText().toString());
                            editor.putString(KEY_USERINFO_PROVICE, mProvice);
                            editor.putString(KEY_USERINFO_CITY, mCity);
                            // commit writes synchronously, so the preferences are stored before
                            // finish starts tearing the page down.
                            editor.commit();
                            finish();
                        } else if (errCode == 4501) {
                            CommonUtils.showCustomToast("新昵称不能为空");
                        } else if (errCode == 4502) {
                            CommonUtils.showCustomToast("新昵称含敏感词，请重新输入");
                        } else if (errCode == 4503) {
                            CommonUtils.showCustomToast("昵称长度只能是3~7个字符");
                        } else if (errCode == 4504) {
                            CommonUtils.showCustomToast("该昵称已被占用");
                        } else if (errCode == 4505) {
                            CommonUtils.showCustomToast("修改昵称失败，请重新提交");
                        } else {
                            // If "message" is missing, getString throws and the catch below only
                            // prints the trace, so no toast is shown.
                            String failMsg = jsonObject.getString("message").toString();
                            CommonUtils.showCustomToast(TextUtils.isEmpty(failMsg) ? "修改失败！" : failMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // Network failures only close the dialog. The page stays open with the edits intact,
            // and no message is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (mDilaog.isShowing())
                    mDilaog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                mDilaog = CommonUtils.createLoadingDialog(EditUserInfoActivity.this, "保存中...", true);
                mDilaog.show();
            }
        });
    }

    /**
     * Asks for a 1:1 crop scaled to 200x200 and written as JPEG to uploadUri. With return-data
     * false the bitmap is not put in the result intent, so the REQUEST_PICKED branch must read the
     * file.
     */
    private Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出图片的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片的分辨率
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Maps the VIP id to a label and a level that is passed as "toVIP" to the garage page. For
     * example, 800003 gives "钻石VIP" and level 2. Both 800001 and any unknown id give level 0.
     */
    private void initPriority() {
        if (NineShowApplication.currentUser == null) {
            tv_priority.setText("无特权");
            currentVipLevel = 0;
        } else {
            if (NineShowApplication.currentUser.getVipId() == 800001) {
                tv_priority.setText("黄金VIP");
                currentVipLevel = 0;
            } else if (NineShowApplication.currentUser.getVipId() == 800002) {
                tv_priority.setText("白金VIP");
                currentVipLevel = 1;
            } else if (NineShowApplication.currentUser.getVipId() == 800003) {
                tv_priority.setText("钻石VIP");
                currentVipLevel = 2;
            } else if (NineShowApplication.currentUser.getVipId() == 800004) {
                tv_priority.setText("至尊VIP");
                currentVipLevel = 3;
            } else {
                tv_priority.setText("无特权");
                currentVipLevel = 0;
            }
        }
    }

    /**
     * EasyPermissions calls this method again once LOC_REQUEST_CODE is granted, so after a granted
     * request the camera opens without another tap.
     */
    @AfterPermissionGranted(LOC_REQUEST_CODE)
    private void toAccessCameraPer() {
        boolean perState = checkCameraPermisson();
        if (!perState) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_camera_permisson), LOC_REQUEST_CODE, locPermissionList);
        } else {
            takePhoto();
        }
    }

    /**
     * Offers three rows: camera (position 0), gallery (position 1) and cancel (position 2), which
     * only dismisses.
     */
    private void uploadHeadIcon() {
        final String[] iconSpinnerValue = {getString(R.string.update_icon_camera), getString(R.string.update_icon_gallery), getString(R.string.cancel)};
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View showView = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(showView);
        TextView vipTextView = (TextView) showView.findViewById(R.id.vipName);
        vipTextView.setText("上传头像");
        final ListView listView = (ListView) showView.findViewById(R.id.shop_pop_listview);
        listView.setAdapter(new MonthAdapter(EditUserInfoActivity.this, iconSpinnerValue));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Both picture sources need mounted external storage. When it is missing, the
                    // toast shows and the return skips the dismiss, so the dialog stays open.
                    boolean sdcardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                    if (!sdcardExit) {
                        Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    toAccessCameraPer();
                } else if (position == 1) {
                    boolean sdcardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                    if (!sdcardExit) {
                        Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    invokePhoto();
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing. Only a "don't ask again" denial opens the settings dialog,
        // whose return is handled in onActivityResult under code 16061.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请")
                    .setRationale("请到设置-应用权限中打开应用的相机权限")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls the granted and denied callbacks and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public boolean checkCameraPermisson() {
        // Checks only the CAMERA entry in locPermissionList.
        return EasyPermissions.hasPermissions(this, locPermissionList);
    }

    /**
     * 裁剪图片
     *
     * @param photoUri
     */
    protected void doCropPhoto(Uri photoUri) {
        // The crop action is not guaranteed on every device. When no activity handles it, the
        // exception is only printed and the upload never starts.
        Intent intent = getCropImageIntent(photoUri);
        try {
            startActivityForResult(intent, REQUEST_PICKED);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getActStatisticsTag() {
        // Statistics tag: the simple class name.
        return EditUserInfoActivity.class.getSimpleName();
    }

    /**
     * Shows the loading dialog, fetches upload tokens, then uploads the file with the first
     * token's key and token through the application's upload manager. The completion callback does
     * no UI work itself; it posts 1000 with the image URL or 1001 with an error to mHandler.
     */
    public void getUploadToken(final File file) {
        if (mDilaog == null) {
            mDilaog = CommonUtils.createLoadingDialog(EditUserInfoActivity.this, "图片上传中...", true);
            mDilaog.show();
        } else {
            mDilaog.show();
        }
        NSAsyncHttpClient TokenClient = NSAsyncHttpClient.getInstance();
        Map<String, String> params = new HashMap<>();
        // Sent as extra upload parameters through UploadOptions below, separate from the request
        // parameters of the token call.
        params.put("x:type", "1");
        NSRequestParams p = new NSRequestParams();
        p.put("suffix", "png");
        String url = "https://api.liveshow.example/ucenter/my/getUploadToken";
        TokenClient.getSigned(url, p, new BaseJsonHttpResponseHandler<UploadTokenResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult result) {
                // A result counts as usable only if it is present, has code 200 and carries at
                // least one token. Anything else closes the dialog.
                if (result != null && result.getCode() == 200 && result.getData() != null && result.getData().size() > 0) {
                    uploadTokenList.clear();
                    uploadTokenList.addAll(result.getData());
                    final UploadToken uploadToken = uploadTokenList.get(0);
                    NineShowApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(), new com.qiniu.android.storage.UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                            // A null JSON body is reported as a failure, so the loading dialog
                            // closes and a generic message is shown.
                            if (jsonObject != null) {
                                try {
                                    if (jsonObject.getBoolean("success")) {
                                        Logger.logInfo("UploadImage", "上传文件结束");
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1000;
                                        msg.obj = jsonObject.optString("imgUrl");
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Logger.logInfo("UploadImage", "上传文件失败");
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1001;
                                        msg.obj = jsonObject.optString("error");
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Logger.logInfo("UploadImage", "数据异常上传文件失败");
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1001;
                                    msg.obj = "数据异常上传文件失败";
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1001;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, new com.qiniu.android.storage.UploadOptions(params, null, false, null, null));
                } else {
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    // A null result means parseResponse failed, so the dialog closes without a
                    // toast.
                    if (result != null) {
                        CommonUtils.showCustomToast("错误码：" + result.getCode() + " = " + result.getMessage());
                    }

                }
            }

            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson mGson = new GsonBuilder().create();
                UploadTokenResult response = null;
                try {
                    response = mGson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult result) {
                if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                    mDilaog.dismiss();
                }
                CommonUtils.showCustomToast("网络异常，上传图片失败");
            }

        });
    }

    /**
     * The user's province and city are used only when both are non-empty; otherwise both come from
     * preferences, with "北京" as the default.
     */
    public void initLocationInfo() {
        if (NineShowApplication.currentUser != null && (!TextUtils.isEmpty(NineShowApplication.currentUser.getProvince()) && !TextUtils.isEmpty(NineShowApplication.currentUser.getCity()))) {
            mProvice = NineShowApplication.currentUser.getProvince();
            mCity = NineShowApplication.currentUser.getCity();
        } else {
            mProvice = userInfoSp.getString(KEY_USERINFO_PROVICE, "北京");
            mCity = userInfoSp.getString(KEY_USERINFO_CITY, "北京");

        }
        tvAddress.setText(mProvice + "  " + mCity);
        // If both stored values are empty strings, the text is just two spaces, which trims to "",
        // so the fixed "北京 北京" is shown instead.
        if (tvAddress.getText().toString().trim().equals(""))
            tvAddress.setText("北京 北京");

    }

    /**
     * Without a user the label is "未知". An empty sex falls back to the stored label, defaulting to
     * "男". "1" gives "男", and any other value, such as "2" or "0", gives "女".
     */
    public void initSexTextView() {
        if (NineShowApplication.currentUser == null)
            tvSex.setText("未知");
        else {
            String sex = "男";
            if (TextUtils.isEmpty(NineShowApplication.currentUser.getSex())) {
                sex = userInfoSp.getString(KEY_USERINFO_SEX, "男");
            } else if (!NineShowApplication.currentUser.getSex().equals("1")) { //根据性别赋值1为男2为女
                sex = "女";
            }

            tvSex.setText(sex);
        }

    }

    /**
     * Opens the gallery picker. If no activity can handle it, the exception is swallowed and
     * nothing happens.
     */
    protected void invokePhoto() {
        Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
        intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent_photo, REQUEST_PHOTO);
        }catch (ActivityNotFoundException e){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The region page returns "provice" and "city" extras. The label is rebuilt with one
        // space, while initLocationInfo uses two.
        if (requestCode == 200) // 区域
        {
            if (resultCode == Activity.RESULT_OK) {
                hasContentModify = true;
                if (hasContentModify || isModifyUserName) {
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    tv_right.setVisibility(View.GONE);
                }
                tvAddress.setText("");
                mProvice = data.getStringExtra("provice");
                tvAddress.append(mProvice);

                tvAddress.append(" ");
                mCity = data.getStringExtra("city");
                tvAddress.append(mCity);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                Uri pickedImageUri = null;
                if (data != null && data.getData() != null) {
                    pickedImageUri = data.getData();
                }

                // Camera apps that write to EXTRA_OUTPUT may return no data URI, so the MediaStore
                // row from takePhoto is used instead.
                if (pickedImageUri == null && photoUri != null) {
                    pickedImageUri = photoUri;
                }
                doCropPhoto(pickedImageUri);
            }
            // Returns before super.onActivityResult, so the base class never sees camera results.
            return;

        } else if (requestCode == REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri pickedUri = data.getData();
                doCropPhoto(pickedUri);
            }

        } else if (requestCode == REQUEST_PICKED) {
            if (resultCode == Activity.RESULT_OK) {
                if (uploadUri != null) {
                    File screenShortImgFile = new File(uploadUri.getPath());
                    if (screenShortImgFile.exists()) {
                        getUploadToken(screenShortImgFile);
                    } else {
                        CommonUtils.showCustomToast("图片存储异常");
                    }
                }
            }
        } else if (requestCode == LOC_REQUEST_CODE) {
            if (data != null) {
                // Gender 1 sets "男" and 2 sets "女". Any other value, including the default 0,
                // keeps the label but still marks the form as changed.
                int genderType = data.getIntExtra("gender", 0);
                hasContentModify = true;
                if (hasContentModify || isModifyUserName) {
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    tv_right.setVisibility(View.GONE);
                }
                switch (genderType) {
                    case 1:
                        tvSex.setText("男");
                        break;
                    case 2:
                        tvSex.setText("女");
                        break;
                }
            }
        }
        // 16061 matches the default request code of the EasyPermissions AppSettingsDialog. The
        // permission is checked again when the user comes back from settings.
        if (requestCode == 16061) {
            boolean perState = checkCameraPermisson();
            if (perState)
                takePhoto();
            else
                Toast.makeText(EditUserInfoActivity.this, "由于您相机的权限未打开，暂时不能使用拍照功能。", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A nickname edit also sets hasContentModify, so this flag alone covers every kind of
        // edit.
        if (hasContentModify) {
            showModifyDialog();
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_level:
                Intent intent = new Intent(this, AdvertiseActivity.class);
                intent.putExtra("url", "https://www.liveshow.example/mobileapp/mobile_wealth");
                intent.putExtra("title", "我的等级");
                intent.putExtra("advertiseMentTitle", "我的等级");
                intent.putExtra("noShare", true);
                startActivity(intent);
                break;

            case R.id.layout_head:
                uploadHeadIcon();
                break;

            // Behaves like the system back key: it prompts only when something changed.
            case com.zr8169.live.R.id.left_btn:
                if (hasContentModify) {
                    showModifyDialog();
                } else {
                    finish();
                }
                break;

            case R.id.layout_nickname:
                showEditNickNameDialog();
                break;

            // The region page answers with request code 200, which onActivityResult handles.
            case R.id.layout_city:
                Intent intentPosition = new Intent(this, PositionActivity.class);
                startActivityForResult(intentPosition, 200);
                break;

            case R.id.layout_sex: {
                // Passes the current label so the gender page can show it. The answer comes back
                // under LOC_REQUEST_CODE.
                Intent genderIntent = new Intent(this, SubPageActivity.class);
                genderIntent.putExtra("CLASSFRAMENT", GenderFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("gender", tvSex.getText().toString());
                genderIntent.putExtras(bundle);
                startActivityForResult(genderIntent, LOC_REQUEST_CODE);
            }
            break;
            case R.id.rl_user_priority:
                // currentVipLevel is set by initPriority during onCreate.
                Intent intent_priority = new Intent(this, SubPageActivity.class);
                intent_priority.putExtra("CLASSFRAMENT", GarageFragment.class);
                Bundle b = new Bundle();
                b.putInt("toVIP", currentVipLevel);
                intent_priority.putExtras(b);
                startActivity(intent_priority);
                break;
            case R.id.tv_id_copy:
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvUserId.getText().toString());
                Toast.makeText(NineShowApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_account_copy:
                ClipboardManager cmb2 = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setText(tvAccountName.getText().toString());
                Toast.makeText(NineShowApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Saves the form. Nickname validation applies only when the nickname flow set
            // isModifyUserName.
            case com.zr8169.live.R.id.right_tv:
                doUpateUserInfoTask(isModifyUserName);
            default:
                break;
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this array is set before any
     * click can use it.
     */
    private String[] locPermissionList = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000://上传头像成功
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    String imgUrl = (String) msg.obj;
                    // The URL from the upload response becomes the in-memory avatar and is shown
                    // at once.
                    NineShowApplication.currentUser.setAvatarUrl120(imgUrl);
                    displayImage(ivHead, imgUrl);
                    CommonUtils.showCustomToast("头像上传并保存成功");
                    break;
                case 1001: //上传头像失败
                // Failure messages may carry no text, as in the null-body case, and then a generic
                // retry message is shown.
                case 1002:
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    String error = (String) msg.obj;
                    CommonUtils.showCustomToast(TextUtils.isEmpty(error) ? "网络异常，请重试" : error);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTv = (TextView) findViewById(com.rg.ui.R.id.title);
        tv_right = (TextView) findViewById(com.zr8169.live.R.id.right_tv);
        tv_right.setText("保存");
        titleTv.setText("编辑资料");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        sexArray = this.getResources().getStringArray(R.array.sex_select);
        tvAddress = (TextView) findViewById(R.id.tv_city);
        ivHead = (ImageView) findViewById(R.id.iv_user_head);
        ivHead.setImageResource(R.drawable.icon_default_avatar);
        tvShortNextLevel = (TextView) findViewById(R.id.tv_short_next_level);
        tvUserId = (TextView) findViewById(R.id.tv_user_id);
        tvAccountName = (TextView) findViewById(R.id.tv_user_account_id);
        ivUserLevelIcon = (ImageView) findViewById(R.id.iv_userlevel_icon);
        tv_id_copy = (TextView) findViewById(R.id.tv_id_copy);
        tv_account_copy = (TextView) findViewById(R.id.tv_account_copy);
        tv_priority = (TextView) findViewById(R.id.tv_priority);
        rl_user_priority = findViewById(R.id.rl_user_priority);

        if (NineShowApplication.currentUser != null) {
            tvUserId.setText(NineShowApplication.currentUser.getUid() + "");
            tvAccountName.setText(NineShowApplication.currentUser.getAccountid() + "");
            // The label shows how far the user is from the next level, for example 5000 − 3200 =
            // 1800, formatted into the string resource.
            tvShortNextLevel.setText(getResources().getString(R.string.personal_short_gold, (NineShowApplication.currentUser.getNextlevelvalues() - NineShowApplication.currentUser.getWealth()) + ""));
            CommonUtils.setLevelIcon(NineShowApplication.currentUser.getWealthlevel() + "", ivUserLevelIcon, NineShowApplication.currentUser.getUid() + "", this);
        } else {
            tvUserId.setText("");
            tvAccountName.setText("");
            tvShortNextLevel.setVisibility(View.GONE);
            ivUserLevelIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_user_level).setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_head).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(this);
        rl_user_priority.setOnClickListener(this);
        tv_id_copy.setOnClickListener(this);
        tv_account_copy.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // The preferences must be opened before initSexTextView and initLocationInfo, which read
        // from them.
        userInfoSp = this.getSharedPreferences(SP_NAME_USEREDIT, Context.MODE_PRIVATE);
        initSexTextView();
        if (null != NineShowApplication.currentUser && CommonUtils.isValidString(NineShowApplication.currentUser.getNickname()))
            tvNickName.setText(NineShowApplication.currentUser.getNickname());
        else tvNickName.setText("未填写");
        initLocationInfo();
        if (null != NineShowApplication.currentUser)
            displayImage(ivHead, NineShowApplication.currentUser.getAvatarUrl120());

        File dir = CommonUtils.getDynamicDir(this);
        // Named with the current milliseconds, so each page instance crops into its own file
        // within the directory from getDynamicDir.
        uploadUri = Uri.parse("file://" + new File(dir, System.currentTimeMillis() + ".jpg").toString());
        initPriority();
    }

    /**
     * Set only by initPriority and read when the priority row is clicked.
     */
    private int currentVipLevel = 0;

    @Override
    protected void setContentView() {
        // Supplies this page's layout through the base class's setContentView hook.
        setContentView(R.layout.edit_user_info_layout);
    }

    /**
     * 编辑昵称
     **/
    public void showEditNickNameDialog() {
        // Only empty input is rejected here. The 3–7 length rule is applied when saving, so a bad
        // name stays on screen until then.
        CommonUtils.showInputDialog(this, "修改昵称", new EditTextCallback() {

            @Override
            public void onConfirm(String text) {
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showCustomToast("您还没有输入昵称呢");
                } else {
                    tvNickName.setText(text);
                    hasContentModify = true;
                    isModifyUserName = true;
                    if (hasContentModify || isModifyUserName) {
                        tv_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void showModifyDialog() {
        // "保存" runs the save, which finishes the page only on code 200. "不保存" discards the edits
        // by finishing.
        CommonUtils.showConfirmDialog(this, "保存", "不保存", "是否保存修改内容？", 2, new CommonUtils.ConfirmCallback() {

            @Override
            public void confirm(String text) {
                doUpateUserInfoTask(isModifyUserName);
            }

            @Override
            public void cancle() {
                finish();
            }
        });
    }

    public void showModifySixDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View showView = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(showView);
        TextView vipTextView = (TextView) showView.findViewById(R.id.vipName);
        vipTextView.setText("选择性别");

        final ListView listView = (ListView) showView.findViewById(R.id.shop_pop_listview);
        // Only rows 0 and 1 change the label. Any row marks the form as changed. A row's text is
        // sent as code 1 only if it equals "男".
        listView.setAdapter(new MonthAdapter(EditUserInfoActivity.this, sexArray));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasContentModify = true;
                if (hasContentModify || isModifyUserName) {
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    tv_right.setVisibility(View.GONE);
                }
                switch (position) {
                    case 0:
                        tvSex.setText(sexArray[position]);
                        break;
                    case 1:
                        tvSex.setText(sexArray[position]);
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });
    }

    protected void takePhoto() {
        // Inserts an empty MediaStore image titled with the current time in yyyy_MM_dd_HH_mm_ss
        // form, then asks the camera to write into it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public String uploadImageMakePostURL() {
        // Builds the upload URL query. With a token, ncode = generateKey(token + deviceId + "1" +
        // reqtime). Without one, the token is left out of both the query and the key. The path and
        // way parameters are then appended.
        String reqtime = CommonUtils.getTimestamp();
        StringBuffer buffer = new StringBuffer("https://upload.liveshow.example/uploadImage.php");
        buffer.append("?os=1&imei=" + NineShowApplication.deviceId);
        buffer.append("&reqtime=" + reqtime);
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            buffer.append("&token=" + NineShowApplication.currentUser.getToken()).append(
                    "&ncode="
                            + CommonUtils
                            .generateKey(NineShowApplication.currentUser.getToken()
                                    + NineShowApplication.deviceId
                                    + "1" + reqtime));
        } else {
            buffer.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.deviceId
                    + "1" + reqtime));
        }
        buffer.append("&img_path=headimage").append("&way=1");
        return buffer.toString();
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog so its window does not outlive the activity.
        if (mDilaog != null) {
            mDilaog.dismiss();
        }
        super.onDestroy();
    }
}
