/*
 * Drives the screen shown before a broadcast starts: it binds views from a root view, loads the
 * room's live settings from the server, runs a location client, and lets the user pick a cover
 * image, a channel tag and a share target. When the start button is pressed, the flow is onClick,
 * then either a room-info reload or a location check, then toAccessCameraPer, then
 * shareAndStartLive, and finally startLiveRoom. startLiveRoom runs either directly or from the
 * share callback, and packs city, coordinates, tag, signing flags and stream ids into a Bundle for
 * LiveActionListener.startLiveRoomActivity. Fields such as needLocation, signedState, tagId and
 * roomInfo are filled by requestRoomInfo and the location receiver, and they gate the later steps.
 * The host must pass in an Activity as context and forward its permission results, activity
 * results and back key to this controller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ContractActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.MBPhoneLiveInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.SharePhoneLive;
import com.ixvavel.sixninexiu.bean.StartPlayTabBean;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Controller for the live start view.
 * Handles location, sharing, and live stream configuration.
 */
public class LiveStartController implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Callback interface for live start click events
     */
    public interface OnStartClickListener {
        /**
         * onClick calls this with no null check once the room type is accepted, so
         * setOnStartClickListener must be called before the start button can reach that path.
         */
        void run();
    }

    private static final int REQUEST_LOCATION_PERMISSION = 0x6E;
    private static final int REQUEST_CAMERA_PERMISSION = 0x6F;
    /**
     * Shared by the gallery pick intent and the crop intent.
     */
    private static final String IMAGE_MIME_TYPE = "image/*";

    private ImageButton exitButton;
    private EditText titleEdit;
    private LinearLayout locationLayout;
    private ImageView weiboIcon;
    private ImageView weixinIcon;
    private ImageView friendIcon;
    private ImageView qqIcon;
    private ImageView qqFriendIcon;
    private ImageView weiboTokenIcon;
    private ImageView weixinTokenIcon;
    private ImageView friendTokenIcon;
    private ImageView qqTokenIcon;
    private Button startLiveButton;
    private TextView locationTextView;
    private ImageView coverImage;
    private TextView classifyTitleView;
    /**
     * Cast to Activity in most methods, so it must be an Activity for finishing, permission
     * requests, starting activities and window flags to work.
     */
    private Context context;
    /**
     * Recreated by initLocation; requestRoomInfo sets its share URL and thumbnail, and a finished
     * cover upload replaces the thumbnail.
     */
    private SharePhoneLive shareInfo;
    /**
     * Stays null until getRoomLiveInfo answers with code 200; while it is null, a start click
     * reloads it instead of starting.
     */
    private RoomInfo roomInfo = null;
    private Dialog loadingDialog = null;
    /**
     * Filled by LocationReceiver and empty until a fix with a city arrives; province falls back to
     * the city when the fix has no province.
     */
    private String city = "";
    private String province = "";
    private UMShareAPI shareApi = null;
    /**
     * Set to true only when a GPS or network fix yields a non-empty city; server and other errors
     * set it back to false.
     */
    private boolean locationReady;
    private View rootView;
    private LiveActionListener liveActionListener;
    /**
     * -1 means the room info has not loaded yet. showTagSelector refuses tag changes when this is
     * 1 and reloads the room info when it is -1.
     */
    private int signedState = -1;
    /**
     * 0 or 1. It is taken from the room info, or forced to 1 by tapping the location row. It
     * chooses which permission set is checked and whether a missing location fix blocks the start
     * and shows failure toasts.
     */
    private int needLocation = 0;
    /**
     * Set in the constructor, possibly overwritten by a start click, and sent to getRoomLiveInfo
     * on every reload.
     */
    private int roomType;
    private String slogan;
    /**
     * Starts at 1 and goes back to 1 when the currently selected tag is tapped again in the tag
     * list.
     */
    private int tagId = 1;

    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1000：上传完成；1001、1002：连接超时
            switch (msg.what) {
                case 1001:
                case 1002:
                    CommonUtils.showCustomToast("网络连接超时，上传图片失败");
                    break;
                case 1000:
                    // For what 1000 the message object is read as the raw JSON reply; a null
                    // object means the upload produced no body.
                    String data = (String) msg.obj;
                    if (data == null) {
                        CommonUtils.showCustomToast("网络异常,上传失败");
                    } else {
                        Gson mGson = new GsonBuilder().create();
                        try {
                            MBPhoneLiveInfo mbplinfo = mGson.fromJson(data, MBPhoneLiveInfo.class);
                            // The thumbnail is replaced before the code check, so a non-200 reply
                            // still swaps in whatever image URL it carries.
                            shareInfo.setThumbUrl(mbplinfo.getImgurl());
                            if (mbplinfo.getCode() == 200) {
                                CommonUtils.showCustomToast("图片上传成功");
                            } else {
                                CommonUtils.showCustomToast("图片上传失败 code = " + mbplinfo.getCode() + " message = " + mbplinfo.getMessage());
                            }
                            // This break leaves the switch on a parsed reply; a
                            // JsonSyntaxException skips it and reaches the break after the if/else
                            // instead.
                            break;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            CommonUtils.showCustomToast("图片上传失败   解析异常");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copied from the room info and forwarded in the start Bundle; both stay null if the room info
     * never loaded.
     */
    private String streamId;
    private String zegoRoomId;

    /**
     * Final step before the live room opens. A user whose rid is empty or "0" gets the real-name
     * dialog instead, which otherwise leads to ContractActivity.
     */
    private void startLiveRoom() {


        if (TextUtils.isEmpty(NineShowApplication.currentUser.getRid()) || NineShowApplication.currentUser.getRid().equals("0")) {
            showRealNameDialog();
            return;
        }

        // The Bundle keys form the contract with whatever startLiveRoomActivity opens, so renaming
        // any key here breaks the receiving side.
        Bundle bundle = new Bundle();
        bundle.putString("location", city);
        bundle.putString("province", province);
        // Coordinates remain 0.0 if no location result has been received.
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("slogan", slogan);
        bundle.putInt("tagId", tagId);
        bundle.putString("tagname", tagName);
        bundle.putInt("signed", signedState);
        bundle.putInt("firstSign", firstSign);
        // voiceData comes from the room info and is null until that loads; putSerializable accepts
        // null.
        bundle.putSerializable("mVoiceData", voiceData);
        bundle.putString("zegoRoomID",zegoRoomId);
        bundle.putString("streamID",streamId);
        Log.e("RRRRRR","startLiveRoomActivity  zegoRoomId ="+zegoRoomId+"  streamID="+streamId);
        liveActionListener.startLiveRoomActivity(bundle);


    }

    /**
     * Share target flags. Turning one on clears the others, except that turning on qqZoneSelected
     * leaves qqSelected untouched; getShareMedia picks the first set flag in its fixed order.
     */
    private boolean qqSelected;
    private boolean weixinSelected;
    private boolean weixinCircleSelected;
    private boolean weiboSelected;
    private boolean qqZoneSelected;

    /**
     * camera and record permission
     */
    private String[] locationPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * location, camera and record permission
     */
    private String[] cameraLocationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * On the first call without permissions it asks for them; after the user grants them,
     * EasyPermissions calls it again through the annotation, and the else branch then starts
     * sharing or the live room.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    private void toAccessCameraPer() {
        if (!hasRequiredPermissions()) {
            // Both branches pass the camera request code. The message text depends on whether
            // the room needs location.
            if (needLocation == 0) {
                EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.tips_miss_play_live_permisson_notlocation), REQUEST_CAMERA_PERMISSION, locationPermissions);
            } else {
                EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.tips_miss_play_live_permisson), REQUEST_CAMERA_PERMISSION, locationPermissions);
            }
        } else {
            shareAndStartLive();
        }
    }

    /**
     * Re-entered by EasyPermissions after a grant, so startLocation runs either immediately or
     * once the permissions arrive. Called after each room-info load, from the location row, and
     * from a start click that has no fix.
     */
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    private void toAccessLocPer() {
        if (!hasRequiredPermissions()) {
            if (needLocation == 0) {
                EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.tips_miss_play_live_permisson_notlocation), REQUEST_LOCATION_PERMISSION, locationPermissions);
            } else {
                EasyPermissions.requestPermissions((Activity) context, context.getString(R.string.tips_miss_play_live_permisson), REQUEST_LOCATION_PERMISSION, cameraLocationPermissions);
            }
        } else {
            startLocation();
        }
    }

    /**
     * Dispatches every view registered in bindViews and initLocation. The start button runs the
     * full start flow, the five share icons toggle one share target each, and the remaining ids
     * handle exit, cover, camera, beauty, location, tag list and tag-panel back.
     */
    @Override
    public void onClick(View v) {
        //优化快速点击问题
        if (CommonUtils.isTapThrottled600())
            return;
        switch (v.getId()) {
            case R.id.btn_start_live:

                // Snapshot of the room type before this branch may overwrite roomType; the
                // snapshot is what roomTypeListener receives.
                int tBussinessType = roomType;
                // Trace: type 18 shows a toast and stops. Type 19 opens the voice start page,
                // notifies onLiveReady and returns. Type 6 falls through to the start flow. Any
                // other type is rewritten to 18 and the click ends at the break, so the next tap
                // hits the first branch.
                if (roomType == 18) {
                    ToastUtils.showAppToast("暂停使用");
                    return;
                } else if (tBussinessType != 6) {
                    if (tBussinessType != 19) {
                        roomType = 18;
                        break;
                    } else {
                        roomType = 19;
                        if (NineShowApplication.currentUser != null) {
                            SubPageLauncher.INSTANCE.openVoiceLiveStart(context, roomType);

                            if (liveActionListener != null) {
                                liveActionListener.onLiveReady();
                            }
                        } else {
                            ToastUtils.showToast(context, "用户信息异常，请退出重试！");
                        }
                        return;
                    }
                }
                // Both listeners are called without null checks, so setOnRoomTypeListener and
                // setOnStartClickListener must have been called first.
                roomTypeListener.onRoomTypeChanged(tBussinessType);
                startClickListener.run();

                //开播时，如果未获取用户房间信息，重新获取一次
                if (roomInfo == null && NineShowApplication.currentUser.getRid() != null && !NineShowApplication.currentUser.getRid().equals("0")) {
                    requestRoomInfo(true);
                } else {
                    //开播时，如果未定位，重新定位
                    if (!locationReady && needLocation == 1) {
                        CommonUtils.showCustomToast(" 定位失败，无法开播，请您检查网络或者位置权限是否打开！");
                        toAccessLocPer();
                        return;
                    }

                    // The title text becomes the slogan only on this path, just before the
                    // permission check that can lead to startLiveRoom.
                    if (titleEdit.getEditableText() != null)
                        slogan = titleEdit.getEditableText().toString();

                    toAccessCameraPer();
                }
                // Runs after toAccessCameraPer returns. If that call had to ask for permissions,
                // the later shareAndStartLive call sees the flags already cleared, provided a
                // share popup had been shown before.
                resetShareSelection();

                break;
            case R.id.iv_exit:
                // finish() is skipped when the Activity is already finishing.
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).finish();
                }
                break;
            case R.id.iv_weibo:
                // First tap selects this target, clears the others, highlights its icon and shows
                // the popup with the share badge. A second tap deselects it and shows a popup
                // whose badge is hidden.
                weiboSelected = !weiboSelected;
                if (weiboSelected) {
                    weixinCircleSelected = false;
                    qqSelected = false;
                    weixinSelected = false;
                    qqZoneSelected = false;
                    showSharePopup(weiboIcon, 1, true);
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal_1);
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
                } else {
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
                    showSharePopup(weiboIcon, 1, false);
                }
                break;
            case R.id.iv_weixin:
                weixinSelected = !weixinSelected;
                if (weixinSelected) {
                    weixinCircleSelected = false;
                    qqSelected = false;
                    weiboSelected = false;
                    qqZoneSelected = false;
                    showSharePopup(weixinIcon, 2, true);
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal_1);
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
                } else {
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
                    showSharePopup(weixinIcon, 2, false);
                }
                break;
            case R.id.iv_friend:
                weixinCircleSelected = !weixinCircleSelected;
                if (weixinCircleSelected) {
                    weixinSelected = false;
                    qqSelected = false;
                    weiboSelected = false;
                    qqZoneSelected = false;
                    showSharePopup(friendIcon, 3, true);
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal_1);
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
                } else {
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
                    showSharePopup(friendIcon, 3, false);
                }

                break;
            case R.id.iv_qq:
                qqSelected = !qqSelected;
                if (qqSelected) {
                    weixinSelected = false;
                    weiboSelected = false;
                    weixinCircleSelected = false;
                    qqZoneSelected = false;
                    showSharePopup(qqIcon, 4, true);
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal_1);
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
                } else {
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
                    showSharePopup(qqIcon, 4, false);
                }

                break;
            case R.id.iv_qq_friend:
                qqZoneSelected = !qqZoneSelected;
                if (qqZoneSelected) {
                    weixinSelected = false;
                    weiboSelected = false;
                    weixinCircleSelected = false;
                    showSharePopup(qqFriendIcon, 5, true);
                    weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
                    weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
                    friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
                    qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_norma_1);
                } else {
                    qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
                    showSharePopup(qqFriendIcon, 5, false);
                }
                break;
            // The cover picker only opens for users with a real rid; the tracking event is sent
            // either way.
            case R.id.iv_show_cover:
                openGallery();
                StatisticsUtil.trackEvent( "500010");
                break;
            case R.id.ll_overturn:
                liveActionListener.switchCamera();
                break;
            case R.id.ll_beauty:
                liveActionListener.toggleBeauty();
                break;
            case R.id.ll_start_loaction:
                // With no fix and the client stopped, the room is marked as needing location and
                // permissions or a restart follow. Otherwise initLocation runs again, which
                // rebuilds shareInfo, reloads room info and builds a new, unstarted location
                // client.
                if (!locationReady && !locationClient.isStarted()) {
                    needLocation = 1;
                    toAccessLocPer();
                } else {
                    initLocation();
                }
                break;
            case R.id.classsifty_title:
                showTagSelector();
                break;
            // This back button id comes from a different R class, matching how bindViews looks up
            // tabBackButton.
            case com.zr8169.live.R.id.left_btn:
                hideSelectTab();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the fullscreen flag that showTabs cleared before fading the panel in.
     */
    private void hideSelectTab() {
        setFullScreenFlag(true);
        ViewAnimations.fadeOutAndHide(selectTabView);
    }

    private View selectTabView;
    private View tabBackButton;
    private TextView tabTitleView;
    private ListView tabListView;

    /**
     * Every row holder the adapter has ever inflated; item clicks walk this list to hide all check
     * marks, and it grows only when a new row view is created.
     */
    private ArrayList<TabItemHolder> tabHolders = new ArrayList<TabItemHolder>();

    /**
     * View holder kept as each tag row's tag, so recycled rows skip findViewById and the click
     * listener can reach the clicked row's check icon.
     */
    class TabItemHolder {
        TextView titleView;
        ImageView iconView;
        TextView tokenView;
        View checkIcon;
    }


    /**
     * Only users with a non-zero rid may pick a cover; the picked image returns through
     * handleActivityResult under REQUEST_PICK_IMAGE and is then sent to cropImage.
     */
    private void openGallery() {
        if (NineShowApplication.currentUser.getRid() != null && !NineShowApplication.currentUser.getRid().equals("0")) {

            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Picks from the images on internal storage; a device with no matching picker raises
            // ActivityNotFoundException, which is caught below.
            intent.setDataAndType(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    IMAGE_MIME_TYPE);
            try {
                ((Activity) context).startActivityForResult(intent,
                        REQUEST_PICK_IMAGE);
            } catch (ActivityNotFoundException ex) {
                CommonUtils.showCustomToast("无法进入图库……");
            }
        } else {
            showRealNameDialog();
        }
    }

    /**
     * Returns the first set flag in the order circle, QQ, WEIXIN, SINA, QZONE, or null when none
     * is set; shareAndStartLive treats null as starting without sharing.
     */
    private SHARE_MEDIA getShareMedia() {
        SHARE_MEDIA shareMedia = null;
        if (weixinCircleSelected) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (qqSelected) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (weixinSelected) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (weiboSelected) {
            shareMedia = SHARE_MEDIA.SINA;
        } else if (qqZoneSelected) {
            shareMedia = SHARE_MEDIA.QZONE;
        }
        return shareMedia;
    }

    private double longitude;
    private double latitude;
    /**
     * Built in initLocation, started by startLocation and stopped by the receiver after each
     * result, so each start produces one callback even with a 5000 ms scan span.
     */
    private LocationClient locationClient;
    private LocationReceiver locationReceiver;

    /**
     * Asks for GPS, bd09ll coordinates, address details and high-accuracy mode; the address
     * details are what supply the city and province read by the receiver.
     */
    private void initLocationOption() {
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);                //打开gps
        locationOption.setCoorType("bd09ll");           //设置百度坐标类型
        locationOption.setScanSpan(5000);               //设置scan

        locationOption.setIsNeedAddress(true);         //返回的定位结果包含地址信息
        //设置定位模式，定位模式 高精度、低功耗、仅设备
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(locationOption);
        // The label shows a pending state until the receiver writes a city or a failure text.
        locationTextView.setText("正在定位...");
    }


    /**
     * Runs from the constructor and again from the location row. It does not start the client;
     * startLocation does that, usually through toAccessLocPer after the room info arrives.
     */
    private void initLocation() {
        // A new SharePhoneLive replaces the old one, dropping any thumbnail or share URL stored
        // earlier until requestRoomInfo fills them again.
        shareInfo = new SharePhoneLive();
        // The reload runs without a dialog and returns early when there is no user or the rid is
        // missing or "0".
        requestRoomInfo(false);
        exitButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        qqFriendIcon.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);

        //定位初始化
        locationClient = new LocationClient(NineShowApplication.appContext);
        locationReceiver = new LocationReceiver(locationTextView);
        locationClient.registerLocationListener(locationReceiver);
        initLocationOption();
    }

    /**
     * 定位监测
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * The label given at construction, which initLocation passes as the controller's own
         * location text view.
         */
        private TextView locationTextView;

        public LocationReceiver(TextView tx) {
            locationTextView = tx;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result leaves locationReady unchanged and does not stop the client; the toast
            // appears only when the room requires location.
            if (location == null) {
                locationTextView.setText("定位失败！");
                if (needLocation == 1) {
                    CommonUtils.showCustomToast(" 定位失败，请您检查网络或者位置权限是否打开！");
                }
                return;
            }
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                // Trace: a fix with city "A" and no province sets city to "A", province to "A" and
                // locationReady to true. A fix with a province but no city stores the province yet
                // leaves locationReady false, because only the city fills the buffer.
                case BDLocation.TypeNetWorkLocation:
                    //定位成功，获取位置信息
                    StringBuffer sb = new StringBuffer();
                    if (location.getCity() != null) {
                        city = location.getCity();
                        sb.append(location.getCity());
                    }
                    if (location.getProvince() != null) {
                        province = location.getProvince();
                    } else province = city;
                    // Coordinates are stored even when the city is missing and the label shows
                    // failure.
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    if (!TextUtils.isEmpty(sb.toString())) {
                        locationReady = true;
                        locationTextView.setText(sb.toString());
                    } else {
                        locationTextView.setText("定位失败！");
                    }
                    // Stopped after one good result, so startLocation can restart it later because
                    // isStarted() is then false.
                    locationClient.stop();                        //停止定位
                    break;
                // Server-side failure clears readiness so a start click on a room that needs
                // location is blocked again.
                case BDLocation.TypeServerError:
                    //服务端定位失败
                    locationReady = false;
                    locationTextView.setText("定位失败！");
                    locationClient.stop();
                    if (needLocation == 1) {
                        CommonUtils.showCustomToast(" 定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                    }
                    break;
                default:
                    //其他原因定位失败
                    locationReady = false;
                    locationTextView.setText("定位失败！");
                    locationClient.stop();
                    if (needLocation == 1) {
                        CommonUtils.showCustomToast(" 定位失败，请确认当前手机网络是否通畅，尝试重新请求定位");
                    }
                    break;
            }
        }
    }

    /**
     * 分享
     * {@link UMShareListener}
     */

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Closes the target popup, if one is still up, before the live room opens.
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }


            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();

            startLiveRoom();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }

            Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }

            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();

            startLiveRoom();
        }
    };

    /**
     * Badge view inside the most recent share popup; resetShareSelection does nothing while this
     * is still null, that is, before any share icon has been tapped.
     */
    private ImageView shareIconView;
    /**
     * Only one popup exists at a time: showSharePopup dismisses the previous one before creating
     * the next.
     */
    private PopupWindow sharePopup;
    /**
     * Comes from the room info and is forwarded in the start Bundle; picking a tag in the list
     * changes tagId and the label but not this field.
     */
    private String tagName;
    private VoiceData voiceData;


    /**
     * Checks run in order: a signed room (1) only gets a toast; no user returns silently; an
     * invalid rid opens the real-name dialog; unloaded room info (-1) triggers a reload. Only then
     * is the tag list fetched.
     */
    private void showTagSelector() {
        if (signedState == 1) {
            ToastUtils.showToastWithFallback(context, "请联系公会进行更换频道!");
            return;
        }
        if (NineShowApplication.currentUser == null) {
            return;
        }
        if (NineShowApplication.currentUser.getRid() == null || NineShowApplication.currentUser.getRid().equals("0")) {
            showRealNameDialog();
            return;
        }

        if (signedState == -1) {
            //未获取房间签约信息
            ToastUtils.showToastWithFallback(context, "正在获取开播信息，请稍候");
            requestRoomInfo(false);
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", NineShowApplication.currentUser.getRid());
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/live/roomlive/getLiveTagInfo", params, new BaseJsonHttpResponseHandler<StartPlayTabBean>() {

            @Override
            protected StartPlayTabBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Any parse error is logged and null is returned, which sends onSuccess into the
                // branch that finishes the Activity.
                StartPlayTabBean data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, StartPlayTabBean.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return data;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, StartPlayTabBean response) {
                //返回200就从response里面取data
                dismissLoadingDialog();

                if (response != null) {

                    if (response.getCode() == 200) {
                        // With code 200, getData() is dereferenced directly, so such a reply must
                        // carry a data object.
                        String remind = response.getData().getRemind();
                        ArrayList<StartPlayTabBean> list = response.getData().getList();
                        showTabs(remind, list);

                    } else {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    if (context == null || (Activity) context == null)
                        return;
                    if (!((Activity) context).isFinishing()) {
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, StartPlayTabBean errorResponse) {

                dismissLoadingDialog();
                Toast.makeText(context, "服务器忙", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing if initLocation has not built the client or the client is already running; the
     * result arrives at LocationReceiver.
     */
    public void startLocation() {
        if (locationClient != null && !locationClient.isStarted()) {
            if (locationTextView != null)
                locationTextView.setText("正在定位...");
            locationClient.start();
        }
    }

    /**
     * With no share target the live room starts immediately; otherwise startLiveRoom runs from
     * shareListener once the share finishes or is cancelled. The text uses the nickname and city,
     * and the city is empty before a fix.
     */
    public void shareAndStartLive() {
        SHARE_MEDIA media = getShareMedia();
        if (media == null) {
            startLiveRoom();
        } else {
            shareInfo.setShareTitle(NineShowApplication.currentUser.getNickname() + "正在直播");
            shareInfo.setShareContent("#手机现场直播#" + NineShowApplication.currentUser.getNickname() + "正在" + city + "直播，快来看看我吧！");
            ShareUtil.shareLive((Activity) context, media, shareInfo, shareListener);
        }
    }

    /**
     * Builds the cover upload URL with os, imei, reqtime, an optional token and an ncode
     * signature. For token "t", device id "d" and reqtime "r", ncode is generateKey("td1r");
     * without a token it is generateKey("d1r"). Values are appended without URL encoding.
     */
    public String buildUploadUrl() {
        String reqtime = CommonUtils.getTimestamp();
        StringBuffer buffer = new StringBuffer("https://upload.liveshow.example/uploadImage.php");
        buffer.append("?os=1&imei=" + NineShowApplication.deviceId);
        buffer.append("&reqtime=" + reqtime);
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            buffer.append("&token=" + NineShowApplication.currentUser.getToken());
            buffer.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.currentUser.getToken()
                    + NineShowApplication.deviceId + "1" + reqtime));
        } else {
            buffer.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.deviceId + "1" + reqtime));
        }
        buffer.append("&img_path=mobileliveimg");
        buffer.append("&way=1");
        return buffer.toString();
    }

    /**
     * The dialog is created once and reused on later calls.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(context, "初始化开播信息中...", true);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Only works after a share popup has been created; it hides that popup's badge and clears all
     * five flags and icons, but does not dismiss the popup.
     */
    public void resetShareSelection() {
        if (shareIconView != null) {
            shareIconView.setVisibility(View.INVISIBLE);
            weiboSelected = false;
            weixinCircleSelected = false;
            qqSelected = false;
            weixinSelected = false;
            qqZoneSelected = false;
            weiboIcon.setImageResource(R.drawable.mb_live_weibo_normal);
            weixinIcon.setImageResource(R.drawable.mb_live_weixin_normal);
            friendIcon.setImageResource(R.drawable.mb_live_friend_normal);
            qqIcon.setImageResource(R.drawable.mb_live_qq_normal);
            qqFriendIcon.setImageResource(R.drawable.mb_qq_friend_normal);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so onSuccess and
     * onFailure can call it even when no dialog was shown.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * With needLocation 0 only camera and audio are checked; with 1 coarse location is checked as
     * well.
     */
    public boolean hasRequiredPermissions() {
        if (needLocation == 0) {
            return EasyPermissions.hasPermissions(context, locationPermissions);
        } else {
            return EasyPermissions.hasPermissions(context, cameraLocationPermissions);
        }
    }

    /**
     * Only a permanent denial opens the settings dialog; an ordinary denial ends silently, leaving
     * the user to tap again.
     */
    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied((Activity) context, list)) {
            new AppSettingsDialog.Builder((Activity) context).setTitle("权限申请")
                    .setRationale("请到设置-应用权限中打开应用的位置信息，相机及麦克风权限")
                    .build().show();
        }
    }

    /**
     * Runs for any subset of granted permissions. A granted CAMERA sends the "live_open_camera"
     * broadcast; RECORD_AUDIO is only logged.
     */
    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).equals(Manifest.permission.CAMERA)) {
                Log.i(TAG, "onPermissionsGranted: " + "相机权限成功");
                //发送打开相机的广播
                BroadcastManager.getInstance().sendBroadcast("live_open_camera");
            } else if (list.get(j).equals(Manifest.permission.RECORD_AUDIO)) {
                Log.i(TAG, "onPermissionsGranted: " + "录制音频权限成功");
            }
        }

    }

    /**
     * 请求权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The host Activity must forward its result here, otherwise neither these callbacks nor
        // the @AfterPermissionGranted methods run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Implemented by the host; onClick calls it for camera, beauty and the voice path, and
     * startLiveRoom calls it to open the live room.
     */
    public interface LiveActionListener {
        void toggleBeauty();

        void switchCamera();

        void startLiveRoomActivity(Bundle bundle);

        void onLiveReady();
    }

    /**
     * Returns early without a user or with a missing or "0" rid. A successful load fills every
     * start setting and calls toAccessLocPer, so each load also starts location or asks for
     * permissions.
     */
    public void requestRoomInfo(final boolean showProgressDialog) {
        if (NineShowApplication.currentUser == null) {
            return;
        }
        if (NineShowApplication.currentUser.getRid() == null || NineShowApplication.currentUser.getRid().equals("0")) {
            return;
        }
        if (showProgressDialog) showLoadingDialog();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", NineShowApplication.currentUser.getRid());
        // Sends the current roomType, which a start click may already have rewritten to 18.
        params.put("roomType", roomType);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/live/roomlive/getRoomLiveInfo", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                EnterRoomResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (Exception e) {
                    Logger.logError(e.toString());
                }
                return data;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EnterRoomResultInfo response) {
                Log.e("RRRRRR", "开播 == " + rawJsonResponse);
                dismissLoadingDialog();
                if (response != null) {

                    if (response.getCode() == 200) {
                        roomInfo = response.getData();
                        Logger.logError(TAG, "------response.getData()-----" + response.getData());
                        if (roomInfo != null) {
                            // The open time is stamped when the info loads, not when the live room
                            // actually starts.
                            roomInfo.setOpentime(CommonUtils.getCurrentHourMinute());
                            ShareInfo shareinfo = new ShareInfo();
                            shareinfo.setContent(roomInfo.getShareContent());
                            shareinfo.setImage(roomInfo.getShareImage());
                            shareinfo.setTitle(roomInfo.getShareTitle());
                            shareinfo.setUrl(roomInfo.getShareUrl());
                            // A ShareInfo is built from the room's four share fields; its URL is
                            // later copied into shareInfo.
                            roomInfo.setShare(shareinfo);
                            // needLocation must be set before toAccessLocPer so the matching
                            // permission set and request are used.
                            needLocation = roomInfo.getNeedLocation();

                            toAccessLocPer();

                            tagName = roomInfo.getTagName();
                            tagId = roomInfo.getTag();
                            signedState = roomInfo.getSigned();
                            // Until this runs, firstSign keeps its default of 1 and signedState
                            // stays -1.
                            firstSign = roomInfo.getFirstSign();
                            classifyTitleView.setText(tagName);

                            voiceData = roomInfo.getAudoData();

                            /**
                             * 即构房间号和流ID
                             */
                            zegoRoomId = roomInfo.getRoomId();
                            streamId = roomInfo.getStreamId();

                            Logger.logError(TAG, "------mPlayerRoomInfo-----" + roomInfo.toString());
                            NineShowApplication.imageLoader.displayImage(roomInfo.getMobileliveimg(), coverImage);
                            titleEdit.setText(roomInfo.getMobilelivetitle());
                            // The share thumbnail becomes the user's avatar here; a later cover
                            // upload replaces it with the uploaded image URL.
                            shareInfo.setShareUrl(roomInfo.getShare().getUrl());
                            if (NineShowApplication.currentUser != null)
                                shareInfo.setThumbUrl(NineShowApplication.currentUser.getAvatarUrl120());
                        }

                    } else {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // A null reply, such as a parse failure, closes the whole start screen.
                    Toast.makeText(context, "账号异常,获取开播信息失败", Toast.LENGTH_SHORT).show();
                    if (context == null || (Activity) context == null)
                        return;
                    if (!((Activity) context).isFinishing()) {
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {
                dismissLoadingDialog();
                Toast.makeText(context, "服务器忙", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The cancle callback opens ContractActivity, finishes this Activity and sends a tracking
     * event; confirm does nothing.
     */
    public void showRealNameDialog() {
        CommonUtils.showRemindDialog(context, "暂不认证", "现在认证", "亲，需实名认证后才可以开播哦~", 1, 1, false,
                new CommonUtils.ConfirmCallback() {
                    @Override
                    public void cancle() {
                        context.startActivity(new Intent(context, ContractActivity.class));
                        ((Activity) context).finish();
                        StatisticsUtil.trackEvent("93202");
                    }

                    @Override
                    public void confirm(String tmp) {
                    }
                });
    }

    /**
     * Clears fullscreen and fades the tag panel in. The adapter and click listener capture the
     * list from the first call; later calls only refresh them, so they keep reading that first
     * list.
     */
    private void showTabs(String title, final ArrayList<StartPlayTabBean> tabs) {
        StatisticsUtil.trackEvent("93206");
        tabTitleView.setText(title);
        setFullScreenFlag(false);
        ViewAnimations.fadeInAndShow(selectTabView);
        if (tabAdapter == null) {
            tabAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Override
                public Object getItem(int position) {
                    return tabs.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View item = convertView;
                    TabItemHolder holder;
                    // A row is inflated only when there is no view to recycle, and each new holder
                    // is added to tabHolders for the click handler.
                    if (item == null) {
                        holder = new TabItemHolder();
                        item = View.inflate(context, R.layout.mb_live_tab_item, null);
                        holder.titleView = (TextView) item.findViewById(R.id.select_title);
                        holder.iconView = (ImageView) item.findViewById(R.id.iv_tab_image);
                        holder.tokenView = (TextView) item.findViewById(R.id.select_token);
                        holder.checkIcon = item.findViewById(R.id.iv_ico);
                        tabHolders.add(holder);
                        item.setTag(holder);
                    } else
                        holder = (TabItemHolder) item.getTag();
                    holder.titleView.setText(tabs.get(position).getName());
                    holder.tokenView.setText(tabs.get(position).getDes());
                    NineShowApplication.displayImage(holder.iconView, tabs.get(position).getImgUrl());
                    return item;
                }
            };
            tabListView.setAdapter(tabAdapter);
            tabListView.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hides the check mark on every holder ever created, including rows scrolled
                    // off screen.
                    for (int i = 0; i < tabHolders.size(); i++) {
                        tabHolders.get(i).checkIcon.setVisibility(View.INVISIBLE);
                    }
                    // Trace: with tagId 1, tapping tag 5 sets tagId to 5 and shows its check.
                    // Tapping tag 5 again resets tagId to 1 and hides the check, yet the label
                    // still shows that tag's name.
                    if (tagId != tabs.get(position).getId()) {
                        tagId = tabs.get(position).getId();

                        ((TabItemHolder) view.getTag()).checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        tagId = 1;
                        ((TabItemHolder) view.getTag()).checkIcon.setVisibility(View.INVISIBLE);
                    }
                    classifyTitleView.setText(tabs.get(position).getName());
                }
            });

        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads, changes and writes back the window attributes, because changing the returned params
     * alone does not reach the window.
     */
    private void setFullScreenFlag(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    private BaseAdapter tabAdapter;
    private OnRoomTypeListener roomTypeListener;

    /**
     * roomType must be set before bindViews, which hides controls for types 18 and 19, and
     * bindViews must run before initLocation, which uses the bound views.
     */
    public LiveStartController(View rootView, Context context, LiveActionListener listener, int liveType) {
        this.rootView = rootView;
        this.context = context;
        this.liveActionListener = listener;
        this.roomType = liveType;
        bindViews(rootView);
        initLocation();
    }

    private void bindViews(View contentView) {
        exitButton = (ImageButton) contentView.findViewById(R.id.iv_exit);
        titleEdit = (EditText) contentView.findViewById(R.id.et_title);
        locationLayout = (LinearLayout) contentView.findViewById(R.id.ll_start_loaction);
        weiboIcon = (ImageView) contentView.findViewById(R.id.iv_weibo);
        weixinIcon = (ImageView) contentView.findViewById(R.id.iv_weixin);
        friendIcon = (ImageView) contentView.findViewById(R.id.iv_friend);
        qqIcon = (ImageView) contentView.findViewById(R.id.iv_qq);
        qqFriendIcon = (ImageView) contentView.findViewById(R.id.iv_qq_friend);
        weiboTokenIcon = (ImageView) contentView.findViewById(R.id.iv_weibo_token);
        weixinTokenIcon = (ImageView) contentView.findViewById(R.id.iv_weixin_token);
        friendTokenIcon = (ImageView) contentView.findViewById(R.id.iv_friend_token);
        qqTokenIcon = (ImageView) contentView.findViewById(R.id.iv_qq_token);
        startLiveButton = (Button) contentView.findViewById(R.id.btn_start_live);
        locationTextView = (TextView) contentView.findViewById(R.id.tv_location);
        coverImage = (ImageView) contentView.findViewById(R.id.iv_show_cover);
        coverImage.setOnClickListener(this);
        View ll_overturn = contentView.findViewById(R.id.ll_overturn);
        ll_overturn.setOnClickListener(this);
        View ll_beauty = contentView.findViewById(R.id.ll_beauty);
        ll_beauty.setOnClickListener(this);
        // Types 18 and 19 hide both camera controls; other types show overturn, while beauty keeps
        // the layout's own visibility.
        if (roomType == 18 || roomType == 19) {
            ll_beauty.setVisibility(View.GONE);
            ll_overturn.setVisibility(View.GONE);
        } else {
            ll_overturn.setVisibility(View.VISIBLE);
        }
        int min = NineShowApplication.getScreenShortSide(NineShowApplication.appContext);
        // The cover side is 9/16 of the screen's short side using integer math; for example a 1080
        // px short side gives 9720 / 16 = 607 px.
        int content = min * 9 / 16;
        CommonUtils.setViewSquareSize(coverImage, content);
        if (context == null) {
            context = NineShowApplication.appContext;
        }
        // The share API is obtained with the context cast to Activity, so the application-context
        // fallback above does not help here.
        shareApi = UMShareAPI.get((Activity) context);
        File cacheDir = CommonUtils.getDynamicDir(context);
        // The crop result is always written to the same temp.jpg in the dynamic directory, so each
        // new crop overwrites the previous one.
        photoUri = Uri.parse("file://" + new File(cacheDir, "temp.jpg").toString());

        classifyTitleView = (TextView) contentView.findViewById(R.id.classsifty_title);
        classifyTitleView.setOnClickListener(this);

        selectTabView = contentView.findViewById(R.id.in_select_tab);
        tabBackButton = selectTabView.findViewById(com.zr8169.live.R.id.left_btn);
        tabTitleView = (TextView) selectTabView.findViewById(R.id.tv_title);
        tabListView = (ListView) selectTabView.findViewById(R.id.lv_tab);
        tabBackButton.setOnClickListener(this);
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.requestFocus();
                // Focuses the title, and hides the soft keyboard when a share popup is showing.
                if (sharePopup != null && sharePopup.isShowing()) {
                    CommonUtils.hideSoftInput(context);
                }
                StatisticsUtil.trackEvent( "500011");
            }
        });

        // Tapping the control area outside the inputs hides the keyboard.
        contentView.findViewById(R.id.rl_control_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context);
            }
        });

    }

    public void setOnStartClickListener(OnStartClickListener onStartClickListener) {
        this.startClickListener = onStartClickListener;
    }

    private OnStartClickListener startClickListener;

    public interface OnRoomTypeListener {

        void onRoomTypeChanged(int roomType);
    }

    public void setOnRoomTypeListener(OnRoomTypeListener roomTypeListener) {
        this.roomTypeListener = roomTypeListener;
    }

    /**
     * handleActivityResult tells results apart only by these codes, so the host must not use 0 or
     * 1 for its own startActivityForResult calls.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_CROP_IMAGE = 1;

    /**
     * Back closes an open tag panel, otherwise finishes the Activity unless the tap is throttled.
     * It always returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CommonUtils.isTapThrottled600() && selectTabView.getVisibility() == View.VISIBLE) {
                hideSelectTab();
            } else {
                if (!CommonUtils.isTapThrottled600())
                    ((Activity) context).finish();
            }
        }
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share API first so the share SDK can finish its own callbacks,
        // whatever the request code.
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A cancelled pick comes back with null data, and nothing happens.
            if (data == null) {
                return;
            }
            cropImage(data.getData());
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // Only a successful crop whose file exists is shown as the cover and uploaded; the
            // upload result reaches uploadHandler.
            if (resultCode == Activity.RESULT_OK && photoUri != null) {
                File file = new File(photoUri.getPath());
                if (file.exists()) {
                    Logger.logError("path  = " + file.getPath() + "size = " + file.length());
                    NineShowApplication.imageLoader.displayImage(photoUri.toString(), coverImage);
                    ImageUtil.uploadImage(buildUploadUrl(), photoUri.getPath(), uploadHandler);
                } else {
                    CommonUtils.showCustomToast("图片存储异常");
                }
            }
        }
    }

    private Uri photoUri;

    /**
     * Sends the picked image to an implicit crop activity for a 1:1, 1280×1280 JPEG written to
     * photoUri rather than returned as a bitmap; the result comes back as REQUEST_CROP_IMAGE.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_MIME_TYPE);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1280);
        intent.putExtra("outputY", 1280);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Shows a badge popup above the tapped icon. The horizontal offset is a quarter of the icon
     * width plus a per-target dp tweak, and the popup sits 40 dp above the icon. For example, an
     * 80 px icon with what 2 gives 20 px plus 7 dp.
     */
    private void showSharePopup(View v, int what, boolean selected) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pk_share_popup_item, null);
        shareIconView = (ImageView) contentView.findViewById(R.id.iv_item);

        int offsetLeft = v.getWidth() / 4;

        if (!selected) {
            shareIconView.setVisibility(View.INVISIBLE);
        }

        // 1 微博，2 微信，3 朋友圈，4 QQ，5 QQ空间
        switch (what) {
            case 1:
                shareIconView.setImageResource(R.drawable.share_wb);
                break;
            case 2:
                offsetLeft += CommonUtils.dpToPx(context, 7.0f);
                shareIconView.setImageResource(R.drawable.share_wx);
                break;
            case 3:
                offsetLeft += CommonUtils.dpToPx(context, 1.0f);
                shareIconView.setImageResource(R.drawable.share_pyq);
                break;
            case 4:
                offsetLeft += CommonUtils.dpToPx(context, -1.0f);
                shareIconView.setImageResource(R.drawable.share_qq);
                break;
            case 5:
                offsetLeft += CommonUtils.dpToPx(context, 9.0f);
                shareIconView.setImageResource(R.drawable.share_qq_z);
                break;
        }
        // The popup is focusable but not touchable, so touches do not act on its content.
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setOutsideTouchable(false);
        sharePopup.setTouchable(false);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // showAtLocation uses absolute screen coordinates from getLocationOnScreen; the anchor
        // view only supplies the window token.
        sharePopup.showAtLocation(shareIconView, Gravity.START | Gravity.TOP, location[0] - offsetLeft, location[1] - CommonUtils.dpToPx(context, 40.0f));
    }


    private static final String TAG = LiveStartController.class.getSimpleName();

    /**
     * Forwarded in the start Bundle; keeps 1 until requestRoomInfo stores the server value.
     */
    private int firstSign = 1;
}
