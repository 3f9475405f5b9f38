/*
 * Drives a screen for writing a post of text plus photos, with the photo selector capped at nine
 * through PhotoSelector.setMaxCount. initData builds the lists, the grid adapter and the drag
 * helper, and embeds a PhotoPickerFragment in the container panel. onLazyLoad then wires the
 * clicks, the keyboard watcher and the picker and grid listeners. The photos list keeps an empty
 * Photo as its last item to act as the add tile. Publishing is a chain: get one upload token per
 * image, upload the images one at a time through the Qiniu UploadManager, then submit the
 * collected ids with the text, with each step reporting to uploadHandler.
 */
package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PhotoGridAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.KeyboardHeightWatcher;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController2;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.common.util.TextWatcherHelper.SimpleTextWatcher;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyBottomDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.draggable.ItemDragCallback;
import com.ixvavel.sixninexiu.view.draggable.ItemGestureListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.welretia.picture.PhotoSelector;
import com.welretia.picture.entity.Photo;
import com.welretia.picture.result.SelectionResult;
import com.welretia.picture.ui.PhotoPickerFragment;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 动态发布框架
 */
public class DynamicPublishFragment extends LazyLoadFragment implements View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_CAMERA = 0x06F;
    /**
     * These codes are the states uploadHandler acts on; the raw 1000 and 1001 codes sent by the
     * upload callback are turned into codes 1 and 2 inside the handler.
     */
    private static final int MSG_IMAGE_UPLOAD_SUCCESS = 1;
    private static final int MSG_IMAGE_UPLOAD_FAILED = 2;
    private static final int MSG_DYNAMIC_UPLOAD_SUCCESS = 3;
    private static final int MSG_DYNAMIC_UPLOAD_FAILED = 4;
    private static final int MSG_COMPRESS_FAILED = 5;
    private TextView backButton;
    private TextView publishButton;
    private TextView lengthText;
    private RecyclerView recyclerView;
    private FrameLayout containerLayout;
    private FrameLayout bottomLayout;
    private ScrollView scrollView;
    private ImageView photosIcon;
    private ImageView cameraIcon;
    private ImageView faceIcon;
    private EditText contentEditText;
    private FrameLayout faceLayout;
    /**
     * Selected photos in grid order, followed by one placeholder Photo with an empty path that
     * shows the add tile; it stays last after every rebuild.
     */
    private List<Photo> photos;
    /**
     * One token per image, matched to imagePaths by index; refilled on each token request.
     */
    private List<UploadToken> uploadTokens;
    /**
     * Non-empty paths taken from photos by collectImagePaths, so the placeholder is never
     * included.
     */
    private List<String> imagePaths;
    /**
     * Server ids of the images uploaded so far, in upload order; cleared on any failure so the
     * next publish uploads everything again.
     */
    private List<String> uploadedImageIds;
    private String[] cameraPermissions = {Manifest.permission.CAMERA};
    private PhotoPickerFragment photoPickerFragment;
    private KeyboardHeightWatcher keyboardHeightObserver;
    private FacePanelController2 inputPanelManager;
    private PhotoGridAdapter photoAdapter;
    private ItemDragCallback photoCounter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Nonzero only after onKeyboardHidden reports a positive height; onKeyboardShown resets it to
     * 0. The photo button and add tile check it to choose the delayed path.
     */
    private int keyboardHeight;
    /**
     * Target height of the picker container; starts from the saved keyboard height, or 350dp when
     * none is saved, and onKeyboardHidden updates it.
     */
    private int facePanelHeight;
    /**
     * Flipped by togglePhotoPanel; after a flip, true means the container grows to facePanelHeight
     * and false means it shrinks to 0. Callers set it to false first when they want the next
     * toggle to open the panel.
     */
    private boolean isPanelHidden = true;
    private Dialog progressDialog;

    /**
     * Runs the upload chain as a small state machine. Callbacks post codes here instead of acting
     * directly, so every step runs on this handler's looper and in order. The field is set to null
     * in onDestroyView, and sendUploadMessage drops messages after that.
     */
    @SuppressLint("HandlerLeak")
    Handler uploadHandler = new Handler() {
        // Count of images uploaded in the current run. It is 0 between runs, and each success
        // moves it to the next image to upload.
        int uploadIndex;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGE_UPLOAD_SUCCESS:
                    Logger.logInfo("PhotoShareActivity", "图片上传成功");
                    // Example with 3 images: successes move the count to 1 and 2, each starting
                    // the next upload; the third makes it 3, equal to the size, so it resets to 0
                    // and submits the ids.
                    uploadIndex = uploadIndex + 1;
                    if (uploadIndex < imagePaths.size()) {
                        uploadImage(uploadIndex);
                    } else if (uploadIndex == imagePaths.size()) {
                        uploadIndex = 0;
                        submitDynamic(uploadedImageIds, getContent());
                    }
                    break;
                case MSG_IMAGE_UPLOAD_FAILED:
                    Logger.logInfo("PhotoShareActivity", "图片上传失败");
                    // Clearing the ids and the count means the next publish asks for tokens and
                    // uploads every image again, not only the rest.
                    uploadedImageIds.clear();
                    uploadIndex = 0;
                    publishButton.setClickable(true);
                    dismissProgressDialog();
                    break;
                case MSG_DYNAMIC_UPLOAD_SUCCESS:
                    Logger.logInfo("PhotoShareActivity", "动态上传成功");
                    publishButton.setClickable(true);
                    dismissProgressDialog();
                    BroadcastManager.getInstance().sendBroadcast("photo_share_activity", BroadcastDispatcher.DEFAULT_TYPE, null);
                    // Other screens hear about the new post through the "photo_share_activity"
                    // broadcast before this activity closes.
                    getActivity().finish();
                    break;
                case MSG_DYNAMIC_UPLOAD_FAILED:
                    Logger.logInfo("PhotoShareActivity", "动态上传失败");
                    uploadedImageIds.clear();
                    publishButton.setClickable(true);
                    dismissProgressDialog();
                    break;
                case MSG_COMPRESS_FAILED:
                    Logger.logInfo("PhotoShareActivity", "压缩图片失败");
                    uploadedImageIds.clear();
                    uploadIndex = 0;
                    publishButton.setClickable(true);
                    dismissProgressDialog();
                    break;
                // Success code from the upload callback, passed on as MSG_IMAGE_UPLOAD_SUCCESS so
                // that only the case above moves the count.
                case 1000:
                    Message successMessage = new Message();
                    successMessage.what = MSG_IMAGE_UPLOAD_SUCCESS;
                    uploadHandler.sendMessage(successMessage);
                    break;
                // Failure code from the upload callback; obj may carry the server's error text,
                // and an empty one is replaced by a generic network-error toast.
                case 1001:
                    Message failureMessage = new Message();
                    failureMessage.what = MSG_IMAGE_UPLOAD_FAILED;
                    uploadHandler.sendMessage(failureMessage);
                    String message = (String) msg.obj;
                    if (TextUtils.isEmpty(message)) {
                        message = "网络异常，请重试";
                    }
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext,message);
                    break;
                }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing once the activity is gone or finishing, so late upload results cannot dismiss a
     * dialog on a window being torn down.
     */
    private void dismissProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Trimmed text, so text of only whitespace counts as empty for publishing and for the discard
     * check.
     */
    private String getContent() {
        return contentEditText.getText().toString().trim();
    }

    /**
     * With the placeholder always present this is the placeholder's index; for example 3 chosen
     * photos plus the placeholder give size 4 and index 3. It returns 0 when the list is null.
     */
    private int getLastPhotoIndex() {
        if (photos == null) {
            return 0;
        }
        return photos.size() - 1;
    }

    /**
     * Rebuilds imagePaths from photos, skipping entries whose path is empty, such as the trailing
     * placeholder.
     */
    private void collectImagePaths() {
        if (photos == null || imagePaths == null) {
            return;
        }
        imagePaths.clear();
        for (int i = 0; i < photos.size(); i++) {
            if (!TextUtils.isEmpty(photos.get(i).getPath())) {
                imagePaths.add(photos.get(i).getPath());
            }
        }
    }

    /**
     * Returns what the face panel controller reports from hidePanel, or false when no controller
     * exists yet.
     */
    private boolean closeKeyboard() {
        if (inputPanelManager != null) {
            return inputPanelManager.hidePanel();
        } else {
            return false;
        }
    }

    /**
     * Flips the flag, then animates the container height over 300 ms. The bottom layout jumps at
     * once to facePanelHeight + 150 or to 0; for example a facePanelHeight of 1050 px gives a
     * bottom height of 1200 px.
     */
    private void togglePhotoPanel() {
        isPanelHidden = !isPanelHidden;
        ValueAnimator animator;
        if (isPanelHidden) {
            animator = ValueAnimator.ofInt(0, facePanelHeight);
            setPanelHeight(bottomLayout, facePanelHeight + 150);
        } else {
            animator = ValueAnimator.ofInt(facePanelHeight, 0);
            setPanelHeight(bottomLayout, 0);
        }
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each animation frame writes the animated value into the container's layout
                // height and asks for a new layout, which makes the panel slide.
                int value = (Integer) valueAnimator.getAnimatedValue();
                containerLayout.getLayoutParams().height = value;
                containerLayout.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Entry point of the publish chain, reached from the publish button. It refreshes imagePaths
     * first so that the checks below see the current photos.
     */
    private void publish() {
        collectImagePaths();
        // With no text and no image paths there is nothing to post, so it warns and stops without
        // showing the dialog or locking the button.
        if (TextUtils.isEmpty(getContent()) && (imagePaths == null || (imagePaths.size() <= 0))) {
            if (TextUtils.isEmpty(getContent())){
                ToastUtils.showAppToast("发布的动态不能为空哦~");
            }
            return;
        }
        showPublishingDialog();
        // The button stays unclickable until a handler case or a token failure turns it back on,
        // which blocks a second publish run.
        publishButton.setClickable(false);
        // Equal counts mean no upload is needed. For a text-only post both lists are empty (0 ==
        // 0), so it submits at once; otherwise it asks for one token per image.
        if (imagePaths.size() == uploadedImageIds.size()) {
            submitDynamic(uploadedImageIds, getContent());
        }
        else {
            requestUploadTokens(imagePaths.size());
        }
    }

    /**
     * Leaves without asking when nothing was entered: empty text and a photos list of size 1,
     * which is only the placeholder.
     */
    private void confirmDiscard() {
        if (getActivity() == null) {
            return;
        }
        if (getContent().length() == 0 && photos.size() == 1) {
            getActivity().finish();
            return;
        }
        CurrencyDialog dialog = CurrencyDialog.create(getActivity());
        dialog.show();
        dialog.setText("确定", "取消").setTitleText("确定放弃资料修改？")
            .setTextColor(R.color.public_selece_textcolor, R.color.ns_edit_user_info_gray)
            .setTextBgColor().setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // Type 1 is the first button, set here to the confirm text, and it closes the
                    // screen.
                    if (type == 1) {
                        getActivity().finish();
                    }
                }
            });
    }

    /**
     * Creates the loading dialog once and reuses it on later publishes.
     */
    private void showPublishingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = CommonUtils.createLoadingDialog(getActivity(), "正在发布...", false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Needs a logged-in user. With camera permission it opens the camera through the picker;
     * without it EasyPermissions asks, and on a grant the annotation runs this method again.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA)
    private void showMoreDialog() {
        if (NineShowApplication.currentUser != null) {
            if (EasyPermissions.hasPermissions(getActivity(),
                cameraPermissions)) {
                if (photoPickerFragment != null) {
                    photoPickerFragment.openCamera();
                }
            } else {
                EasyPermissions.requestPermissions(getActivity(),
                    getActivity().getString(R.string.tips_miss_permisson_camera), REQUEST_CODE_CAMERA,
                    cameraPermissions);
            }
        } else {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.mian_tab_play_no_login));
        }
    }

    /**
     * Uses the adapter, picker, drag callback and lists built in initData, so it must run after
     * initData.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        backButton.setOnClickListener(this);
        photosIcon.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        contentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both the counter and the publish button color follow the length of the untrimmed
                // text.
                updateLengthCounter(s.length());
                updateSendButtonColor(s.length());
            }
        });

        keyboardHeightObserver = KeyboardHeightWatcher.create(getActivity());
        keyboardHeightObserver.setListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // While the keyboard is up the picker container is collapsed to 0 but made
                // visible, and the flag is cleared so the next toggle opens it.
                keyboardHeight = 0;
                isPanelHidden = false;
                setPanelHeight(containerLayout, 0);
                containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                // Stores the reported height and resizes both panels to it, with bottom = height +
                // 150. It also makes it the new facePanelHeight so later toggles open to the
                // keyboard's size.
                keyboardHeight = height;
                isPanelHidden = false;
                containerLayout.setVisibility(View.INVISIBLE);
                setPanelHeight(containerLayout, height);
                setPanelHeight(bottomLayout, height + 150);
                facePanelHeight = height;
                closeKeyboard();
            }
        });
        photoPickerFragment.setListener(new PhotoPickerFragment.OnPhotoSelectListener() {
            @Override
            public void onClick() {
                // Replaces the grid contents with the picker's current selection from
                // SelectionResult.photos and adds a new placeholder at the end. The placeholder
                // index is pinned again, and the scroll runs after layout so the grid bottom is in
                // view.
                photos.clear();
                photos.addAll(SelectionResult.photos);
                photos.add(new Photo());
                photoAdapter.setItems(photos);
                photoAdapter.notifyDataSetChanged();
                photoCounter.setPinnedPosition(getLastPhotoIndex());
                updateSendButtonColor(getContent().length());
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
        /**
         * 长按拖拽，单击
         */
        recyclerView.addOnItemTouchListener(new ItemGestureListener(recyclerView) {
            @Override
            public void onItemSingleTap(RecyclerView.ViewHolder vh) {
                // Only the placeholder tile, which has an empty path, reacts to a tap; taps on
                // real photos go to the adapter's click listener instead.
                if (photos == null || TextUtils.isEmpty(photos.get(vh.getLayoutPosition()).getPath())) {
                    if (keyboardHeight > 0) {
                        CommonUtils.hideSoftKeyboard(getActivity(), contentEditText);
                        // With the keyboard marked open it is hidden first, and the toggle waits
                        // 300 ms so the panel opens after the keyboard has gone.
                        uploadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                togglePhotoPanel();
                            }
                        }, 300);
                    } else {
                        // If the face panel is open, the picker is collapsed and the flag cleared,
                        // so the toggle below opens the picker. A tap here never closes an open
                        // picker, because the toggle only runs when the flag is false.
                        if (isPanelVisible()) {
                            isPanelHidden = false;
                            setPanelHeight(containerLayout, 0);
                        }
                        closeKeyboard();
                        if (!isPanelHidden) {
                            togglePhotoPanel();
                        }
                    }
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // Every tile can be dragged except the last one, the placeholder.
                if (vh.getLayoutPosition() != getLastPhotoIndex()) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // Tapping a real photo asks whether to delete it; the placeholder is ignored.
                if (photos == null || TextUtils.isEmpty(photos.get(position).getPath())) {
                    return;
                }
                showDeleteDialog(position);
            }
        });
        recyclerView.setAdapter(photoAdapter);
        photoCounter.setPinnedPosition(getLastPhotoIndex());
        photoAdapter.setItems(photos);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Reports the face panel's own visibility flag, or false before the controller exists.
     */
    public boolean isPanelVisible() {
        if (inputPanelManager != null) {
            return inputPanelManager.panelVisible;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPickerFragment != null) {
            // Passes results such as the camera capture on to the embedded picker, which opened
            // that request.
            photoPickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when CommonUtils.isTapThrottled600 reports the tap as throttled.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_back:
                confirmDiscard();
                break;
            case R.id.iv_photos:
                if (keyboardHeight > 0) {
                    CommonUtils.hideSoftKeyboard(getActivity(), contentEditText);
                    uploadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            togglePhotoPanel();
                        }
                    }, 300);
                } else {
                    // Same open logic as the placeholder tap, except the toggle here always runs,
                    // so this button can also close the picker.
                    if (isPanelVisible()) {
                        isPanelHidden = false;
                        setPanelHeight(containerLayout, 0);
                    }
                    closeKeyboard();
                    togglePhotoPanel();
                }
                break;
            case R.id.tv_public:
                publish();
                break;
            case R.id.iv_camera:
                // Hides the face panel before the camera flow starts.
                closeKeyboard();
                showMoreDialog();
                break;
            case R.id.iv_face:
                // Collapses the picker and hides the soft keyboard so the face panel can take the
                // space.
                isPanelHidden = false;
                setPanelHeight(containerLayout, 0);
                CommonUtils.hideSoftKeyboard(getActivity(), contentEditText);
                if (inputPanelManager != null) {
                    inputPanelManager.showPanel();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.detach();
        }
        // Removes pending messages and the delayed toggle runnables, then sets the field to null
        // so later upload callbacks sent through sendUploadMessage are dropped.
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Once a permission is permanently denied the system will not ask again, so the user is
        // sent to the app settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请")
                .setRationale(R.string.tips_miss_permisson_camera).build()
                .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions is what triggers the granted and denied callbacks
        // and the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
            this);
    }

    /**
     * Asks for one token per image. A null result or null data releases the button and dialog;
     * otherwise the tokens replace any old ones and uploading starts at index 0.
     */
    private void requestUploadTokens(int size) {
        ApiRequestHelper.getInstance().getPhotoUploadToken(size, new ApiCallbacks.UploadTokenCallback() {
            @Override
            public void onResult(UploadTokenResult result) {
                if (result == null || result.getData() == null) {
                    publishButton.setClickable(true);
                    dismissProgressDialog();
                } else {
                    uploadTokens.clear();
                    uploadTokens.addAll(result.getData());
                    uploadImage(0);
                }
            }
        });
    }

    /**
     * Shows "length/150" and turns the counter pink only when the length is exactly 150.
     */
    private void updateLengthCounter(int length) {
        lengthText.setText(String.format("%s/%s", length, 150));
        if (length == 150) {
            lengthText.setTextColor(Color.parseColor("#FF6389"));
        } else {
            lengthText.setTextColor(Color.parseColor("#999999"));
        }
    }

    private void updateSendButtonColor(int length) {
        // Grey means nothing to publish: no text and a photos list holding only the placeholder.
        if (length <= 0 && photos.size() <= 1) {
            publishButton.setTextColor(Color.parseColor("#999999"));
        } else {
            publishButton.setTextColor(Color.parseColor("#1a1a1a"));
        }
    }

    /**
     * Deleting also unselects the photo in the picker so its selection stays in step with the
     * grid. The placeholder index is pinned again after the removal.
     */
    private void showDeleteDialog(int position) {
        CurrencyBottomDialog dialog = CurrencyBottomDialog.create(getActivity());
        dialog.show();
        dialog.setFirstText("删除").setFirstTextColor("#E82929").setSecondHideView()
            .setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 1) {
                        if (photoPickerFragment != null) {
                            photoPickerFragment.unselectPhoto(photos.get(position));
                        }
                        photos.remove(position);
                        photoAdapter.notifyDataSetChanged();
                        photoCounter.setPinnedPosition(getLastPhotoIndex());
                        updateSendButtonColor(getContent().length());
                    }
                }
            });
    }

    /**
     * Uploads one image and reports through the handler, which starts the next one; nothing
     * happens when the index is past either the paths or the tokens. A path whose file does not
     * exist is reported as a compression failure.
     */
    private void uploadImage(final int index) {

        if (index < imagePaths.size() && index < uploadTokens.size()) {
            String imagePath = imagePaths.get(index);
            final UploadToken token = uploadTokens.get(index);
            if (imagePath != null) {
                File file = new File(imagePath);
                if (file.exists()) {
                    Map<String, String> params = new HashMap<>();
                    // Qiniu treats keys starting with "x:" as custom upload variables; this one is
                    // sent with each image.
                    params.put("x:cat", "0");
                    UploadOptions uploadOptions = new UploadOptions(params, null, false, null, null);
                    NineShowApplication.getUploadManager().put(file, token.getKey(), token.getToken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                try {
                                    if (response != null) {
                                        // Ids are added in completion order, which matches
                                        // imagePaths order because each upload starts only after
                                        // the previous one succeeded.
                                        if (response.optBoolean("success")) {
                                            uploadedImageIds.add(response.getString("id"));
                                            Log.e("UploadImage", "上传文件结束");
                                            Message message = new Message();
                                            message.what = 1000;
                                            sendUploadMessage(message);
                                        } else {
                                            Log.e("UploadImage", "上传文件失败");
                                            Message message = new Message();
                                            // getString throws if "error" is missing, which leads
                                            // to the catch below and its own failure text.
                                            message.obj = response.getString("error");
                                            message.what = 1001;
                                            sendUploadMessage(message);
                                        }
                                    } else if (uploadHandler != null) {
                                        // no response body: report as a failed upload so the dialog is released
                                        Message message = new Message();
                                        message.what = 1001;
                                        uploadHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("UploadImage", "数据异常上传文件失败");
                                    Message message = new Message();
                                    message.obj = "数据异常上传文件失败";
                                    message.what = 1001;
                                    sendUploadMessage(message);
                                }
                            }
                        },uploadOptions);
                } else {
                    Message message = new Message();
                    message.what = MSG_COMPRESS_FAILED;
                    sendUploadMessage(message);
                    ToastUtils.showAppToast("压缩图片出错，请重新选择上传图片");
                }
            }
        }
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.tv_back);
        publishButton = rootView.findViewById(R.id.tv_public);
        lengthText = rootView.findViewById(R.id.tv_length);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        containerLayout = rootView.findViewById(R.id.fl_containers);
        bottomLayout = rootView.findViewById(R.id.fl_bottom);
        scrollView = rootView.findViewById(R.id.scroll_view);
        photosIcon = rootView.findViewById(R.id.iv_photos);
        cameraIcon = rootView.findViewById(R.id.iv_camera);
        faceIcon = rootView.findViewById(R.id.iv_face);
        contentEditText = rootView.findViewById(R.id.et_content);
        faceLayout = rootView.findViewById(R.id.fl_face);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it, so the
        // panel heights set here are not changed by the system.
        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        contentEditText.setFilters(new InputFilter[]{new CommonUtils.EmojiInputFilter()});
        updateLengthCounter(0);
        photos = new ArrayList<>();
        uploadTokens = new ArrayList<>();
        imagePaths = new ArrayList<>();
        uploadedImageIds = new ArrayList<>();
        inputPanelManager = new FacePanelController2(getActivity(), contentEditText, faceLayout);
        photoAdapter = new PhotoGridAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The drag callback works on the adapter, and the ItemTouchHelper built from it gives the
        // grid its long-press reordering.
        photoCounter = new ItemDragCallback(photoAdapter, null);
        itemTouchHelper = new ItemTouchHelper(photoCounter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        facePanelHeight = AppConfig.getInstance().getKeyboardHeight();
        // A saved height of 0 or less means none was recorded, so 350dp is used instead.
        if (facePanelHeight <= 0) {
            facePanelHeight = CommonUtils.dpToPx(getActivity(), 350.0F);
        }
        // The flag starts true, so the picker container opens at full height on entry.
        setPanelHeight(containerLayout, facePanelHeight);
        setPanelHeight(bottomLayout,  facePanelHeight + 150);
        // Adds the placeholder that acts as the add tile, so an empty selection still shows one
        // tile.
        photos.add(new Photo());
        photoPickerFragment = PhotoPickerFragment.newInstance();
        PhotoSelector.create(getActivity(),true, GlideEngine.getInstance()).setFileProviderAuthority("com.ixvavel.sixninexiu.provider")
                .setMaxCount(9);
        // commitAllowingStateLoss lets the picker be added even if the host's state has already
        // been saved.
        getChildFragmentManager().beginTransaction().add(R.id.fl_containers, photoPickerFragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing for a null view; otherwise it writes the height into the current layout params
     * and sets them again, which triggers a new layout.
     */
    private void setPanelHeight(FrameLayout view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 添加动态
     */
    private void submitDynamic(List<String> ids, String content) {
        // Only code 200 counts as success; any other code sends the failure message, which clears
        // the uploaded ids.
        ApiRequestHelper.getInstance().addDynamic(ids, content, new ApiCallbacks.FollowResultListener() {
            @Override
            public void onResult(int code) {
                if (code == 200) {
                    Message message = new Message();
                    message.what = MSG_DYNAMIC_UPLOAD_SUCCESS;
                    sendUploadMessage(message);
                } else {
                    Message message = new Message();
                    message.what = MSG_DYNAMIC_UPLOAD_FAILED;
                    sendUploadMessage(message);
                }
            }
        });
    }

    /**
     * The null check drops messages that arrive after onDestroyView has cleared the handler.
     */
    private void sendUploadMessage(Message message) {
        if (uploadHandler != null) {
            uploadHandler.sendMessage(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_public;
    }
}
