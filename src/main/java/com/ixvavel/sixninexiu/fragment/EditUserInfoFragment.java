/*
 * Edits the signed-in user's profile: initData reads a PersonalInfoBean from the arguments and
 * binds it into text fields, pickers, a label view and a three-column photo grid, and onLazyLoad
 * then wires the click, picker, text and touch listeners. The grid is backed by photoPaths, where
 * index 0 holds the head image and the last element is an empty string that acts as the add tile.
 * Saving runs in a fixed order: collectPhotos splits the grid into remote URLs and local files,
 * upload tokens are requested, local files are uploaded one at a time, and then submitUserInfo
 * sends the whole profile. Every network callback reports back through the shared handler, which
 * advances the upload index, restores the save button and shows the result dialog. After
 * onDestroyView the handler is cleared and set to null, so callbacks that arrive late are dropped.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.UploadImageAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.bean.PhotoBean;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.pickerutil.PickerUntil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.TextWatcherHelper.SimpleTextWatcher;
import com.ixvavel.sixninexiu.view.LabelsView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.PersonalLabelDialog;
import com.ixvavel.sixninexiu.view.dialog.PersonalSubmitDialog;
import com.ixvavel.sixninexiu.view.draggable.ItemDragCallback;
import com.ixvavel.sixninexiu.view.draggable.ItemGestureListener;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.welretia.picture.PhotoSelector;
import com.welretia.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料编辑
 */
