/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named myFun, whose callbacks drive
 * sharing, title changes, navigation, photo upload and rewarded video ads. onCreate reads the
 * address from a nested "bundle" extra or from plain extras. It may then divert to a live room or
 * mark a notification read, appends query parameters, and calls initWebView to load the page.
 * Photo upload is a chain of activity results: a camera or gallery pick, a crop into uploadUri,
 * then an upload whose reply arrives on mHandler and is passed back to the page. Page file inputs
 * use a separate chooser path keyed by FCR, and rewarded ads load through mTTAdNative and are
 * shown through a handler message.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MonthAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.ImageLoadBase;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AdManagerHolder;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.UserChecks;
import com.ixvavel.sixninexiu.common.util.ImageUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.UriRouteUtil;
import com.ixvavel.sixninexiu.common.util.WebBridgeCallback;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.storage.NotificationDao;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.ExcitationVideoDialog;
import com.rg.ui.R;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页
 */
@SuppressLint("NewApi")
public class AdvertiseActivity extends FragmentActivity {

    /**
     * Found from the layout in onCreate; JavaScript calls from mHandler, the bridge and the ad
     * close listener all go through it.
     */
    private WebView webView;

    /**
     * User data for the page bridge, rebuilt by initHtmlInfo; its rid is passed to
     * WebBridgeCallback, so initHtmlInfo has to run before initWebView.
     */
    private HtmlUserInfo info = null;

    /**
     * Address loaded into the page; grows with query parameters in onCreate and can be replaced by
     * the bridge's getUrl and shareMessage callbacks, after which the share button and the reload
     * on result 20 for request 30 use the new value.
     */
    private String url;
    /** 打开时的页面地址，其域名可在本页内跳转 */
    private String pageUrl;

    private String title;

    /**
     * Digit taken from the room pattern in onCreate and passed as the play flag to enterRoom;
     * stays "0" otherwise.
     */
    private String isPlay = "0";

    /**
     * Read only from the nested bundle; makes onBackPressed route to login or the main tab before
     * finishing.
     */
    private boolean isloginIn;

    /**
     * Fallback title used when title is empty; the value "我的任务" also turns on ad setup and extra
     * query parameters in onCreate.
     */
    public String advertiseMentTitle;
    private boolean webViewPause = true;

    /**
     * Hides the share button in initTitleBar; read only from plain extras, so the bundle path
     * keeps the button visible.
     */
    private boolean noShareBtn = false;

    /**
     * Request codes of the upload chain: gallery pick, camera capture, then crop; onActivityResult
     * routes each one.
     */
    private int REQUEST_PHOTO = 1;
    private int REQUEST_CAMERA = 2;
    private int REQUEST_PICKED = 3;
    /**
     * Crop output file and upload source, fixed once at the end of onCreate as a timestamped jpg
     * in the app image folder.
     */
    private Uri uploadUri;

    /**
     * MediaStore entry created by takePhoto as the camera output; used when the camera result
     * carries no data URI.
     */
    private Uri photoUri;

    /**
     * Upload address handed in by the page through getUploadImg; the upload runs only when it is
     * non-empty.
     */
    private String imgPath;

    private ProgressBar mProgressBar;

    /**
     * Share text, read only from plain extras and used by the title bar share button.
     */
    private String desc;
    /**
     * 白名单内外页面
     */
    private boolean isThirdBlue = false;
    /**
     * Bridge object registered as myFun in initWebView.
     */
    private WebViewInterface webViewInterface;

    /**
     * Built lazily by showProgressDialog and reused for every later show.
     */
    private Dialog loadingDialog;

    /**
     * Loaded rewarded ad waiting to be shown; set in onRewardVideoAdLoad and cleared by the
     * PLAYADVIDEO case once shown.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Created in onCreate only on the "我的任务" page and only when the ad manager exists; while it is
     * null, loadTTAd just closes the loading dialog.
     */
    private TTAdNative mTTAdNative;

    /**
     * Request code for page file inputs; its results are answered in handlerChoseMedia.
     */
    private static final int FCR = 98;

    /**
     * Pending single-URI callback from the openFileChooser overloads, answered in the pre-Lollipop
     * branch of handlerChoseMedia.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Pending multi-URI callback from onShowFileChooser, answered on Lollipop and above.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * "file:" address of the camera temp file made in onShowFileChooser, returned when the chooser
     * result has no data string.
     */
    private String mCM;

