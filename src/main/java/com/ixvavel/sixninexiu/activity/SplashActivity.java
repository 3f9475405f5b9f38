/*
 * Runs the launch screen. On creation it lays out the splash views and makes sure the phone-state
 * and storage permissions are granted; below API 23 it skips that check. It then starts a batch of
 * startup requests and schedules one delayed jump through uiHandler. handlerGo picks the logged-in
 * or logged-out message and posts it after countdown, which starts at 1200 ms and is replaced by a
 * displayed ad's own duration. An ad tap sets isClicked so the timer leaves navigation to onClick,
 * and isJump lets only the first timer-driven jump run.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResult;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResultInfo;
import com.ixvavel.sixninexiu.bean.SvgGiftDownBean;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.callback.ActionCallback;
import com.ixvavel.sixninexiu.common.net.JsonResponseHandler2;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AdvertiseManager;
import com.ixvavel.sixninexiu.common.util.AppState;
import com.ixvavel.sixninexiu.common.util.BigResourcesDownManage;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftPicDownManage;
import com.ixvavel.sixninexiu.common.util.HomeTagManager;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.RatingPrefs;
import com.ixvavel.sixninexiu.common.util.RoomConfigHelper;
import com.ixvavel.sixninexiu.common.util.recommend.StartupRecommender;
import com.ixvavel.sixninexiu.config.AppSwitches;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.gamecenter.GameCenterManager;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.SessionChecker;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.tencent.qcloud.tim.uikit.PushContants;

import lib.statusbar.util.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Default wait in milliseconds before the timer navigates, and the starting value of
     * countdown.
     */
    private final long DEFUALT_SPLASH_DISPLAY_TIME = 1200;
    /**
     * Delay used by handlerGo. handleAd replaces it with the ad's down_time in seconds times 1000,
     * so "3" gives 3000 ms; an unparsable value leaves the previous delay in place.
     */
    private long countdown = DEFUALT_SPLASH_DISPLAY_TIME;
    private ImageView img;
    private RelativeLayout rela;
    private TextView tv_adver_into;
    /**
     * Push payload read from the launching intent by initUmeng; goMain forwards it only when
     * offlineMessageType equals PushContants.UmOffMessage, and the type defaults to 0 when the
     * extra is absent.
     */
    private String umOfflineMessage;
    private int offlineMessageType;
    /**
     * Set by an ad tap or the skip button; while true, timer messages do not navigate on their
     * own.
     */
    private boolean isClicked = false;
    /**
     * Ad picked by initAdInfo from the manager's cache. When none is cached it stays null for this
     * launch, and image taps then do nothing.
     */
    private AdvertiseMent advertiseMent;
    /**
     * Filled asynchronously by getRoominfo and read by onClick for ad types 1 and 2, so a tap
     * before the response arrives still sees null.
     */
    private RoomInfo roomInfo;
    private AdvertiseManager mAdvertiseMentManager;
    /**
     * Message codes posted by handlerGo and handled by uiHandler; the success code leads to the
     * main screen, the failure code to login.
     */
    private final int MSG_LOGIN_FILED = 301;
    private final int MSG_LOGIN_SUCCESS = 201;


    private ImageView iv_firstPublish;
    /**
     * Values for setFirstPublish; initView passes FIRSTPUBLIC_TYPE_NINESHOW, which hides the badge
     * image.
     */
    private final int FIRSTPUBLIC_TYPE_NINESHOW = 0;
    private final int FIRSTPUBLIC_TYPE_360 = 1;
    private final int FIRSTPUBLIC_TYPE_SOUGOU = 2;
    private final int FIRSTPUBLIC_TYPE_SHANPING = 3;

    /**
     * Set just before the first timer-driven jump so that any message delivered afterwards is
     * ignored.
     */
    private boolean isJump = false;

    /**
     * 获取最新的礼物列表
     */

    private void getGiftListBySvg(){
        // Fetches the current gift list. On code 200 it stores the raw JSON in AppConfig and
        // prefetches item images on a background thread.
        final NSRequestParams params = new NSRequestParams();
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/common/getGiftListBySvg", params, new JsonResponseHandler2<SvgGiftDownBean>() {
            @Override
            public void onSuccess(int code, String responseJson, final SvgGiftDownBean response) {
                if (response != null&&response.getCode() == 200) {
                    AppConfig.getInstance().setSvgGiftList(responseJson);

                    // The downloads are blocking calls, so they run on a separate thread and the
                    // response callback does not wait for them.
                    Thread mDownThread;
                    mDownThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GiftPicDownManage manage = GiftPicDownManage.Companion.getInstance();
                            if(response.getData()!=null&&response.getData().getGiftList()!=null){
                                for (SvgGiftDownBean.DataBean.GiftListBean mSvgGiftBean:response.getData().getGiftList()){
                                    String updatetime = mSvgGiftBean.getUpdatetime();
                                    String gid = mSvgGiftBean.getGid();
                                    // An item is fetched only when isshow is not "0" and the value
                                    // stored for its gid differs from its updatetime: stored "100"
                                    // against "120" triggers a fetch, and equal values skip it.
                                    if(!TextUtils.equals(manage.getDownloadFailureGift(gid),updatetime)&&!TextUtils.equals(mSvgGiftBean.getIsshow(),"0")){
                                        // The new updatetime is recorded before the attempt, so
                                        // that version is not tried again on a later launch even
                                        // if the download throws.
                                        manage.putDownloadFailureGift(gid, updatetime);

                                        // Each item's download is wrapped on its own so that one
                                        // failure does not stop the rest of the loop.
                                        try {
                                        CommonUtils.downloadFileCached(CommonUtils.getZipDir(SplashActivity.this),    //目标缓存目录
                                                "https://img.liveshow.example/resource/mobile/image/chat/mgift" + gid + ".png?v=" + updatetime, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // The svga list goes through the same test and the same gid-keyed
                            // store as the gift list above.
                            if(response.getData()!=null&&response.getData().getSvgaList()!=null){
                                for (SvgGiftDownBean.DataBean.SvgaListBean mSvgaGiftBean:response.getData().getSvgaList()){
                                    String updatetime = mSvgaGiftBean.getUpdatetime();
                                    String gid = mSvgaGiftBean.getGid();
                                    if(!TextUtils.equals(manage.getDownloadFailureGift(gid),updatetime)&&!TextUtils.equals(mSvgaGiftBean.getIsshow(),"0")){
                                        manage.putDownloadFailureGift(gid, updatetime);

                                        try {
                                            CommonUtils.downloadFileCached(CommonUtils.getZipDir(SplashActivity.this),    //目标缓存目录
                                                    "https://img.liveshow.example/resource/mobile/image/chat/mgift" + gid + ".png?v=" + updatetime, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }

                        }
                    });
                    mDownThread.start();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 获取标签列表
     */
    private void getHomeTagList() {
        new HomeTagManager().fetchHomeTags();
    }

    /**
     * 获取随机推荐主播
     */
    private void getRandomBestAnchor() {
        // The startup recommendation is requested only when AppConfig's isVf check is false.
        if(!AppConfig.getInstance().isVf()){
           new StartupRecommender().requestStartupRecommend();
        }
    }
    /**
     * 获取房间的信息
     */
    private void getRoominfo(String rid) {
        // Looks up the room behind an ad and keeps its data in roomInfo for onClick; a failure or
        // null response leaves the field unchanged.
        final NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/v2/room_live/getRoomInfo", params, new JsonResponseHandler2<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, final EnterRoomResultInfo response) {
                if (response != null) {
                    roomInfo = response.getData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

        });
    }

    /**
     * 获取后台配置的默认勋章图片地址
     */
    private void getSystemBadgesData() {
        NSRequestParams params = new NSRequestParams();
        NSAsyncHttpClient.getInstance().getSigned("https://api.liveshow.example/ucenter/my/sysBadge", params, new JsonResponseHandler2<BadgesResult>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, BadgesResult response) {
                // Badge URLs are stored only when the response carries data; otherwise the
                // previously saved list stays.
                if (response != null && response.getData() != null) {
                    storeDefaultBadgeUrls(response.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 获取应用配置
     */
    public void getRoomSystemMessage() {
        // Applies the server's app configuration to application-wide state sent with the install
        // channel.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("channel", NineShowApplication.appChannel);
        client.getSigned("https://api.liveshow.example/v2/common/appConf", params, new JsonResponseHandler2<RoomSystemMsgResultInfo>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, RoomSystemMsgResultInfo response) {
                Logger.logDebug("Otther", "rawJsonResponse = " + rawJsonResponse);
                if (response != null && response.getData() != null) {
                    RoomSystemMsgResult data = response.getData();
                    // Privilege, chat-word and top-level lists are replaced only when non-empty,
                    // so an empty list keeps the earlier values; the other fields are overwritten
                    // on every success.
                    if (data.getPriv() != null && data.getPriv().size() > 0) {
                        NineShowApplication.setPriv(data.getPriv());
                    }
                    if (data.getChatWord() != null && data.getChatWord().size() > 0) {
                        NineShowApplication.setChatWord(response.getData().getChatWord());
                    }
                    if (data.isDoupic()) {
                        NineShowApplication.isDoupic = true;
                    } else {
                        NineShowApplication.isDoupic = false;
                    }
                    NineShowApplication.oneArAnchorImg = data.getOneArAnchorImg();
                    RoomConfigHelper.refresh();
                    AppSwitches.showAudoTag = data.getShow_audo_tag();
                    if (data.getPayType() != null) {
                        AppSwitches.aliPay = data.getPayType().getAli_pay();
                        AppSwitches.wxPay = data.getPayType().getWx_pay();
                    }
                    // initData sends this request before initAdInfo creates the ad manager, so the
                    // manager can still be null when the response arrives and the interval is then
                    // not applied.
                    if (mAdvertiseMentManager != null) {
                        mAdvertiseMentManager.setInterval(data.getGdt_ad_ratio());
                    }
                    AppConfig.getInstance().setShowGameCenter(data.getShow_game_sdk());
                    if (data.getTopUserLevel() != null && data.getTopUserLevel().size() > 0) {
                        NineShowApplication.setTopUserLevel(data.getTopUserLevel());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Marks that the main screen was entered, carries push extras along, and finishes so Back does
     * not return to the splash.
     */
    private void goMain() {
        NineShowApplication.appState.setEnteredMain(true);
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        if (offlineMessageType == PushContants.UmOffMessage) {
            intent.putExtra("umOfflineMessage", umOfflineMessage);
            intent.putExtra("offlineMessageType", PushContants.UmOffMessage);
        }
        startActivity(intent);
        finish();
    }

    private void goMainUsedLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        SplashActivity.this.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        finish();
    }

    /**
     * Every branch opens LoginActivity with login=true. A current user whose third field is
     * "nineshow" is kept, while any other user, or no user, leaves currentUser null.
     */
    private void goMainWithoutLogin() {
        if (NineShowApplication.currentUser != null) {
            if (TextUtils.equals("nineshow", NineShowApplication.currentUser.getThird())) {
                goMainUsedLogin();
            } else {
                NineShowApplication.currentUser = null;
                startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("login", true));
                SplashActivity.this.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                finish();
            }
        } else {
            NineShowApplication.currentUser = null;
            startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("login", true));
            SplashActivity.this.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            finish();
        }

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil2.setTranslucentForImageView(SplashActivity.this, Color.TRANSPARENT, null);
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isJump) {
                return;
            }
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    // With a click and no ad, the flag is cleared and the message re-sent at once
                    // so navigation still happens. With a click and an ad, the message is dropped
                    // and onClick's path decides.
                    if(isClicked){
                        if(advertiseMent == null){
                            isClicked = false;
                            uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        }
                    }else{
                        // isJump is set and every pending message removed so that a message of the
                        // other code cannot cause a second jump.
                        isJump = true;
                        goMain();
                        uiHandler.removeCallbacksAndMessages(null);
                    }

                    break;
                case MSG_LOGIN_FILED:
                    if(isClicked){
                        if(advertiseMent == null){
                            isClicked = false;
                            uiHandler.sendEmptyMessage(MSG_LOGIN_FILED);
                        }
                    }else{
                        isJump = true;
                        goMainWithoutLogin();
                        uiHandler.removeCallbacksAndMessages(null);
                    }

                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        //如果sdk版本不高于5.0则需要隐藏底部虚拟键
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            hideBottomUIMenu();
        }
        setContentView(R.layout.ns_splash);
        initView();
        toDoAccessibility();
        CommonUtils.isNewDayStarted(NineShowApplication.appContext);
    }


    private void initView() {
        rela = (RelativeLayout) this.findViewById(R.id.linear_advertisement);
        iv_firstPublish = (ImageView) this.findViewById(R.id.iv_copyright_shoufa);
        tv_adver_into = (TextView) this.findViewById(R.id.tv_adver_into);
        setFirstPublish(FIRSTPUBLIC_TYPE_NINESHOW);
        img = (ImageView) this.findViewById(R.id.iv_splash);
        tv_adver_into.setOnClickListener(this);
        img.setOnClickListener(this);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // API 12 to 18 only gets a visibility flag on the decor view; API 19 and up hides
        // navigation and status bars in sticky immersive mode.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
            // api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Runs once permissions are settled and starts the startup requests in order.
     */
    protected void initData() {
        // initUmeng runs first so the push extras are in place before any path can reach goMain.
        initUmeng();
        getRandomBestAnchor();
        NineShowApplication.startupFlag = false;
        NineShowApplication.getInstance().onCreate(NineShowApplication.application);
        GameCenterManager.requestGameToken();
        getRoomSystemMessage();
        SessionChecker sessionChecker = new SessionChecker();
        sessionChecker.checkToken();

        // initAdInfo runs before handlerGo, so a cached ad's down_time is already in countdown
        // when the timer is posted: down_time "5" means the jump comes after 5000 ms.
        initAdInfo();
        GameCenterHelper.loadVersionList(null);
        getSystemBadgesData();        //get badges data
        NineShowApplication.initDataFlag = true;
        RatingPrefs.placeholder();
        StatisticsUtil.trackEvent("90902");
        StatisticsUtil.trackEvent("601");
        // A non-empty nickname saved under "user_edit" overrides the current user's nickname; an
        // empty or missing value changes nothing.
        SharedPreferences mSharedPreferences = this.getSharedPreferences(
                "user_edit", Context.MODE_PRIVATE);
        String nickname = "";
        if (mSharedPreferences != null) {
            nickname = mSharedPreferences.getString("nickname", "");
        }
        if (!"".equals(nickname) && NineShowApplication.currentUser != null) {
            NineShowApplication.currentUser.setNickname(nickname);
        }
        // Any failure to start the download service is caught and ignored, so startup continues.
        try {
            ComponentName componetName = new ComponentName(this,
                    DownLoadService.class);
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
            serviceIntent.setComponent(componetName);
            startService(serviceIntent);
        } catch (Exception e) {
        }
        AppConfig.getInstance().setInappFlag(true);
        handlerGo();
        // The uid is saved and both first-use flags cleared only when a user is already present.
        if(NineShowApplication.currentUser != null){
            AppState.saveUid(String.valueOf(NineShowApplication.currentUser.getUid()));
            NineShowApplication.setFirstUse(false);
            NineShowApplication.setFirstUseFlag(false);
        }
        //下载最新礼物列表
        getGiftListBySvg();


        BigResourcesDownManage.Companion.get().checkBigResources();
    }

    /**
     * Called from initData and again when ads finish loading. Each call removes the pending
     * message of the chosen code and re-posts it, restarting the full countdown, and home tags are
     * fetched on every call.
     */
    private void handlerGo() {
        if(uiHandler == null) return;
        if (!isClicked) {
            // The success message needs the activity not finishing and a non-null appState
            // reporting a login; anything else posts the failure message.
            if (!isFinishing() && NineShowApplication.appState != null && NineShowApplication.appState.isLoggedIn()) {
                uiHandler.removeMessages(MSG_LOGIN_SUCCESS);
                uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_SUCCESS, countdown);
            } else {
                uiHandler.removeMessages(MSG_LOGIN_FILED);
                uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_FILED, countdown);
            }
        }
        getHomeTagList();

    }


    /**
     * With a cached ad, handleAd shows it. Otherwise ads are loaded for later and, on success,
     * handlerGo restarts the timer, while advertiseMent stays null for this launch.
     */
    private void initAdInfo() {

        mAdvertiseMentManager = new AdvertiseManager();
        advertiseMent = mAdvertiseMentManager.randomAd();

        if (advertiseMent != null) {

            handleAd(advertiseMent);
        } else {

            mAdvertiseMentManager.loadAds(new ActionCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    handlerGo();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Shows an ad only inside its time window and sets the splash duration from it.
     */
    private void handleAd(AdvertiseMent advertise) {

        if (advertise == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Both bounds start at -1, so a parse failure makes currTime < etime false and the ad is
        // skipped.
        long stime = -1;
        long etime = -1;
        try {
            stime = Long.parseLong(advertise.getStime());
            etime = Long.parseLong(advertise.getEtime());
        } catch (Exception e) {
            Logger.logError("ns exc");
        }
        // The window is compared in seconds and includes its start but not its end: stime 1000 and
        // etime 2000 show the ad at 1000 and 1999 but not at 2000.
        long currTime = System.currentTimeMillis() / 1000;
        if (stime <= currTime && currTime < etime) {
        } else {
            return;
        }
        try {
            countdown = Long.parseLong(advertise.getDown_time()) * 1000;
        } catch (NumberFormatException e) {
            Logger.logError("ns exc");
        }
        // An empty rid or "0" means the ad has no room, so nothing is looked up.
        if (!TextUtils.isEmpty(advertise.getRid()) && !"0".equals(advertise.getRid())) {
            getRoominfo(advertise.getRid());
        }
        mAdvertiseMentManager.loadImage(advertise, new ActionCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap imgBitmap) {
                // A null bitmap or a finishing activity leaves the splash unchanged; the view work
                // is posted to the UI thread.
                if (imgBitmap == null) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logError("AdvertiseMentManager", "show-----");
                        // Reports an impression, with third argument 0 here against 1 for the tap
                        // in onClick, and only when the ad has a non-empty id.
                        if(SplashActivity.this.advertiseMent != null && !TextUtils.isEmpty(SplashActivity.this.advertiseMent.getId())){
                            StatisticsUtil.submitAdClickEvent(1, SplashActivity.this.advertiseMent.getId(), 0);
                        }
                        img.setImageBitmap(imgBitmap);
                        // Reveals the ad container and the skip button, and hides the
                        // first-publish badge.
                        rela.setVisibility(View.VISIBLE);
                        tv_adver_into.setVisibility(View.VISIBLE);
                        iv_firstPublish.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Posts initData to uiHandler instead of calling it inline, so it runs after the current
     * permission or activity-result callback returns.
     */
    private void sendPassCheckPer() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * Permissions checked as a group; any one missing triggers a request for all three.
     */
    private static final String[] PER_LIST = new String[]{
            Manifest.permission.READ_PHONE_STATE,     //获取设备信息权限
            Manifest.permission.READ_EXTERNAL_STORAGE,    //读存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE     //写存储权限
    };

    /**
     * EasyPermissions calls this method again once every permission requested with code 120 is
     * granted, and that second pass goes to sendPassCheckPer.
     */
    @AfterPermissionGranted(120)
    public void appPermissionTask() {
        Logger.logError("appPermissionTask ");
        boolean hasPermission = checkSdkMustPermisson();
        if (!hasPermission) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_permisson), 120, PER_LIST);
        } else {
            sendPassCheckPer();
        }

    }


    public boolean checkSdkMustPermisson() {
        return EasyPermissions.hasPermissions(this, PER_LIST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which dispatches to the granted and denied
        // callbacks and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.logError("request  code =" + requestCode);
    }

    private boolean isFinish = false;

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.logError("onPermissionsDenied " + requestCode);
        // isFinish is set when the rationale is declined, and blocks the settings dialog once the
        // activity is closing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) && !isFinish) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("为保证当前应用的正常运行，请到设置-应用权限中打开应用所需的【存储及设备信息】权限")
                    .build()
                    .show();
            return;
        }
        appPermissionTask();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Logger.logError("onRationaleDenied  code =" + requestCode);
        // Declining the rationale for request 120 closes the splash and blocks the settings
        // dialog.
        if (requestCode == 120) {
            isFinish = true;
            finish();
        }
    }

    public void toDoAccessibility() {
        // Runtime permissions do not apply below API 23, so startup begins at once.
        if (Build.VERSION.SDK_INT < 23) {
            initData();
        } else {
            appPermissionTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, startup resumes only if all three permissions are
        // now granted; otherwise the activity closes with a toast.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (checkSdkMustPermisson()) {
                sendPassCheckPer();
            } else {
                finish();
                Toast.makeText(this, "由于您有使用APP必须的权限未打开，APP暂时不能使用。", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads the push extras into fields that goMain later forwards.
     */
    public void initUmeng() {
        Intent intent = getIntent();
        umOfflineMessage = intent.getStringExtra("umOfflineMessage");
        offlineMessageType = intent.getIntExtra("offlineMessageType", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
                // Taps inside the throttle window and taps while no ad is loaded are ignored.
                if(CommonUtils.isTapThrottled600()){
                    return;
                }
                if (null == advertiseMent) {
                    return;
                }
                isClicked = true;
                StatisticsUtil.submitAdClickEvent(1, advertiseMent.getId(), 1);
                // Type 1 always opens MainTabActivity. With room info it passes room fields;
                // without it, it passes the ad's link and title fields instead.
                if (TextUtils.equals(advertiseMent.getAd_type(), "1")) {
                    Intent intent = new Intent(this,
                            MainTabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("className", advertiseMent.getAction_class_and());
                    if (roomInfo != null) {
                        bundle.putString("roomId", roomInfo.getRid() + "");
                        bundle.putInt("roomType", roomInfo.getRoomType());
                        bundle.putInt("isPlay", roomInfo.getStatus());
                        bundle.putString("anchorId", roomInfo.getUid() + "");
                    } else {
                        bundle.putString("url", advertiseMent.getLink_url());
                        bundle.putString("title", advertiseMent.getTitle());
                        bundle.putBoolean("pushOutActivity", true);
                        bundle.putString("advertiseMentTitle", advertiseMent.getTitle());
                        AppState appState = NineShowApplication.appState;
                        bundle.putInt("notificationtype", 99);
                        bundle.putBoolean("isLoginIn",true);
                    }
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "2")) {
                    // Type 2 needs the room info fetched in handleAd. Without it the tap does
                    // nothing, and the click flag is cleared so the timer can still navigate.
                    if (roomInfo != null) {
                        Intent intent = new Intent(this,
                                MainTabActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId", advertiseMent.getRid());
                        bundle.putInt("roomType", roomInfo.getRoomType());
                        bundle.putInt("isPlay", roomInfo.getStatus());
                        bundle.putString("anchorId", roomInfo.getUid() + "");
                        bundle.putString("className", advertiseMent.getAction_class_and());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        isClicked = false;
                    }
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "3")) {
                    // Type 3, like unknown types below, clears the click flag so the pending timer
                    // message can still navigate.
                    isClicked = false;
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "4") || TextUtils.equals(advertiseMent.getAd_type(), "5")) {
                    Intent intent = new Intent(this, MainTabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adObj", advertiseMent);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else {
                    isClicked = false;
                }
                break;
            case R.id.tv_adver_into:
                // The flag stops a timer message delivered before destruction from triggering a
                // second navigation.
                isClicked = true;
                goMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getActStatisticsTag() {
        return "splash";
    }

    @Override
    protected boolean isStatActivity() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // All pending messages are removed and the handler nulled, so a late handlerGo call from
        // the ad-loading callback returns early.
        super.onDestroy();
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Builds one list with the activity badge URLs as they are, followed by the user badge URLs
     * with a suffix added. Null or empty lists add nothing, and the list is saved even when it
     * ends up empty.
     */
    private void storeDefaultBadgeUrls(BadgesData response) {
        List<Badge> actBadges = response.getActBageList();
        List<TaskBadge> normalBadges = response.getUserBadgeList();
        List<String> dataList = new ArrayList<>();
        if (actBadges != null && actBadges.size() > 0) {
            for (int i = 0; i < actBadges.size(); i++) {
                dataList.add(actBadges.get(i).getUrl());
            }
        }
        if (normalBadges != null && normalBadges.size() > 0) {
            for (int i = 0; i < normalBadges.size(); i++) {
                dataList.add(normalBadges.get(i).getUrl() + "?9696");
            }
        }
        CommonUtils.saveStringList(dataList);
    }


    /**
     * The first-publish badge is hidden for the default type and shows a matching drawable for the
     * other three; unknown values leave it as it is.
     */
    private void setFirstPublish(int type) {
        switch (type) {
            case FIRSTPUBLIC_TYPE_NINESHOW:
                iv_firstPublish.setVisibility(View.GONE);
                break;
            case FIRSTPUBLIC_TYPE_360:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_360info);
                break;
            case FIRSTPUBLIC_TYPE_SOUGOU:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_sougouinfo);
                break;
            case FIRSTPUBLIC_TYPE_SHANPING:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_shanpininfo);
                break;
            default:
                break;
        }
    }

}