public class EditUserInfoFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * 关闭保存中的加载框
     */
    private void dismissLoading(){
        // Returns early when detached or when the activity is finishing, so a network callback
        // that arrives after leaving the screen does not touch the dialog's window.
        if(getActivity()==null){
            return ;
        }
        if(!getActivity().isFinishing()){
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    private TextView backView;
    private TextView saveView;
    private RecyclerView recyclerView;
    private RoundTextView headTagView;
    private EditText nicknameEdit;
    private TextView nicknameCountText;
    private ImageView nicknameDeleteView;
    private FrameLayout birthdayLayout;
    private TextView birthdayText;
    private FrameLayout genderLayout;
    private TextView genderText;
    private FrameLayout positionLayout;
    private TextView positionText;
    private FrameLayout industryLayout;
    private TextView industryText;
    private EditText signEdit;
    private TextView signCountText;
    private FrameLayout labelLayout;
    private TextView labelCountText;
    private LabelsView labelsView;
    private FrameLayout idLayout;
    private TextView idText;
    private FrameLayout liNumLayout;
    private TextView liNumText;
    private FrameLayout familyLayout;
    private TextView familyText;
    private FrameLayout gradeLayout;
    private FrameLayout labelContainerLayout;
    private ImageView gradeIconView;


    /**
     * These codes are what the handler acts on. Codes 1000 and 1001, posted by the upload
     * callback, are turned into MSG_IMAGE_UPLOAD_OK and MSG_IMAGE_UPLOAD_FAILED.
     */
    private static final int MSG_IMAGE_UPLOAD_OK = 1;
    private static final int MSG_IMAGE_UPLOAD_FAILED = 2;
    private static final int MSG_INFO_UPLOAD_OK = 3;
    private static final int MSG_INFO_UPLOAD_FAILED = 4;
    private static final int MSG_COMPRESS_FAILED = 5;

    /**
     * Passed to the photo selector in openPhotoPicker and matched in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 1013;

    private final String TAG = EditUserInfoFragment.class.getSimpleName();

    /**
     * 个人资料
     */
    private PersonalInfoBean personalInfo;

    /**
     * Set to true only when a photo is picked in onActivityResult. Grid changes cannot be compared
     * field by field, so isInfoChanged treats this flag as an immediate change.
     */
    private boolean isInfoEdited;

    /**
     * 点击/添加图片
     */
    private List<String> photoPaths;

    /**
     * 上传图片相关参数
     */
    private List<PhotoBean> photoBeans;
    /**
     * Index i holds the token for photoBeans index i. The list is cleared on each save and filled
     * by requestUploadToken and uploadPhotos.
     */
    private List<UploadToken> uploadTokens;
    /**
     * Starts each save as a copy of photoUrls. Each successful upload replaces one local path with
     * the returned URL at that photo's grid index, and the finished list is what submitUserInfo
     * sends.
     */
    private List<String> uploadedUrls;
    /**
     * The non-empty grid entries, in grid order, as rebuilt by collectPhotos. Both remote URLs and
     * local paths can appear here.
     */
    private List<String> photoUrls;

    /**
     * Province and city come from the profile or from the location picker (type 3). Only cityName
     * is checked in isInfoChanged.
     */
    private String provinceName;
    private String cityName;
    /**
     * Set from the profile's trade or from the job picker (type 2), and passed back to the picker
     * so it can preselect the current value.
     */
    private String tradeId;
    private String industryName;
    /**
     * Set once in bindUserInfo to the starting number of labels plus interests. originalLabelCount
     * is reset whenever the label dialog is confirmed, so a confirm that changes the total makes
     * the two counts differ. Example: 3 labels and 2 interests give 5; confirming 6 selections
     * makes it 6, and isInfoChanged then reports a change.
     */
    private int selectedLabelCount;
    private int originalLabelCount;
    /**
     * labels and interests are the committed selections that get submitted. The temp lists are
     * working copies handed to PersonalLabelDialog and copied back only on confirm.
     */
    private List<LabelBean> labels;
    private List<LabelBean> interests;
    private List<LabelBean> tempLabels;
    private List<LabelBean> tempInterests;

    /**
     * Created on the first save and reused for later saves.
     */
    private Dialog loadingDialog;

    /**
     * 时间/城市/行业/等 筛选
     */
    private PickerUntil pickerUtil;

    /**
     * clickedPhotoPosition is the adapter position of the last tapped cell. isPickingNewPhoto
     * tells onActivityResult whether to insert the picked photo or to replace the one at that
     * position.
     */
    private int clickedPhotoPosition;
    private boolean isPickingNewPhoto;
    /**
     * Set by collectPhotos when grid index 0, the head image, is a local file. It makes the save
     * request a separate first token, tag the upload with x:type, and read imgUrl from the
     * response.
     */
    private boolean hasLocalCoverPhoto;


    /**
     * dragCallback is told the add tile's index as its pinned position, and itemTouchHelper starts
     * drags from long presses.
     */
    private UploadImageAdapter photoAdapter;
    private ItemDragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. Upload
     * and submit callbacks post here, and UI updates happen from this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The counter lives in the handler and is reset when a save reaches submit or an upload
        // fails, so a second save starts from zero.
        int computeCurrentIndex;
        // Drives the upload chain: each file that finishes advances computeCurrentIndex and starts
        // the next upload, and the last one triggers submitUserInfo.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGE_UPLOAD_OK: {
                    //图片上传成功
                    Log.e(TAG,"图片上传成功");
                    // Example with 3 local photos: photo 0 succeeds, the count becomes 1 (less
                    // than 3), and uploadPhoto(1) runs. After photo 2 the count reaches 3, equals
                    // the size, is reset, and the profile is submitted.
                    computeCurrentIndex++;
                    if(computeCurrentIndex < photoBeans.size()){
                        uploadPhoto(computeCurrentIndex);
                    }else if(computeCurrentIndex == photoBeans.size()){
                        computeCurrentIndex = 0;
                        submitUserInfo();
                    }
                    break;
                }
                case MSG_IMAGE_UPLOAD_FAILED:
                    //图片上传失败
                    Log.e(TAG,"图片上传失败");
                    // Any failure resets the index and re-enables the save button, so the next
                    // save starts from the first file.
                    computeCurrentIndex = 0;
                    saveView.setClickable(true);
                    dismissLoading();
                    break;
                case MSG_COMPRESS_FAILED:
                    Log.e(TAG,"压缩图片失败");
                    computeCurrentIndex = 0;
                    saveView.setClickable(true);
                    dismissLoading();
                    break;
                case MSG_INFO_UPLOAD_OK:{
                    Log.e(TAG,"上传成功");
                    saveView.setClickable(true);
                    dismissLoading();
                    // Notifies listeners registered under the "photo_share_activity" key that the
                    // profile was saved.
                    BroadcastManager.getInstance().sendBroadcast("photo_share_activity",BroadcastDispatcher.DEFAULT_TYPE,null);

                    // The server's response text is passed to the review dialog. When it is empty,
                    // the dialog shows its default waiting message.
                    String errText = (String)msg.obj;
                    showReviewDialog(errText);
                    break;
                }
                case MSG_INFO_UPLOAD_FAILED:
                    Log.e(TAG,"上传失败");
                    saveView.setClickable(true);
                    dismissLoading();
                    break;
                // The upload callback posts 1000 after it has stored a file's URL. It is forwarded
                // as MSG_IMAGE_UPLOAD_OK so the index logic lives in one case.
                case 1000: {
                    //单个文件上传结束，继续下一张
                    Message message = new Message();
                    message.what = MSG_IMAGE_UPLOAD_OK;
                    handler.sendMessage(message);
                    break;
                }
                // Posted with the server's error text, or with a null obj when the response was
                // null. It is forwarded as a failure to reset state, and the toast falls back to a
                // generic network message when no text came with it.
                case 1001: {
                    //单个文件上传失败
                    Message message = new Message();
                    message.what = MSG_IMAGE_UPLOAD_FAILED;
                    handler.sendMessage(message);
                    String errorText = (String) msg.obj;
                    String tip = TextUtils.isEmpty(errorText) ? "网络异常，请重试" : errorText;
                    dismissLoading();
                    ToastUtils.showToast(NineShowApplication.appContext, tip);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private String getNickname() {
        return nicknameEdit.getText().toString().trim();
    }

    /**
     * The placeholder text shown for an unset birthday maps back to an empty string, so the
     * placeholder itself is never submitted as a date.
     */
    private String getBirthday() {
        String str = birthdayText.getText().toString().trim();
        return TextUtils.equals(str, "保密") ? "" : str;
    }

    /**
     * Maps 男 to 1, 女 to 2 and anything else, including the placeholder, to 0. This matches the
     * "1"/"2" codes that bindUserInfo reads from the profile's sex field.
     */
    private int getGenderValue() {
        String sex = genderText.getText().toString().trim();
        return TextUtils.equals(sex,"男")?1:TextUtils.equals(sex,"女")?2:0;
    }

    private String getSignature() {
       return signEdit.getText().toString().trim();
    }

    /**
     * Opens the album for one photo with cropping turned on. The result comes back under
     * REQUEST_PICK_PHOTO, and onActivityResult uses the crop path.
     */
    private void openPhotoPicker(){
        PhotoSelector.createAlbum(getActivity(), true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.ixvavel.sixninexiu.provider")
                .setCount(1)
                .setCrop(true)
                .setResultType(0)
                .start(REQUEST_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_PICK_PHOTO:
                if(resultCode != Activity.RESULT_OK){
                    return ;
                }
                // Only the first returned photo is used, and its cropped file path becomes the
                // grid entry.
                ArrayList<Photo> pathList =  data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if(pathList != null && pathList.size() > 0){
                    String path = pathList.get(0).getCropPath();
                    if(isPickingNewPhoto){
                        // Inserts just before the trailing add tile so the tile stays last.
                        // Example: ["head","bg",""] has size 3, the insert goes at index 2, and
                        // the result is ["head","bg","new",""].
                        photoPaths.add(photoPaths.size() -1, path);
                    }else{
                        photoPaths.set(clickedPhotoPosition, path);
                    }
                    photoAdapter.setItems(photoPaths);
                    photoAdapter.notifyDataSetChanged();

                    // The list may have grown, so the drag callback's pinned index is moved to the
                    // add tile's new position.
                    dragCallback.setPinnedPosition(getLastPhotoIndex());
                    updateAddPhotoVisibility();

                    isInfoEdited = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 绑定数据
     */
    private void bindUserInfo() {
        // Runs after initData has put the empty add tile into photoPaths, and the insert positions
        // below depend on that tile being there.
        if (personalInfo == null || getActivity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(personalInfo.getHeadimage0())) {
            // Example: [""] becomes ["h",""] here. The background images are then inserted at size
            // - 1, giving ["h","b1","b2",""].
            photoPaths.add(0, personalInfo.getHeadimage0());
        }
        if (personalInfo.getBackimg() != null && personalInfo.getBackimg().size() > 0) {
            photoPaths.addAll(photoPaths.size() - 1, personalInfo.getBackimg());
        }

        photoAdapter.setItems(photoPaths);
        photoAdapter.notifyDataSetChanged();

        CommonUtils.setLevelIcon(String.valueOf(personalInfo.getUserlevel()), gradeIconView, personalInfo.getUid(), getActivity());
        if (!TextUtils.isEmpty(personalInfo.getFamilyBadge())) {
            familyText.setText(personalInfo.getFamilyBadge());
        } else {
            familyText.setText("无");
        }
        String province = personalInfo.getProvince();
        String city = personalInfo.getCity();
        provinceName = province;
        cityName = city;
        // When province and city are the same, the name is shown once. Otherwise both are shown,
        // separated by a space, and a missing part falls back to the other or to the prompt text.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            if (TextUtils.equals(province, city)) {
                positionText.setText(province);
            } else {
                positionText.setText(String.format("%s %s", province, city));
            }
        } else if (!TextUtils.isEmpty(province)) {
            positionText.setText(province);
        } else if (!TextUtils.isEmpty(city)) {
            positionText.setText(city);
        } else {
            positionText.setText("你住在哪里~");
        }
        // The prompt color is used only when both parts are empty. Any known location uses the
        // selected text color.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            positionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        } else {
            positionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        }
        String sex = personalInfo.getSex();
        if (TextUtils.equals(sex, "1")) {
            genderText.setText("男");
            genderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else if (TextUtils.equals(sex, "2")) {
            genderText.setText("女");
            genderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            genderText.setText("保密");
            genderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }
        if (!TextUtils.isEmpty(personalInfo.getNickname())) {
            nicknameEdit.setText(personalInfo.getNickname());
            // Moves the cursor to the end of the restored nickname and updates the count to match.
            nicknameEdit.setSelection(nicknameEdit.length());
            updateNicknameCount(nicknameEdit.length());
        } else {
            updateNicknameCount(0);
        }
        if (!TextUtils.isEmpty(personalInfo.getSignature())) {
            signEdit.setText(personalInfo.getSignature());
            signEdit.setSelection(signEdit.length());
            updateSignCount(signEdit.length());
        } else {
            updateSignCount(0);
        }
        // Without a trade, tradeId stays null. isInfoChanged then skips the trade comparison
        // because the profile's trade is null.
        if (personalInfo.getTrade() != null) {
            tradeId = personalInfo.getTrade().getId();
            industryName = personalInfo.getTrade().getName();
            industryText.setText(personalInfo.getTrade().getName());
            industryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            industryText.setText("你从事什么行业~");
            industryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }
        String birthday = personalInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(birthday);
            birthdayText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            birthdayText.setText("保密");
            birthdayText.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }
        idText.setText(!TextUtils.isEmpty(personalInfo.getUid()) ? personalInfo.getUid() : "");
        liNumText.setText(!TextUtils.isEmpty(personalInfo.getAccountid()) ? personalInfo.getAccountid() : "");
        labels = personalInfo.getLabel();
        interests = personalInfo.getInterest();
        // Both counters start as the combined number of labels and interests, and the temp lists
        // are seeded so they match the committed selections.
        if (labels != null) {
            selectedLabelCount = labels.size();
            originalLabelCount = labels.size();
            tempLabels.addAll(labels);
        }
        if (interests != null) {
            selectedLabelCount += interests.size();
            originalLabelCount += interests.size();
            tempInterests.addAll(interests);
        }
        refreshLabels();
    }

    /**
     * Shows labels first and interests after them. Only the label indices are marked as selected.
     * Example: 2 labels and 3 interests give 5 texts, selects [0,1] and the count text "5/20".
     */
    private void refreshLabels() {
        List<String> texts = new ArrayList<>();
        List<Integer> selects = new ArrayList<>();
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                texts.add(labels.get(i).getName());
                selects.add(i);
            }
        }
        if (interests != null && interests.size() > 0) {
            for (int j = 0; j < interests.size(); j++) {
                texts.add(interests.get(j).getName());
            }
        }
        labelsView.setLabels(texts);
        if (selects.size() > 0) {
            labelsView.setSelects(selects);
        }
        labelCountText.setText(String.format("%s/20", texts.size()));
        // At exactly 20 entries the count text switches to its first color. Any other total uses
        // the second color.
        if (texts.size() == 20) {
            labelCountText.setTextColor(Color.parseColor("#FF6389"));
        } else {
            labelCountText.setTextColor(Color.parseColor("#999999"));
        }
        if (texts.size() > 0) {
            labelContainerLayout.setVisibility(View.VISIBLE);
        } else {
            labelContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the picker has loaded its label data. The temp lists are rebuilt from the
     * committed lists each time the dialog opens, so edits from a cancelled dialog are thrown
     * away.
     */
    private void showLabelDialog() {
        if (pickerUtil != null && pickerUtil.mLabelInfo != null) {
            if (tempLabels == null) {
                tempLabels = new ArrayList<>();
            }
            if (tempInterests == null) {
                tempInterests = new ArrayList<>();
            }
            tempLabels.clear();
            tempInterests.clear();
            if (labels != null) {
                tempLabels.addAll(labels);
            }
            if (interests != null) {
                tempInterests.addAll(interests);
            }
            PersonalLabelDialog dialog = PersonalLabelDialog.create(getActivity(), pickerUtil.mLabelInfo, tempLabels, tempInterests);
            dialog.show();
            dialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int where) {
                    switch (where) {
                        // Callback value 2 commits the dialog's choices. The committed lists are
                        // refilled from the temp copies, and the new total is stored for
                        // isInfoChanged.
                        case 2:
                            if (labels == null) {
                                labels = new ArrayList<>();
                            }
                            if (interests == null) {
                                interests = new ArrayList<>();
                            }
                            labels.clear();
                            interests.clear();
                            labels.addAll(tempLabels);
                            interests.addAll(tempInterests);
                            originalLabelCount = tempLabels.size() + tempInterests.size();
                            refreshLabels();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Finishes right away when nothing changed. Otherwise it asks first, and only callback value 1
     * finishes the activity; any other value leaves the screen open.
     */
    private void confirmExit() {
        if (getActivity() == null) return;

        if (isInfoChanged()) {
            CurrencyDialog currencyDialog = CurrencyDialog.create(getActivity());
            currencyDialog.show();
            currencyDialog.setText("确定", "取消")
                    .setTitleText("资料发生修改，是否保存")
                    .setTextColor(R.color.public_selece_textcolor,R.color.ns_edit_user_info_gray)
                    .setTextBgColor()
                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int where) {
                            if (where == 1) {
                                getActivity().finish();
                            }
                        }
                    });
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returns at the first difference it finds. Nickname, birthday and signature are compared as
     * trimmed field text, gender as its numeric code turned into a string, and labels only by
     * their count.
     */
    private boolean isInfoChanged() {
        if (personalInfo == null) {
            return false;
        }
        if (isInfoEdited) {
            return true;
        }
        if (!TextUtils.equals(personalInfo.getNickname(), getNickname())) {
            return true;
        }
        if (!TextUtils.equals(personalInfo.getBirthday(), getBirthday())) {
            return true;
        }
        // Example: a stored sex of "1" with 男 shown gives getGenderValue 1, which becomes "1", so
        // this check finds no change.
        if (!TextUtils.equals(personalInfo.getSex(), String.valueOf(getGenderValue()))) {
            return true;
        }
        if (!TextUtils.equals(personalInfo.getCity(), cityName)) {
            return true;
        }
        if (personalInfo.getTrade() != null) {
            if (!TextUtils.equals(personalInfo.getTrade().getId(), tradeId)) return true;
        }
        if (!TextUtils.equals(personalInfo.getSignature(), getSignature())) {
            return true;
        }
        if (selectedLabelCount != originalLabelCount) {
            return true;
        }
        return false;
    }

    /**
     * Requests the given number of tokens and appends them after any cover token already in
     * uploadTokens, so token indices line up with photoBeans. Uploading then starts from index 0.
     */
    private void uploadPhotos(int number) {
        ApiRequestHelper.getInstance().getPersonalUploadToken((number), new ApiCallbacks.UploadTokenCallback() {
            @Override
            public void onResult(UploadTokenResult result) {
                if(result == null || result.getData() == null || result.getData().size() == 0){
                    saveView.setClickable(true);
                    dismissLoading();
                    return;
                } 
                uploadTokens.addAll(result.getData());
                uploadPhoto(0);
            }
        });
    }

    /**
     * Fetches the single token used for the local head image, then asks for the rest. Example: 3
     * local files with a local cover means 1 cover token plus uploadPhotos(2), which gives 3
     * tokens in total.
     */
    private void requestUploadToken() {
        ApiRequestHelper.getInstance().getMyUploadToken(new ApiCallbacks.UploadTokenCallback() {
            @Override
            public void onResult(UploadTokenResult result) {
                if(result == null || result.getData() == null || result.getData().size() == 0){
                    saveView.setClickable(true);
                    dismissLoading();
                    return;
                }
                uploadTokens.add(result.getData().get(0));
                if(photoBeans.size() > 1){
                    uploadPhotos((photoBeans.size() -1));
                }else{
                    uploadPhoto(0);
                }
            }
        });
    }

    /**
     * collectPhotos runs before validation so the photo check sees the grid's current contents. A
     * save needs a nickname, a head image and at least one background image.
     */
    private void saveUserInfo() {
        collectPhotos();
        if (TextUtils.isEmpty(getNickname())) {
            ToastUtils.showAppToast("请填写昵称~");
            return;
        }
        if(photoUrls.size() == 0){
            ToastUtils.showAppToast("请上传头像~");
            return ;
        }
        if(photoUrls.size() == 1){
            ToastUtils.showAppToast("请上传背景图~");
            return ;
        }

        showLoading();
        // Tokens and uploaded URLs from an earlier attempt are cleared so the indices start again
        // from zero.
        uploadTokens.clear();
        uploadedUrls.clear();

        // Stays unclickable until a handler message or a token failure re-enables it, which
        // prevents a second save running at the same time.
        saveView.setClickable(false);

        uploadedUrls.addAll(photoUrls);

        // When every photo is already a remote URL, the upload step is skipped and uploadedUrls is
        // submitted as it is.
        if(photoBeans.size() == 0){
            submitUserInfo();
        }else{
            if(hasLocalCoverPhoto){
                requestUploadToken();
            }else{
                uploadPhotos((photoBeans.size()));
            }
        }
    }

    /**
     * 获取照片
     */
    private void collectPhotos(){
        if(photoAdapter == null || photoAdapter.getItems() == null || photoUrls == null || photoBeans == null){
            return ;
        }
        photoUrls.clear();
        for(int i = 0; i<photoAdapter.getItems().size(); i++){
            if(!TextUtils.isEmpty(photoAdapter.getItems().get(i))){
                photoUrls.add(photoAdapter.getItems().get(i));
            }
        }
        photoBeans.clear();
        hasLocalCoverPhoto = false;
        for(int j = 0; j < photoUrls.size(); j++){
            if(photoUrls.get(j).contains("https://") || photoUrls.get(j).contains("http://")){
                continue;
            }else{
                if(j == 0){
                    hasLocalCoverPhoto = true;
                }
                photoBeans.add(new PhotoBean(photoUrls.get(j),j));
            }
        }

    }

    /**
     * 上传图片
     */
    private void uploadPhoto(final int position) {

        // Stops when either the file list or the token list is exhausted, so a short token list
        // ends the chain without posting any message.
        if (position >= photoBeans.size() || position >= uploadTokens.size()) {
            return;
        }

        String path = photoBeans.get(position).getPath();
        final UploadToken uploadToken = uploadTokens.get(position);

        if(path == null){
            return ;
        }
        // A missing file posts MSG_COMPRESS_FAILED, which resets the upload index and re-enables
        // saving before the toast asks the user to pick the photo again.
        File file = new File(path);
        if(!file.exists()){
            Message msg = new Message();
            msg.what = MSG_COMPRESS_FAILED;
            if (handler != null) handler.sendMessage(msg);
            ToastUtils.showAppToast("压缩图片出错，请重新选择上传图片");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Only the local head image, which is always bean 0 in that case, is tagged with x:type
        // "1". Every other file is tagged with x:cat "0".
        if(hasLocalCoverPhoto && position == 0){
            params.put("x:type", "1");
        }else{
            params.put("x:cat", "0");
        }
        UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
        // Uploads under the token's key. The completion handler writes the result into
        // uploadedUrls and then posts 1000 or 1001.
        NineShowApplication.getUploadManager().put(file,uploadToken.getKey(), uploadToken.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                // A null response is reported as a failed upload with the generic network message.
                if (jsonObject == null) {
                    if (handler != null) handler.sendEmptyMessage(1001);
                    return;
                }
                try {
                    // A head upload reads its URL from imgUrl and writes it to slot 0. Background
                    // uploads read photourl and write it to the bean's original grid index.
                    boolean success = jsonObject.optBoolean("success");
                    if (success){
                        if(hasLocalCoverPhoto){
                            if(position == 0){
                                uploadedUrls.set(0,jsonObject.optString("imgUrl"));
                            }else{
                                uploadedUrls.set(photoBeans.get(position).getPosition(), jsonObject.optString("photourl"));
                            }
                        }else{
                            uploadedUrls.set(photoBeans.get(position).getPosition(), jsonObject.optString("photourl"));
                        }
                        Log.e(TAG,"上传文件结束");
                        if (handler != null) handler.sendEmptyMessage(1000);
                    } else{
                        Log.e(TAG,"上传文件失败");
                        Message msg = new Message();
                        // getString throws JSONException when the error field is missing. The
                        // catch below then reports the failure with its own message.
                        msg.obj = jsonObject.getString("error");
                        msg.what = 1001;
                        if (handler != null) handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,"数据异常上传文件失败");
                    Message msg = new Message();
                    msg.obj = "数据异常上传文件失败";
                    msg.what = 1001;
                    if (handler != null) handler.sendMessage(msg);
                }
            }
        },uploadOptions);
    }


    /**
     * 提交数据
     */
    private void submitUserInfo() {
        // Sends the uploaded URL list and the current field values. Only code 200 counts as
        // success, and its response text is carried to the review dialog.
        ApiRequestHelper.getInstance().editPersonalInfo(uploadedUrls, getNickname(), provinceName, cityName,getBirthday(), getGenderValue(), getSignature(), labels, interests, tradeId, new ApiCallbacks.AcceptCallback() {
            @Override
            public void getData(int code, String req) {
                if (code == 200) {
                    Message msg = new Message();
                    msg.obj = req;
                    msg.what = MSG_INFO_UPLOAD_OK;
                    if (handler != null) handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_INFO_UPLOAD_FAILED;
                    if (handler != null) handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The index of the trailing add tile. It is used as the drag callback's pinned position and as
     * a cell that long-press will not drag.
     */
    private int getLastPhotoIndex(){
        if(photoPaths == null){
            return 0;
        }
        return photoPaths.size()-1;
    }

    /**
     * Shows the count out of 7 and switches to the first color when it reaches 7. The delete icon
     * is visible only while the nickname has text.
     */
    private void updateNicknameCount(int count) {

        nicknameCountText.setText(String.format("%s/7", count));
        if (count == 7) {
            nicknameCountText.setTextColor(Color.parseColor("#FF6389"));
        } else {
            nicknameCountText.setTextColor(Color.parseColor("#999999"));
        }
        if (count > 0) {
            nicknameDeleteView.setVisibility(View.VISIBLE);
        } else {
            nicknameDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the nickname counter, with a limit of 30.
     */
    private void updateSignCount(int count) {
        signCountText.setText(String.format("%s/30", count));
        if (count == 30) {
            signCountText.setTextColor(Color.parseColor("#FF6389"));
        } else {
            signCountText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * For the head image at position 0, the dialog's first option is hidden via setFirstHideView.
     * Callback 1 removes the photo at that position, and callback 2 opens the picker, which then
     * replaces the photo because isPickingNewPhoto was cleared on tap.
     */
    private void showPhotoActionDialog(final int position) {
        CurrencyBottomDialog dialog = CurrencyBottomDialog.create(getActivity());
        dialog.show();
        if (position == 0) {
            dialog.setFirstHideView();
        }
        dialog.setText("删除", "拍照/相册")
                .setTextColor("#E82929", "#1A1A1A")
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int where) {
                        if (where == 1) {
                            photoPaths.remove(position);
                            photoAdapter.notifyDataSetChanged();
                            updateAddPhotoVisibility();
                        } else if (where == 2) {
                            openPhotoPicker();
                        }
                    }
                });
    }

    private void updateAddPhotoVisibility() {
        if (photoPaths == null) {
            return;
        }
        if (photoPaths.size() > 1) {
            headTagView.setVisibility(View.GONE);
        } else {
            headTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog on first use with a non-cancelable flag passed to CommonUtils, and reuses
     * it on later saves.
     */
    private void showLoading() {
        if (getActivity() == null) return;

        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(),"正在保存...",false);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    private void copyToClipboard(String text) {
        if (getActivity() == null) return;

        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        ToastUtils.showAppToast("复制成功");
    }

    /**
     * Shows the server text, or a default waiting message, and finishes the activity on any button
     * callback.
     */
    private void showReviewDialog(String text){
        PersonalSubmitDialog checkDialog = PersonalSubmitDialog.create(getActivity());
        checkDialog.show();
        checkDialog.setTitleText(TextUtils.isEmpty(text) ? "资料正在审核，请耐心等待~" : text)
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int where) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().finish();
                    }
                });
    }

    /**
     * Runs the same confirm-before-leave flow as the back view.
     */
    public void handleBackPressed() {
        confirmExit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // Every field is looked up from rootView, which the base class prepares in
        // super.initViews.
        backView = rootView.findViewById(R.id.tv_back);

        backView = rootView. findViewById(R.id.tv_back);
        saveView = rootView. findViewById(R.id.tv_save);
        recyclerView = rootView. findViewById(R.id.recycler_view);
        headTagView = rootView. findViewById(R.id.tv_head);
        nicknameEdit = rootView. findViewById(R.id.et_nickname);
        nicknameCountText = rootView. findViewById(R.id.tv_nickname_num);
        nicknameDeleteView = rootView. findViewById(R.id.iv_nickname_delete);
        birthdayLayout = rootView. findViewById(R.id.fl_birthday);
        birthdayText = rootView. findViewById(R.id.tv_birthday);
        genderLayout = rootView. findViewById(R.id.fl_gender);
        genderText = rootView. findViewById(R.id.tv_gender);
        positionLayout = rootView. findViewById(R.id.fl_position);
        positionText = rootView. findViewById(R.id.tv_position);
        industryLayout = rootView. findViewById(R.id.fl_industry);
        industryText = rootView. findViewById(R.id.tv_industry);
        signEdit = rootView. findViewById(R.id.et_sign);
        signCountText = rootView. findViewById(R.id.tv_sign_num);
        labelLayout = rootView. findViewById(R.id.fl_lable);
        labelCountText = rootView. findViewById(R.id.tv_lable);
        labelsView = rootView. findViewById(R.id.lv_label);
        idLayout = rootView. findViewById(R.id.fl_id);
        idText = rootView. findViewById(R.id.tv_id);
        liNumLayout = rootView. findViewById(R.id.fl_li_num);
        liNumText = rootView. findViewById(R.id.tv_li_num);
        familyLayout = rootView. findViewById(R.id.fl_family);
        familyText = rootView. findViewById(R.id.tv_family);
        gradeLayout = rootView. findViewById(R.id.fl_grade);
        labelContainerLayout = rootView. findViewById(R.id.fl_label);
        gradeIconView = rootView. findViewById(R.id.iv_grade);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both editable fields get the emoji input filter, which replaces any filters set earlier.
        nicknameEdit.setFilters(new InputFilter[]{new CommonUtils.EmojiInputFilter()});
        signEdit.setFilters(new InputFilter[]{new CommonUtils.EmojiInputFilter()});

        // The profile comes from the "personalInfo" argument. Without it, bindUserInfo returns
        // early and isInfoChanged reports no change.
        personalInfo = getArguments() != null ? (PersonalInfoBean) getArguments().getSerializable("personalInfo") : null;
        pickerUtil = new PickerUntil(getActivity());

        // The lists must exist before bindUserInfo and before the listeners set up in onLazyLoad
        // use them.
        photoBeans = new ArrayList<>();
        photoPaths = new ArrayList<>();
        uploadTokens = new ArrayList<>();
        photoUrls = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        tempLabels = new ArrayList<>();
        tempInterests = new ArrayList<>();

        photoAdapter = new UploadImageAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The drag callback receives the adapter and headTagView, and the touch helper is attached
        // before any adapter is set.
        dragCallback = new ItemDragCallback(photoAdapter,headTagView);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // The empty add tile must be the only element before bindUserInfo, because the background
        // images are inserted at size - 1 relative to it.
        photoPaths.add("");
        bindUserInfo();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        nicknameDeleteView.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        idLayout.setOnClickListener(this);
        liNumLayout.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // Picker results by type: 1 is gender text, 2 is an industry id and name, 3 is a province
        // (in id) with a city (in content), and 4 is birthday text.
        pickerUtil.setOnContentTypeClickCallback(new PickerUntil.OnContentClickCallback() {
            @Override
            public void onContentTypeClick(int type, String id, String content) {
                if (getActivity() == null) {
                    return;
                }
                if (type == 1) {
                    genderText.setText(content);
                    genderText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                } else if (type == 2) {
                    tradeId = id;
                    industryName = content;
                    industryText.setText(content);
                    industryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                } else if (type == 3) {
                    provinceName = id;
                    cityName = content;
                    if (TextUtils.equals(id, content)) {
                        positionText.setText(id);
                    } else {
                        positionText.setText(String.format("%s %s", id, content));
                    }
                    positionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                } else if (type == 4) {
                    birthdayText.setText(content);
                    birthdayText.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
                }
            }
        });
        nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNicknameCount(s.length());
            }

        });
        signEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSignCount(s.length());
            }

        });

        recyclerView.addOnItemTouchListener(new ItemGestureListener(recyclerView) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder vh) {
                // A tap on an empty entry, which is the add tile, picks a new photo. A tap on a
                // filled entry opens the delete/replace dialog for that position.
                clickedPhotoPosition = vh.getAdapterPosition();
                if (photoPaths == null || TextUtils.isEmpty(photoPaths.get(clickedPhotoPosition))) {
                    isPickingNewPhoto = true;
                    openPhotoPicker();
                } else {
                    isPickingNewPhoto = false;
                    showPhotoActionDialog(vh.getAdapterPosition());
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                 // The head image at index 0 and the trailing add tile cannot be dragged, so both
                 // keep their fixed places.
                 if (vh.getLayoutPosition() == 0 || vh.getLayoutPosition() == getLastPhotoIndex()) {
                    return;
                }
                itemTouchHelper.startDrag(vh);
            }

        });
        recyclerView.setAdapter(photoAdapter);

        // Pins the add tile and pushes photoPaths to the adapter once the adapter is attached.
        updateAddPhotoVisibility();
        dragCallback.setPinnedPosition(getLastPhotoIndex());

        photoAdapter.setItems(photoPaths);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by the shared throttle check are dropped before dispatch, which also keeps
        // a fast double tap on save from starting two saves.
        if(CommonUtils.isTapThrottled600()){
            return ;
        }
        switch (view.getId()) {
            case R.id.iv_nickname_delete:
                nicknameEdit.setText("");
                break;
            case R.id.fl_birthday:
                CommonUtils.hideSoftKeyboard(getActivity());
                if (pickerUtil != null) {
                    pickerUtil.showDatePicker(getBirthday());
                }
                break;
            case R.id.fl_gender:
                CommonUtils.hideSoftKeyboard(getActivity());
                if (pickerUtil != null) {
                    pickerUtil.showGenderPicker(getGenderValue());
                }
                break;
            case R.id.fl_position:
                CommonUtils.hideSoftKeyboard(getActivity());
                if (pickerUtil != null) {
                    pickerUtil.showLocationPicker(provinceName, cityName);
                }
                break;
            case R.id.fl_industry:
                CommonUtils.hideSoftKeyboard(getActivity());
                if (pickerUtil != null) {
                    pickerUtil.showJobPicker(tradeId, industryName);
                }
                break;
            case R.id.fl_lable:
                showLabelDialog();
                break;
            case R.id.fl_id:
                // The copy actions need the loaded profile and do nothing when it is missing.
                if (personalInfo == null) return;

                copyToClipboard(personalInfo.getUid());
                break;
            case R.id.fl_li_num:
                if (personalInfo == null) return;

                copyToClipboard(personalInfo.getAccountid());
                break;
            case R.id.fl_family:
                break;
            case R.id.fl_grade:
                if (personalInfo == null) return;

                // Opens the privilege web page for this uid in AdvertiseActivity, titled with the
                // profile-details text.
                AdvertiseActivity.start(
                        getActivity(),
                        false,
                        true,
                        "https://www.showapp.example/mobileapp/mobile_privilege?uid=" + personalInfo.getUid(),
                        "个人资料详情"
                );
                break;
            case R.id.tv_back:
                confirmExit();
                break;
            case R.id.tv_save:
                saveUserInfo();
                break;
        }
    }

    /**
     * Removes pending messages and sets the handler to null. The upload and submit callbacks check
     * for null before posting, so their late results are ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