    /**
     * Posted by onRewardVideoAdLoad so that mHandler shows the loaded ad.
     */
    private static final int PLAYADVIDEO = 0x05;

    /**
     * Receives the image upload outcome, since mHandler is passed to ImageUtil.uploadImage, plus
     * the ad show message. The no-argument Handler binds to the looper of the thread that creates
     * the activity, so its cases run there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Case 1000 carries the server reply as a JSON string; on code 200 the imgurl
                // value is wrapped in an ImageLoadBase, serialized with Gson and passed to the
                // page's upLoadImgResult function.
                case 1000:
                    String uploadResult = (String) msg.obj;
                    if (uploadResult != null) {
                        try {
                            JSONObject objson = new JSONObject(uploadResult);
                            // optInt returns 0 when code is missing, so such a reply takes the
                            // failure branch; getString there throws JSONException when message is
                            // missing, and the catch below handles that as well.
                            if (objson.optInt("code") == 200) {
                                String headurl = objson.optString("imgurl");
                                String imgsuss = new Gson().toJson(new ImageLoadBase(200, headurl));
                                ToastUtils.show(NineShowApplication.appContext, "照片上传成功!");
                                webView.loadUrl("javascript:upLoadImgResult('" + imgsuss.toString() + "')");
                            } else {
                                ToastUtils.show(NineShowApplication.appContext, "头像上传失败    code = " + objson.optInt("code") + " message = " + objson.getString("message"));
                                uploadExseption(); //图片上传异常
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadExseption(); //图片上传异常
                        }
                    }
                    // Runs for every 1000 message, including a null reply, so the loading dialog
                    // shown in onActivityResult is closed.
                    dismissProgressDialog(); //关闭加载框
                    break;
                // 1001 and 1002 are both handled as a network failure.
                case 1001:
                case 1002:
                    ToastUtils.show(NineShowApplication.appContext, "网络异常，请重试");
                    dismissProgressDialog(); //关闭加载框
                    uploadExseption(); //图片上传异常
                    break;
                // Shows the ad and drops the reference, so a repeated message does nothing.
                case PLAYADVIDEO:
                    if (mttRewardVideoAd != null) {
                        //该方法直接展示广告
                        mttRewardVideoAd.showRewardVideoAd(AdvertiseActivity.this);
                        mttRewardVideoAd = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Hook run on failed upload paths in mHandler; it does nothing, so any reaction to a failure
     * lives in mHandler itself.
     */
    private void uploadExseption() {
    }

    /**
     * 创建一个图片文件
     */
    private File createImageFile() throws IOException {
        // The name is img_ plus a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile adds
        // a unique suffix and .jpg in the public Pictures folder, and throws IOException when the
        // file can't be made, which onShowFileChooser catches.
        @SuppressLint("SimpleDateFormat")
        String imageFileName = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    private void initHtmlInfo() {
        // Refreshes the bridge user data; called in onCreate and again after result 20 for request
        // 30.
        info = CommonUtils.getHtmlUserInfo("");
    }

    TextView titleTextView;

    /**
     * Title priority is the explicit title, then advertiseMentTitle, then the default string;
     * setNavTitle repeats this chain with the page's own title first.
     */
    private void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else if (!TextUtils.isEmpty(advertiseMentTitle)) {
            titleTextView.setText(advertiseMentTitle);
        } else {
            titleTextView.setText(com.ixvavel.sixninexiu.R.string.title_activity_detail);
        }
        ImageView btbBack = (ImageView) findViewById(com.zr8169.live.R.id.left_btn);
        ImageView btbShare = (ImageView) findViewById(com.ixvavel.sixninexiu.R.id.iv_share_button);
        if (noShareBtn) {
            btbShare.setVisibility(View.GONE);
        } else {
            btbShare.setVisibility(View.VISIBLE);
        }
        btbBack.setVisibility(View.VISIBLE);
        btbBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btbShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills a missing title with a default, which also changes the title used by later
                // setNavTitle fallbacks, and shares the current url, so an address replaced by the
                // bridge is the one shared.
                StatisticsUtil.onEvent("95000");
                ShareAdvertise share = new ShareAdvertise();
                if (TextUtils.isEmpty(title)) {
                    title = "示例平台活动";
                }
                share.setShareTitle(title);
                share.setShareUrl(url);
                share.setShareContent(desc);
                ShareUtil.showAdvertiseDialog(AdvertiseActivity.this, share);
            }
        });
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, otherwise
        // requestWindowFeature throws.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.ixvavel.sixninexiu.R.layout.ns_advertise_detail);// 设置根视图
        String sceen = "";
        // The nested "bundle" extra marks the push or notification path; start() never sets it, so
        // activities opened through start() read plain extras. getExtras() must be non-null here.
        Bundle b = getIntent().getExtras().getBundle("bundle");
        initHtmlInfo();
        webView = (WebView) findViewById(com.ixvavel.sixninexiu.R.id.advertise_detail_content);
        mProgressBar = (ProgressBar) findViewById(com.ixvavel.sixninexiu.R.id.web_progressbar);

        int notificationtype = 0;

        if (b != null) {
            this.url = b.getString("url");
            this.title = b.getString("title");
            isloginIn = b.getBoolean("isLoginIn");
            boolean isPush = b.getBoolean("isPush");
            advertiseMentTitle = b.getString("advertiseMentTitle");
            notificationtype = b.getInt("notificationtype");
            // Push opens are reported with the sn value before the page loads.
            if (isPush) {
                String sn = b.getString("sn");
                StatisticsUtil.getInstance().reportPush(1, sn);
                StatisticsUtil.getInstance().reportPushOpen(this, b, 90721);
            }
        } else {
            this.url = getIntent().getStringExtra("url");
            this.title = getIntent().getStringExtra("title");
            this.desc = getIntent().getStringExtra("desc");
            isThirdBlue = getIntent().getBooleanExtra("thirdBlue", false);
            advertiseMentTitle = getIntent().getStringExtra("advertiseMentTitle");
            noShareBtn = getIntent().getBooleanExtra("noShare", false);
            notificationtype = getIntent().getIntExtra("notificationtype", -1);
            // parseBoolean treats anything but "true" as false, so only "true" hides the title bar
            // and goes fullscreen; any other non-empty value keeps the bar shown.
            sceen = getIntent().getStringExtra("isScree");
            Logger.logDebug("打印是否隐藏" + sceen);
            if (!TextUtils.isEmpty(sceen)) {
                settingTitileBar(Boolean.parseBoolean(sceen));
            }
        }
        // Captured before any parameters are added, so trust checks in MyWebViewClent compare
        // against the address as opened.
        pageUrl = url;

        // On the task page the ad SDK is prepared here, and the page learns whether the ad manager
        // exists, for example "&isInitSuccess=false" when getAdManager returns null.
        if (advertiseMentTitle != null && advertiseMentTitle.equals("我的任务")) {
            boolean isInitSuccess = false;
            TTAdManager ttAdManager = AdManagerHolder.getAdManager();
            if (ttAdManager != null) {
                isInitSuccess = true;
                ttAdManager.requestPermissionIfNecessary(this);
                mTTAdNative = ttAdManager.createAdNative(this);
            }
            url += "&isInitSuccess=" + isInitSuccess;
        }


        // Adds the token once, choosing the separator by whether a query exists: "/a" becomes
        // "/a?token=K" and "/a?x=1" becomes "/a?x=1&token=K"; an address that already holds
        // "&token" is left as it is.
        if (!UserChecks.isNull(NineShowApplication.currentUser) && !url.trim().contains("&token")) {
            if (url.contains("?")) {
                url += "&token=" + NineShowApplication.currentUser.getToken();
            } else {
                url += "?token=" + NineShowApplication.currentUser.getToken();
            }
        }

        initTitleBar();
        if (!TextUtils.isEmpty(url)) {
            // Addresses ending in two digits, a slash and more digits open a live room instead.
            // For ".../12/345" the match is "12/345", so isPlay is "1", rid is "2" and time is
            // "345", and the activity finishes before the notification and page steps run.
            String pattern = "[0-9]{2}/[0-9]+$";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(url);
            if (m.find()) {
                String src = m.group();
                if (src.length() > 2) {
                    String rid = src.substring(1, 2);
                    isPlay = src.substring(0, 1);
                    String time = src.substring(src.lastIndexOf("/") + 1);
                    CommonUtils.enterRoom(this, Integer.parseInt(rid), time, Integer.parseInt(isPlay), "");
                    CommonUtils.finishWithAnimation(this);
                    return;
                }
            }
        }

        // Type 1 is an activity notification, read from the same source as the other extras; only
        // unread ones, with clicked "false", are processed.
        if (1 == notificationtype) {
            ActivityNotification notification = null;
            if (b != null)
                notification = (ActivityNotification) b.getSerializable("notification");
            else
                notification = (ActivityNotification) getIntent().getSerializableExtra("notification");

            if (notification.getClicked().equals("false")) {

                if (NineShowApplication.activityNotifications != null) {
                    // Every equal entry in the in-memory list is marked, but the unread count
                    // drops by one and system notification id 1 is cancelled only when that list
                    // exists.
                    for (ActivityNotification an : NineShowApplication.activityNotifications) {
                        if (an.equals(notification)) {
                            an.setClicked("true");
                        }
                    }
                    --NineShowApplication.activityNotifyCount;
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(1);

                }
                // The stored copy is replaced by a delete and an insert so the clicked flag
                // persists; this happens only for a logged-in user.
                if (NineShowApplication.currentUser != null) {
                    notification.setClicked("true");
                    NotificationDao.getInstance(this).deleteActivityNotification(notification);
                    NotificationDao.getInstance(this).insertActivityNotification(notification);
                }

                // Tells the message center to refresh its read state.
                BroadcastManager.getInstance().sendBroadcast("action_refersh_message_center", BroadcastDispatcher.DEFAULT_TYPE, null);

            }
        }

        // The channel is appended after the token, so on the task page the query order is
        // isInitSuccess, token, then from.
        if (TextUtils.equals(this.advertiseMentTitle, "我的任务")) {
            String channel = DeviceInfoHelper.getInstance().deviceInfo.getChannel();
            url = url + "&from=" + channel;
        }
        initWebView();


        // The crop output path is chosen here, before any upload starts; the crop intent and the
        // upload both read uploadUri.
        File path = CommonUtils.getImageDir(this);
        File output = new File(path, System.currentTimeMillis() + ".jpg");
        uploadUri = Uri.parse("file://" + output.toString());

        lib.statusbar.util.StatusBarUtil2.setLightMode(this);

    }


    /**
     * 设置标题栏
     *
     * @param boo
     */
    private void settingTitileBar(Boolean boo) {
        // true hides the title bar and sets the fullscreen flag; false only shows the bar and
        // leaves the window flags unchanged.
        if (boo)// 影藏
        {
            findViewById(com.ixvavel.sixninexiu.R.id.rl_titlebar).setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 影藏标题栏
        } else {
            findViewById(com.ixvavel.sixninexiu.R.id.rl_titlebar).setVisibility(View.VISIBLE);
        }
    }

    public void initWebView() {
        // Settings are applied before any load; the branches below use hardware layers from API 19
        // and software layers on API 11 to 18.
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //适配H5页面中https与http混搭的情况
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) { //19以上 硬解加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) { // 关闭硬编码加速
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // MyWebViewClent routes links, and FileUpWebChromeClient handles progress and file inputs.
        webView.setWebViewClient(new MyWebViewClent());
        webView.setWebChromeClient(new FileUpWebChromeClient());

        // The back key steps through page history first; returning false otherwise leaves the key
        // to the activity's onBackPressed.
        webView.setOnKeyListener(new View.OnKeyListener() {// 监听web返回键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();// 返回上一页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Downloads are handed to the system as a view intent for the file address rather than
        // saved here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Bridge callbacks update this activity's state and views; doShareavascript posts its work
        // to the UI thread with runOnUiThread.
        webViewInterface = new WebViewInterface(this, info, new WebBridgeCallback(this, String.valueOf(info.getRid()), 1) {
            @Override
            public void doShareavascript(final String json) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        shareAdvertise(json);// 分享
                    }
                });
            }

            @Override
            public void bindMobile() {
                // Opens RegisterActivity with type 3 and closes this page.
                Intent intent = new Intent(AdvertiseActivity.this, RegisterActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                finish();
            }

            @Override
            public void getUploadImg(String id) {
                uploadImg(id);
            }

            @Override
            public void getUrl(String json) {
                // getUrl and shareMessage both replace url, which changes what the share button
                // sends and what the reload on result 20 for request 30 loads, but not the page
                // already shown.
                url = json;
            }

            @Override
            public void shareMessage(String json) {
                url = json;
            }

            @Override
            public void getGiftNum(int json) {
                Logger.logDebug("getGiftNum : " + json);
                // The count sent by the page decides which gift dialog appears; see
                // showGiftDialog.
                showGiftDialog(json);
            }

            @Override
            public void getAdVideo() {
                // Ads load only for a logged-in user, since loadTTAd reads the user id; the ad
                // callbacks close the loading dialog.
                if (NineShowApplication.currentUser != null) {
                    showProgressDialog("加载中...请稍候");
                    loadTTAd();
                }

            }

            @Override
            public void setNavTitle(String json) {

                // The page's title wins; an empty one falls back to the same chain as
                // initTitleBar.
                if (!TextUtils.isEmpty(json)) {
                    titleTextView.setText(json);
                } else if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title);
                } else if (!TextUtils.isEmpty(advertiseMentTitle)) {
                    titleTextView.setText(advertiseMentTitle);
                } else {
                    titleTextView.setText(com.ixvavel.sixninexiu.R.string.title_activity_detail);
                }
            }

            @Override
            public void jump2Main() {
                // jump2Main and jump2Mv broadcast main tab position 0 or 1 and then finish, so the
                // main screen shows that tab.
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                BroadcastManager.getInstance().sendBroadcast("act_set_main_tab_position", bundle);
                finish();
            }

            @Override
            public void jump2Mv() {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 1);
                BroadcastManager.getInstance().sendBroadcast("act_set_main_tab_position", bundle);
                finish();
            }

        });
        // Registered before loadUrl so the first page load already sees myFun.
        webView.addJavascriptInterface(webViewInterface, "myFun");
        webView.loadUrl(url);
        // 日志中隐去token
        Logger.logDebug("http", "url = " + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
    }

    /**
     * Each overload delegates to the five-argument one, defaulting to a visible share button and
     * an empty title.
     */
    public static void start(Context context, boolean closeavtivity, String url) {
        start(context, closeavtivity, false, url, "");
    }

    public static void start(Context context, boolean closeavtivity, String url, String title) {
        start(context, closeavtivity, false, url, title);
    }

    public static void start(Context context, boolean closeavtivity, boolean noShareBtn, String url) {
        start(context, closeavtivity, noShareBtn, url, "");
    }

    public static void start(Context context, boolean closeavtivity, boolean noShareBtn, String url, String title) {
        // Puts url, title and noShare as plain extras; when closeavtivity is true the context must
        // be an Activity, because it is cast in order to finish it.
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("noShare", noShareBtn);
        context.startActivity(intent);
        if (closeavtivity)
            ((Activity) context).finish();
    }

    /**
     * 分享
     *
     * @param string 分享信息的json
     */
    private void shareAdvertise(String string) {
        // Parses the page's share JSON with Gson and posts the share dialog to the UI thread;
        // malformed JSON is only logged, and nothing is shared.
        webViewPause = false;
        Gson gson = new GsonBuilder().create();
        ShareAdvertise shareinfo;
        try {
            shareinfo = gson.fromJson(string, ShareAdvertise.class);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ShareUtil.shareAdvertise(AdvertiseActivity.this, shareinfo);
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides for each link whether it stays in this WebView with the bridge or leaves the page.
     */
    public class MyWebViewClent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs get the WebView's default handling; every other branch returns true, so
            // the WebView never follows a link on its own.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // On third-party pages the listed schemes go to openBrowser, which closes this
            // activity when an app can take the link and drops the link when none can.
            if (isThirdBlue && (url.startsWith("weixin://") || url.startsWith("mailto://")
                    || url.startsWith("tel://") //调用系统电话功能
                    || url.startsWith("dianping://")
                    || url.startsWith("openapp.jdmobile://") //京东
                    || url.startsWith("alipays://")
            )

            ) {
                openBrowser(url);
            } else if (url.startsWith("alipays://")) {
                if (!checkAliPayInstalled()) {
                    ToastUtils.show(NineShowApplication.appContext, "支付失败!支付宝未安装!");
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } else if (UriRouteUtil.isTrustedUrl(url, pageUrl)) {
                view.loadUrl(url);
            } else {// 外站链接交给系统打开，不带桥接
                UriRouteUtil.openOutside(AdvertiseActivity.this, url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows a toast and leaves the page as it is.
            Toast.makeText(getApplicationContext(), "Failed loading app!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Resource requests with non-web schemes are handed to the system as view intents;
            // blob, data and about requests return null so the WebView loads them itself, and a
            // failed start only shows a toast.
            if (url.startsWith("http") || url.startsWith("https")) {
                return super.shouldInterceptRequest(view, url);
            }
            try {
                if (url.startsWith("blob:") || url.startsWith("data") || url.startsWith("about:")) {
                    return null;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                CommonUtils.showToast("暂未安装相关应用");
            }
            return null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }

    /**
     * Handles page file inputs and the progress bar; each chooser stores a callback and starts
     * with FCR, and handlerChoseMedia answers it.
     */
    class FileUpWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            webViewPause = false;
            // A callback still waiting is answered with null before being replaced, so the older
            // request is not left pending.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }
            mUMA = filePathCallback;

            Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(AdvertiseActivity.this.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCM);
                } catch (IOException ex) {
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCM = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Without a file, the camera is left out of the chooser rather than started
                    // with no output.
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, FCR);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            webViewPause = false;
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            webViewPause = false;
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"),
                    FCR);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            webViewPause = false;
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows the load percentage and hides at 100.
            mProgressBar.setProgress(newProgress);
            if (newProgress != 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                //加载完毕界面消失
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 上传图片第一步
     *
     * @param imgEvent 上传地址
     */
    @SuppressWarnings("deprecation")
    public void uploadImg(String imgEvent) {


        // Keeps the upload address, then shows a three-item dialog: camera, gallery, cancel.
        // Camera and gallery need mounted external storage; cancel and any started pick close the
        // dialog, while a storage error leaves it open.
        this.imgPath = imgEvent;
        String[] mMonthStr = new String[]
                {
                        this.getString(com.ixvavel.sixninexiu.R.string.update_icon_camera),
                        this.getString(com.ixvavel.sixninexiu.R.string.update_icon_gallery),
                        this.getString(com.ixvavel.sixninexiu.R.string.cancel)};
        final AlertDialog alertDialog = new AlertDialog.Builder(this, com.ixvavel.sixninexiu.R.style.CustomBgTransparentDialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        LayoutInflater flater = getLayoutInflater();
        View vv = flater.inflate(com.ixvavel.sixninexiu.R.layout.shop_poplayout, null);
        window.setContentView(vv);
        TextView tv = (TextView) vv.findViewById(com.ixvavel.sixninexiu.R.id.vipName);
        tv.setText("上传照片");
        ListView mListView = (ListView) vv.findViewById(com.ixvavel.sixninexiu.R.id.shop_pop_listview);
        MonthAdapter mMonthAdapter = new MonthAdapter(this, mMonthStr);
        mListView.setAdapter(mMonthAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(AdvertiseActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        takePhoto();
                    }

                } else if (position == 1) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(AdvertiseActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        invokePhoto();
                    }

                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * 照相
     */
    protected void takePhoto() {
        // Inserts an image row titled with a timestamp and asks the camera to write into it, so
        // the photo lands at photoUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 配置Intent
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);

        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // 获取用户想要保存的图片的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(intent, REQUEST_CAMERA);

    }

    /**
     * 相册
     */
    protected void invokePhoto() {
        // Picks from the MediaStore image collection; if no app handles the pick, nothing happens.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void onBackPressed() {
        // Page history comes first; from the first page, a login-flow page sends the user to login
        // or to the main tab before finishing.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一页面
                return;
            }
            if (isloginIn) {// 是登录的动作数据就走登录首页
                if (null == NineShowApplication.currentUser) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("login", true);
                    this.startActivity(intent);
                } else {
                    startActivity(new Intent(this, MainTabActivity.class));
                }
            }

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page analytics pair onPageEnd here with onPageStart in onResume, keyed by the class
        // name.
        StatisticsUtil.onPageEnd(getClass().getSimpleName());
        StatisticsUtil.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(getClass().getSimpleName());
        StatisticsUtil.onResume(this);
    }

    /**
     * 打开浏览器对应链接
     */
    private void openBrowser(String url) {
        // Opens the link only when some app resolves it, and in that case closes this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        boolean isOpen = intent.resolveActivity(getPackageManager()) != null;
        if (isOpen) {
            startActivity(intent);
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by code; REQUEST_CAMERA returns early, so every other result also reaches
        // handlerChoseMedia and the share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        webViewPause = true;
        // Result 20 for request 30 reloads url with fresh user info and registers a new bridge
        // under the same name myFun, which replaces the earlier one; result 20 for request 31
        // opens payment.
        if (resultCode == 20 && requestCode == 30) {
            initHtmlInfo();
            webView.loadUrl(url);
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            webView.addJavascriptInterface(new WebViewInterface(this, info, new WebBridgeCallback(this, String.valueOf(info.getRid()), 1) {
                @Override
                public void getUrl(String json) {
                    url = json;
                }
            }), "myFun");
        } else if (resultCode == 20 && requestCode == 31) {
            startActivity(new Intent(this, ZhifuActivity.class));
        } else if (requestCode == REQUEST_CAMERA) {
            // Prefers the URI the camera returns and falls back to photoUri; a cancelled capture
            // does nothing.
            if (resultCode == RESULT_OK) {
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                }
                // 防崩溃处理
                if (uri == null) {
                    if (photoUri != null) {
                        uri = photoUri;
                    }
                }
                doCropPhoto(uri);
            }
            return;
        } else if (requestCode == REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    doCropPhoto(uri);
                }
            }
        } else if (requestCode == REQUEST_PICKED) {
            // After the crop, the file at uploadUri is uploaded to imgPath with signed parameters
            // and mHandler gets the reply; a missing file or empty address shows a storage error
            // toast.
            if (resultCode == RESULT_OK) {
                if (uploadUri != null) {
                    File file = new File(uploadUri.getPath());
                    if (file.exists() && !TextUtils.isEmpty(imgPath)) {
                        ImageUtil.uploadImage(uploadImageMakePostURLNew(imgPath), uploadUri.getPath(), mHandler);
                        showProgressDialog("正在上传中...请稍候");
                    } else {
                        CommonUtils.showToast("图片存储异常");
                    }
                }
            }
        }

        // Also runs for the gallery and crop codes; on Lollipop and above a pending mUMA is then
        // answered with null unless this is a successful FCR result.
        handlerChoseMedia(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    public static Uri getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        // Maps a content URI to a file URI through its DATA column; the query must return a row,
        // since the first one is read without checks.
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return Uri.fromFile(new File(filePath));
    }


    //处理选择媒体返回值
    public void handlerChoseMedia(int requestCode, int resultCode, Intent intent) {
        // Lollipop and above answer mUMA with an array; older versions answer mUM with one URI
        // converted to a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUMA == null) return;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
                if (mUMA == null) return;
                // With no intent the camera file in mCM is the result; with an intent its data
                // string wins, then mCM.
                if (intent == null) {
                    if (mCM != null) {
                        results = new Uri[]{Uri.parse(mCM)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (mCM != null) {
                        results = new Uri[]{Uri.parse(mCM)};
                    }
                }
            }
            // Every result reaching here answers and clears the callback, and null means
            // cancelled.
            mUMA.onReceiveValue(results);
            mUMA = null;
        } else {
            if (requestCode == FCR) {
                if (mUM == null) return;
                // Only a successful result yields a URI; anything else answers null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    result = getFilePathFromContentUri(result, getContentResolver());
                }
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
    }

    protected void doCropPhoto(Uri inputUri) {
        // Opens the system crop screen; if no app handles it, the chain stops here and no upload
        // starts.
        try {
            Intent intent = getCropImageIntent(inputUri);
            startActivityForResult(intent, REQUEST_PICKED);
        } catch (ActivityNotFoundException e) {
        }
    }

    private Intent getCropImageIntent(Uri photoUri) {
        // return-data false together with EXTRA_OUTPUT makes the crop app write a JPEG to
        // uploadUri instead of returning a bitmap in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    public String uploadImageMakePostURLNew(String url) {
        // Appends the signing parameters: "/up" becomes
        // "/up?os=1&imei=D&reqtime=T&token=K&ncode=…", where ncode is generateKey over the token,
        // device id, "1" and reqtime joined together; without a token, both the token parameter
        // and its part of ncode are left out.
        StringBuffer sb = new StringBuffer(url);
        String reqtime = CommonUtils.getTimestamp();
        String platform = "1";
        if (url.indexOf("?") == -1) {
            sb.append("?os=1&imei=" + NineShowApplication.deviceId);
        } else {
            sb.append("&os=1&imei=" + NineShowApplication.deviceId);

        }
        // 时间
        sb.append("&reqtime=" + reqtime);
        // ncode：token+deviceId+平台+请求时间
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            UserBase user = NineShowApplication.currentUser;
            sb.append("&token=" + user.getToken() + "&ncode=" + CommonUtils.generateKey(user.getToken() + NineShowApplication.deviceId
                    + platform + reqtime));
        } else {
            sb.append("&ncode=" + CommonUtils.generateKey(NineShowApplication.deviceId + platform + reqtime));
        }
        return sb.toString();
    }

    public String uploadImageMakePostURL(String url) {

        // Returns the address unchanged.
        return url;
    }


    public void showProgressDialog(String progressDialogMsg) {
        // The message is fixed when the dialog is first built; later calls show that same dialog
        // again.
        if (loadingDialog == null) {
            loadingDialog = CommonUtils.createLoadingDialog(this, progressDialogMsg, true);
        }
        loadingDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public boolean checkAliPayInstalled() {
        // Checks whether any app handles a view intent for the scheme, without launching it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(NineShowApplication.appContext.getPackageManager());
        return componentName != null;
    }

    /**
     * 显示礼物动画弹窗
     */
    private void showGiftDialog(int getResult) {
        //合法
        if (getResult > 0) {
            // A positive count shows the dialog whose click loads a rewarded ad for a logged-in
            // user; zero or less shows the other variant, with no callback.
            ExcitationVideoDialog giftDialog = new ExcitationVideoDialog(this, true);
            giftDialog.show();
            giftDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (null != NineShowApplication.currentUser) {
                        showProgressDialog("加载中...请稍候");
                        loadTTAd();
                    }
                }
            });
        } else {
            ExcitationVideoDialog giftDialog = new ExcitationVideoDialog(this, false);
            giftDialog.show();
        }
    }

    private void loadTTAd() {
        // The ad client exists only on the task page; without it the loading dialog is closed and
        // nothing loads.
        if (mTTAdNative == null) {
            dismissProgressDialog();
            return;
        }
        // Requests a portrait rewarded video sized to the screen for the current user; currentUser
        // must be non-null here, and both callers check it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(NineShowApplication.getScreenWidth(this), NineShowApplication.getScreenHeight(this))
                .setRewardName("棒棒糖") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(String.valueOf(NineShowApplication.currentUser.getUid()))//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                StatisticsUtil.onEvent("98001");
                dismissProgressDialog();
            }

            //rewardVideoAd vide缓存到本地的时候，这个回调表示
            @Override
            public void onRewardVideoCached() {

            }

            //rewardVideoAd loaded 这个回调表示视频已经加载完成，可以进行播放了
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stores the ad, attaches the listeners, then posts PLAYADVIDEO so that mHandler
                // shows it.
                StatisticsUtil.onEvent("98002");
                dismissProgressDialog();//隐藏加载提示
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        StatisticsUtil.onEvent("98004");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        StatisticsUtil.onEvent("98005");
                        //广告关闭，执行html5方法，请求活动奖励
                        webView.loadUrl("javascript:app_playAdVideo()");
                    }

                    @Override
                    public void onVideoComplete() {
                        StatisticsUtil.onEvent("98006");
                    }

                    @Override
                    public void onVideoError() {
                        StatisticsUtil.onEvent("98007");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The verification result only goes to analytics; the reward itself is
                        // requested by the page after the ad closes.
                        if (rewardVerify) {
                            StatisticsUtil.onEvent("98008");
                        } else {
                            StatisticsUtil.onEvent("98009");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Download progress of advertised apps is only reported to analytics.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.onEvent("98010");

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.onEvent("98013");

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        StatisticsUtil.onEvent("98012");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        StatisticsUtil.onEvent("98014");

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        StatisticsUtil.onEvent("98015");

                    }
                });

                mHandler.sendEmptyMessage(PLAYADVIDEO);
            }
        });
    }
}
