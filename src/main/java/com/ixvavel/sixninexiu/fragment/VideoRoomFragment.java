/*
 * Runs one short video's room overlay: author, topic, counts, like, comment, follow, share, a more
 * menu, a spinning music record and a scrolling symbol layer. onCreateView inflates the layout
 * once, reads the video from the arguments, binds views in initViews and fills them with
 * placeholders in showVideoInfo; updateVideoInfo later supplies counts and flags. Actions go out
 * as signed requests through the shared NSAsyncHttpClient, and like replies come back through
 * LikeResponseHandler and LikeUpdateRunnable via the package-visible liked, likeImage and
 * heartCountText fields. Download broadcasts become messages on messageHandler, which also runs
 * the symbol loop and the delayed loading-bar stops.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.ShareStyleAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommentPopup;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MoreMenuHelper;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.WindowOverlayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.service.DownLoadVideoService;
import com.ixvavel.sixninexiu.storage.AppCache;
import com.ixvavel.sixninexiu.view.BothLineProgress;
import com.ixvavel.sixninexiu.view.CustomerDialog;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.ixvavel.sixninexiu.view.SymbolLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomFragment extends BaseBroadcastFragment implements View.OnClickListener, MoreMenuHelper.VideoMenuCallback {

    /**
     * Message code for the symbol-scroll tick; handleMessage matches it by its literal value 50
     * and calls startSymbolScroll.
     */
    private static final int MSG_HIDE_PROGRESS = 50;
    private FrameLayout contentLayout;
    private FrameLayout heartLayout;

    private ImageView backImage;
    private ImageView moreImage;
    private ImageView liveStreamingImage;
    private ImageView commentImage;
    /**
     * Package-visible so LikeUpdateRunnable can swap the heart drawable after a like reply.
     */
    ImageView likeImage;
    private LinearLayout shareLayout;

    private View rootView;

    private TextView topicText;
    private TextView nameText;
    private TextView contentText;
    private TextView commentCountText;
    private TextView shareCountText;
    private TextView playCountText;
    /**
     * Package-visible so LikeUpdateRunnable can write the server's like count after a reply.
     */
    TextView heartCountText;

    private ImageView heartImage;
    /**
     * Current like state. onClick reads it to send unlike (2) or like (1); showVideoInfo,
     * updateVideoInfo and LikeUpdateRunnable write it.
     */
    boolean liked = false;
    /***
     * 发送评论
     */
    private Button sendButton;

    private ImageView faceButton;

    public EditText inputEdit;

    private CircularImageView avatarImage;
    //控制点赞按钮频率
    private boolean heartReady = true;
    /**
     * 加载进度是否正在显示
     */
    private boolean progressShowing = false;

    /**
     * Thin loading bar shown for about one second each time showVideoInfo or updateVideoInfo runs.
     */
    private BothLineProgress loadingProgress;

    private AnimationDrawable liveAnimation;

    private View guideView;

    private ImageView musicRecordImage;

    /**
     * Loaded on first use in startMusicRotate with a linear interpolator; cancelled in onDestroy.
     */
    private Animation musicRotateAnimation;

    private TextView musicTitleText;

    /**
     * Loaded in initViews and reused for every double-tap heart; hideHeartAnimation checks it for
     * null.
     */
    private Animation heartAnimation;
    /***
     * 来源
     */
    private int fromSource = 0;

    private GestureDetector gestureDetector;

    /**
     * Receives one new symbol per second from the startSymbolScroll loop.
     */
    private SymbolLayout symbolLayout;

    private LinearLayout topicLayout;

    private LinearLayout liveLayout;

    private LinearLayout leftLayout;

    private RelativeLayout rightLayout;

    private View attentionView;

    private DisplayImageOptions displayOptions;

    /***
     * 数据是否已经加载成功
     */
    private boolean dataLoaded = false;

    /**
     * Comment popup, created on the first comment tap and dismissed in onDestroy and release.
     */
    private CommentPopup shareHelper;
    public FacePanelController faceHelper;

    /**
     * The video being shown. It comes from the arguments and is replaced by updateVideoInfo; most
     * handlers check it for null first.
     */
    private VideoRoomBean.VideoInfo videoInfo;

    private MoreMenuHelper moreMenuHelper;

    /**
     * Single download dialog, created in initViews and shown, updated and dismissed by
     * messageHandler.
     */
    private CustomerDialog progressDialog;
    //下载的进度
    private int downloadProgress = 0;

    /**
     * Codes that onReceive posts for download progress, failure and success broadcasts.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 98;
    private static final int MSG_DOWNLOAD_FAILED = 99;
    private static final int MSG_DOWNLOAD_SUCCESS = 100;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only once; if the fragment's view is recreated, the same
        // rootView is returned with its state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_micro_video_play_room_layout, container, false);
            Logger.logError("打印是否保存" + AppConfig.getInstance().isFirstShortVideo());
            // getArguments() must not be null here. The "live_show_data" video may be null, and
            // showVideoInfo handles that.
            fromSource = getArguments().getInt("from", 0);
            videoInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("live_show_data");
            initViews();
            showVideoInfo(videoInfo);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveAnimation != null) {
            liveAnimation.stop();
        }
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (musicRotateAnimation != null) {
            musicRotateAnimation.cancel();
        }
        // Clearing every message stops the self-reposting symbol scroll and any pending delayed
        // stopLoading or guide runnables.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs, for every clickable view.
        if (CommonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_like:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                } else {
                    // The liked flag does not change here; it changes only when
                    // LikeResponseHandler reports a code-200 reply.
                    if (liked) {
                        giveLike(2);
                    } else {
                        giveLike(1);
                        StatisticsUtil.trackEvent("930003");
                    }
                }
                break;
            case R.id.iv_comment_bt:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (shareHelper == null) {
                    shareHelper = new CommentPopup(getActivity(), commentImage);
                }
                if (videoInfo != null) {
                    shareHelper.show("" + videoInfo.getVideoid(), "", videoInfo.getUid());
                }
                StatisticsUtil.trackEvent("930005");
                break;
            case R.id.tv_attention:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                } else {
                    followAuthor();
                }
                break;
            case R.id.bt_mb_liveroom_input_send:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                sendComment();
                break;
            case R.id.iv_input_face:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (isFaceShowing()) {
                    faceHelper.hidePanel();
                    showControls();
                } else {
                    // 切换成表情
                    CommonUtils.hideSoftKeyboard(getActivity(), inputEdit);
                    // The panel opens 100 ms after the keyboard-hide request, and the side
                    // controls are hidden only together with the panel.
                    faceButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            faceHelper
                                    .showPanelWithColor(
                                            getActivity().getResources().getColor(R.color.mb_live_gift_count_stroke),
                                            getActivity().getResources().getColor(R.color.white));
                            hideControls();
                        }
                    }, 100);
                }
                break;
            case R.id.ll_live:
                if (videoInfo != null && getActivity() != null) {
                    // Opens the author's live room by room id and finishes this activity, so the
                    // video screen is not left behind it.
                    CommonUtils.enterRoom(getActivity(), 0, "" + videoInfo.getRid(), 1, videoInfo.getNickname());
                    getActivity().finish();
                    StatisticsUtil.trackEvent("930007");
                }
                break;
            case R.id.live_avatar:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (videoInfo != null) {
                    PersonalInforActivity.start(getActivity(), videoInfo.getAnchor() == 1, videoInfo.getUid());
                    StatisticsUtil.trackEvent("930004");
                }
                break;
            case R.id.ll_share:
                if (getActivity() == null || videoInfo == null) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
                    return;
                }
                StatisticsUtil.trackEvent("930006");
                NativeVideo video = new NativeVideo();
                // The share title differs when the logged-in user uploaded the video; a missing
                // share title falls back to a fixed description.
                if (NineShowApplication.currentUser != null && videoInfo.getUid() == NineShowApplication.currentUser.getUid()) {
                    video.setTitle("我在Starlight发布了一个精彩短视频，快来围观吧！！!");
                } else {
                    video.setTitle(videoInfo.getNickname() + "在Starlight发布了一个精彩短视频，快来围观吧！！!");
                }
                if (TextUtils.isEmpty(videoInfo.getSharetitle())) {
                    video.setContent("精彩短视频，记录每一刻  你想看的，尽在Starlight直播!");
                } else {
                    video.setContent(videoInfo.getSharetitle());
                }
                video.setImage(videoInfo.getHeadimage());
                video.setUrl(videoInfo.getShareurl());
                showShareDialog(getActivity(), video);

                break;
            case R.id.ll_topic:
                if (videoInfo == null || getActivity() == null) {
                    return;
                }
                // Opens TopicDetailFragment inside BaseAppCompatActivity, passing the topic id as
                // the "actid" extra.
                Intent intent = new Intent(getActivity(), BaseAppCompatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("actid", videoInfo.getTopicid());
                intent.putExtras(bundle);
                intent.putExtra("CLASSFRAMENT", TopicDetailFragment.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_more:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (moreMenuHelper == null) {
                    moreMenuHelper = new MoreMenuHelper();
                }
                if (videoInfo != null) {
                    // The owner gets the menu that receives this fragment as its
                    // VideoMenuCallback, which reaches deleteVideo and downloadVideo; other users
                    // get a menu keyed by the author's uid.
                    if (videoInfo.getUid() == NineShowApplication.currentUser.getUid()) {
                        moreMenuHelper.showOwnerMenu(rootView, getActivity(), this);
                    } else {
                        moreMenuHelper.showUserMenu(rootView, getActivity(), videoInfo.getUid());
                    }
                }

                break;
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Subscribes to follow changes and to the progress, success and failure of short-video
        // downloads; onReceive handles each one.
        filter.addAction("action_follow_change");
        filter.addAction("short_video_download");
        filter.addAction("short_video_download_success");
        filter.addAction("short_video_download_failed");
    }

    @Override
    public void onReceive(String action, int retCode, Bundle setBroadcastFilter) {
        if (TextUtils.equals(action, "action_follow_change")) {
            // Applied only when the Bundle's "uid" string equals this author's uid converted to a
            // string, so follow changes for other users are ignored.
            if (setBroadcastFilter != null && videoInfo != null && TextUtils.equals(setBroadcastFilter.getString("uid"), String.valueOf(videoInfo.getUid()))) {
                boolean followed = setBroadcastFilter.getBoolean("attention_status");
                // updateVideoInfo redraws the whole overlay and shows the follow button only when
                // isfollow is 0.
                videoInfo.setIsfollow(followed ? 1 : 0);
                updateVideoInfo(videoInfo);
            }
        } else if (TextUtils.equals(action, "short_video_download")) {
            if (setBroadcastFilter != null && videoInfo != null) {
                // Only progress is filtered by this video's id. The success and failure actions
                // below are forwarded whatever download they came from.
                if (setBroadcastFilter.getString("videoId").equals("" + videoInfo.getVideoid())) {
                    messageHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                }
            }
        } else if (TextUtils.equals(action, "short_video_download_success")) {
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
        } else if (TextUtils.equals(action, "short_video_download_failed")) {
            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that builds the fragment's fields.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PROGRESS:
                    if (videoInfo != null && AppCache.intCounts.containsKey("" + videoInfo.getVideoid())) {
                        // Progress comes from a shared cache keyed by the video id string; a
                        // finished download has no entry there, so the last progress is kept.
                        downloadProgress = AppCache.intCounts.get("" + videoInfo.getVideoid());
                    }
                    // The dialog appears only once a positive progress has been read; later
                    // messages just refresh its text and percentage and keep it non-cancelable.
                    if (!progressDialog.isShowing() && downloadProgress > 0) {
                        progressDialog.show();
                    }
                    progressDialog.setContent("正在下载", false);
                    Log.e("RRRRRR", "progress ==" + downloadProgress);
                    progressDialog.setProgress("" + downloadProgress);
                    progressDialog.setCancelable(false);
                    break;

                // The symbol-scroll tick: each one adds a symbol and schedules the next one a
                // second later.
                case 50:
                    startSymbolScroll();
                    break;

                case MSG_DOWNLOAD_FAILED:
                    // Both results toast and close the dialog, and are ignored if the dialog was
                    // never created.
                    if (progressDialog != null) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载失败!!");
                        progressDialog.dismiss();
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    if (progressDialog != null) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载成功!已保存到SD卡nineShow/Download目录下!");
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showGuide() {
        // The first-run flag is cleared before the overlay is built, so the guide shows once even
        // if it is closed early.
        if (AppConfig.getInstance().isFirstShortVideo()) {
            AppConfig.getInstance().setFirstShortVideo(false);
            guideView = LayoutInflater.from(getActivity()).inflate(R.layout.mirco_video_room_guide_pic, null);
            RelativeLayout pageView1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
            RelativeLayout pageView2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);
            // The overlay toggles between the two guide pages; closing it needs no further work
            // here.
            WindowOverlayUtil.showToggleOverlay(getActivity(), guideView, pageView1, pageView2, new WindowOverlayUtil.OnFinishListener() {
                @Override
                public void onClosed() {
                }
            });
        }
    }

    /**
     * Binds every view, registers click, editor and touch listeners, builds the image options and
     * the face, gesture and dialog helpers, and starts the music animation. rootView must already
     * be inflated and the fragment attached, because getActivity() is used directly.
     */
    private void initViews() {
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        liveStreamingImage = (ImageView) rootView.findViewById(R.id.iv_live_streaming);
        // Back just finishes the hosting activity when one is still attached.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoRoomFragment.this.getActivity() != null) {
                    VideoRoomFragment.this.getActivity().finish();
                }
            }
        });
        liveLayout = (LinearLayout) rootView.findViewById(R.id.ll_live);
        liveLayout.setOnClickListener(this);
        topicLayout = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        topicLayout.setOnClickListener(this);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.ll_left);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right);
        loadingProgress = (BothLineProgress) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.GONE);

        commentCountText = (TextView) rootView.findViewById(R.id.tv_video_comments);
        heartCountText = (TextView) rootView.findViewById(R.id.tv_video_hearts);
        topicText = (TextView) rootView.findViewById(R.id.tv_topic);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        avatarImage = (CircularImageView) rootView.findViewById(R.id.live_avatar);
        likeImage = (ImageView) rootView.findViewById(R.id.iv_like);
        likeImage.setImageResource(R.drawable.micro_video_heart);
        // The live badge's drawable must be an AnimationDrawable for this cast to succeed;
        // updateVideoInfo starts it when the author is live.
        liveAnimation = (AnimationDrawable) liveStreamingImage.getDrawable();
        attentionView = rootView.findViewById(R.id.tv_attention);
        sendButton = (Button) rootView.findViewById(R.id.bt_mb_liveroom_input_send);
        faceButton = (ImageView) rootView.findViewById(R.id.iv_input_face);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input);

        contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);

        musicRecordImage = (ImageView) rootView.findViewById(R.id.iv_music_record);

        symbolLayout = (SymbolLayout) rootView.findViewById(R.id.symblol_layout);

        musicTitleText = (TextView) rootView.findViewById(R.id.tv_music_title);

        playCountText = (TextView) rootView.findViewById(R.id.tv_play_count);

        // Makes the activity window resize for the soft keyboard, so the input row shifts up with
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter send the comment. For Enter only
                // the key-down sends, so one press does not post twice, yet the key-up is still
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendComment();
                    }
                    return true;
                }
                return false;
            }
        });

        heartImage = (ImageView) rootView.findViewById(R.id.iv_heart);
        heartLayout = (FrameLayout) rootView.findViewById(R.id.fl_heart);
        // The menu helper is created eagerly here, so onClick's lazy creation is only a fallback.
        moreMenuHelper = new MoreMenuHelper();

        commentImage = (ImageView) rootView.findViewById(R.id.iv_comment_bt);
        likeImage = (ImageView) rootView.findViewById(R.id.iv_like);
        shareCountText = (TextView) rootView.findViewById(R.id.tv_share_num);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);

        faceButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        // Avatar options use RGB_565 and in-sample scaling to keep bitmaps small, with the default
        // avatar for loading, empty and failed URIs.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The face panel inflates from the ViewStub and types into inputEdit.
        faceHelper = new FacePanelController(getActivity(), inputEdit, (ViewStub) rootView.findViewById(R.id.live_face_stub));
        AnimationUtils animationUtils = new AnimationUtils();
        heartAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.micro_video_like_enter_anim);
        // On first use only, the guide is scheduled 500 ms later; showGuide checks the flag again
        // before showing.
        if (AppConfig.getInstance().isFirstShortVideo()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 500);

        }
        gestureDetector = new GestureDetector(getActivity(), new VideoGestureListener());
        // Every touch on the root view goes to the gesture detector; VideoGestureListener's onDown
        // returns true so the later taps and flings of that gesture are reported.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The download dialog is built once here and reused by every download message.
        progressDialog = new CustomerDialog(this.getActivity(), R.style.loading_dialog);
        progressDialog.init();
        // Starts the record spin and the first symbol tick, which repeats each second until
        // onDestroy clears the handler.
        startMusicRotate();
    }

    /**
     * 关注对方
     */
    private void followAuthor() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("followuid", videoInfo.getUid());
        }
        client.getSigned("https://api.shortvideo.example/dynamic/videoshort/followUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    // Only code 200 hides the follow button, but the server's message is toasted
                    // whatever the code.
                    if (response.getCode() == 200) {
                        attentionView.setVisibility(View.GONE);
                    }
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, BaseResultInfo errorResponse) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!请重试!");
            }

            // Malformed JSON yields null, which onSuccess ignores without a toast.
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });
    }

    /***
     * 隐藏控制布局
     */
    private void hideControls() {
        // Hides both side panels while the face panel is open; showControls brings them back.
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);

    }

    /**
     * Returns the overlay to its resting state: closes the comment popup and face panel, shows the
     * side panels and ends any heart animation.
     */
    public void release() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (isFaceShowing() && faceHelper != null) {
            faceHelper.hidePanel();
        }
        showControls();
        hideHeartAnimation();

    }

    private void playHeartAnimation() {
        // With fill-after off, the heart does not stay on its last frame; the heart layout is
        // hidden once the animation ends.
        heartAnimation.setFillAfter(false);
        heartLayout.setVisibility(View.VISIBLE);
        heartImage.startAnimation(heartAnimation);
        // onAnimationStart clears heartReady to block overlapping hearts, and onAnimationEnd calls
        // hideHeartAnimation to re-enable them.
        heartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                heartReady = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideHeartAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startMusicRotate() {
        // The animation is loaded once and then reused; cancelling before starting restarts the
        // spin from the beginning if it was already running.
        if (musicRotateAnimation == null) {
            musicRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.short_video_record_rotate_animation);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            musicRotateAnimation.setInterpolator(linearInterpolator);
        }
        musicRotateAnimation.cancel();
        musicRecordImage.startAnimation(musicRotateAnimation);
        startSymbolScroll();
    }

    // Re-posts itself every second through the handler
    private void startSymbolScroll() {
        // symbolLayout is null until initViews binds it; in that case no symbol is added and the
        // loop is not scheduled.
        if (symbolLayout != null) {
            symbolLayout.addSymbol();
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 1000);
        }
    }

    private void hideHeartAnimation() {
        // Does nothing before initViews loads heartAnimation; otherwise it also re-enables the
        // double-tap heart.
        if (heartAnimation != null) {
            heartAnimation.cancel();
            heartReady = true;
            heartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A double tap likes the video, a right-to-left fling opens the author's profile for sources 1
     * and 4, and a left-to-right fling closes the activity.
     */
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The heart plays only when the previous one has finished, but every double tap sends
            // a type-1 like, even when the video is already liked.
            if (heartReady) {
                playHeartAnimation();
            }
            giveLike(1);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Returning true from onDown is what lets GestureDetector go on to report double taps and
         * flings for this gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts when it moves more than 120 px horizontally and its x speed is over
            // 200 px/s. For example, a start at x=400 and an end at x=250 with velocityX -900 is a
            // leftward swipe.
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                if (videoInfo != null && (fromSource == 1 || fromSource == 4)) {
                    if (NineShowApplication.currentUser == null) {
                        CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                        // A logged-out user gets the login prompt, and the fling is reported as
                        // unhandled.
                        return false;
                    }
                    StatisticsUtil.trackEvent("930004");
                    PersonalInforActivity.start(getActivity(), videoInfo.getAnchor() == 1, videoInfo.getUid());
                }
                return true;
            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                if (VideoRoomFragment.this.getActivity() != null) {
                    VideoRoomFragment.this.getActivity().finish();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * False before initViews creates faceHelper; otherwise it reports the face panel's own state.
     */
    public boolean isFaceShowing() {
        if (faceHelper == null) {
            return false;
        }
        if (faceHelper != null) {
            return faceHelper.isPanelShowing();
        }
        return false;
    }

    /**
     * Public hook that closes the face panel and shows the side panels again.
     */
    public void hideFace() {

        if (faceHelper != null) {
            faceHelper.hidePanel();
        }
        showControls();
    }

    /***
     * 发送评论
     */
    private void sendComment() {
        // Whitespace-only input is rejected, and the same trimmed text is what gets posted.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "请输入评论");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("subid", videoInfo.getVideoid() + "");
        }
        params.put("content", inputEdit.getText().toString().trim());
        params.put("type", 5);
        client.postSigned("https://api.shortvideo.example/dynamic/comment/addComment", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接失败，请重试！");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {

                    try {
                        JSONObject object = new JSONObject(responseString);
                        // optString turns a numeric 200 into "200", so both forms match; a missing
                        // code gives an empty string and takes the failure branch.
                        String code = object.optString("code");
                        String message = object.optString("message");
                        if ("200".equals(code)) {
                            if (TextUtils.isEmpty(message)) {
                                CommonUtils.showCustomToast("评论成功");
                            } else {
                                CommonUtils.showCustomToast(message);
                            }
                            //发布评论成功
                            inputEdit.setText("");
                            CommonUtils.hideSoftKeyboard(VideoRoomFragment.this.getActivity(), inputEdit);
                            // Success also clears the input, hides the keyboard and, if the face
                            // panel is open, closes it and shows the side panels again.
                            if (isFaceShowing()) {
                                faceHelper.hidePanel();
                                showControls();
                            }

                        } else {
                            if (TextUtils.isEmpty(message)) {
                                CommonUtils.showCustomToast("评论失败");
                            } else {
                                CommonUtils.showCustomToast(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON shows a generic retry toast; a null body
                        // shows nothing.
                        CommonUtils.showCustomToast("评论失败，请重试！");

                    }
                }
            }
        });
    }

    /**
     * Follows the same path as the comment button in onClick but can be called from outside: login
     * check, popup creation on first use, then show for this video.
     */
    public void showCommentDialog() {
        if (NineShowApplication.currentUser == null) {
            CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
            return;
        }
        if (shareHelper == null) {
            shareHelper = new CommentPopup(getActivity(), commentImage);
        }
        if (videoInfo != null) {
            shareHelper.show("" + videoInfo.getVideoid(), "", videoInfo.getUid());
        }
        StatisticsUtil.trackEvent("930005");
    }

    /**
     * Sends a one-off share count with the video id and app channel; both callbacks are empty, so
     * a failure is neither retried nor shown.
     */
    public void reportShare() {
        if (videoInfo == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoInfo.getVideoid());
        params.put("channel", NineShowApplication.appChannel);
        client.getSigned("https://api.shortvideo.example/dynamic/videoshort/statisticShare", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {

            }
        });
    }

    @Override
    public void deleteVideo() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("videoid", videoInfo.getVideoid());
        }
        client.getSigned("https://api.shortvideo.example/dynamic/videoshort/deleteVideo", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.logDebug("http", "rawJsonResponse = " + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        BroadcastManager.getInstance().sendBroadcast("vd_delete_ok", null);
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "删除成功!");
                        } else {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
                        }
                    }
                    // The activity finishes for any parsed response, 200 or not; only an
                    // unparseable body shows the delete-failed toast and keeps the screen open.
                    if (VideoRoomFragment.this.getActivity() != null) {
                        VideoRoomFragment.this.getActivity().finish();
                        StatisticsUtil.trackEvent("930000");

                    }
                } else {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "删除失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!");
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return response;
            }
        });
    }

    /***
     * 下载短视频
     */
    @Override
    public void downloadVideo() {
        if (getActivity() == null) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载失败!请重试!");
            return;
        }
        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "开始下载");
        Intent intent = new Intent(getActivity(), DownLoadVideoService.class);
        if (videoInfo != null) {
            intent.putExtra("videoId", "" + videoInfo.getVideoid());
            intent.putExtra("videoUrl", "" + videoInfo.getVideourl());

        }
        getActivity().startService(intent);
        StatisticsUtil.trackEvent("930001");
    }


    /**
     * Receives share results from the share library; onResult toasts and then sends the share
     * count through reportShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();
        }
    };

    /***
     * 显示视频内容
     *
     * @param show
     */
    public void showVideoInfo(VideoRoomBean.VideoInfo show) {
        // The loading bar shows for one second whatever the input, and the delayed stop is queued
        // before the null check.
        startLoading();
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        }, 1000);
        if (show == null) {
            return;
        }
        // Placeholder fill from the argument data: zero counts, the live badge and follow button
        // hidden, and the like state reset, until updateVideoInfo supplies real values.
        liveLayout.setVisibility(View.INVISIBLE);
        commentCountText.setText("" + "0");
        heartCountText.setText("" + "0");
        if (TextUtils.isEmpty(show.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(show.getActitle());
        }
        nameText.setText("@" + show.getNickname());
        if (TextUtils.isEmpty(show.getVideo_title())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(show.getVideo_title());
        }
        // Always starts unliked here; updateVideoInfo sets the real state from islike.
        liked = false;
        likeImage.setImageResource(R.drawable.micro_video_heart);
        attentionView.setVisibility(View.VISIBLE);
        attentionView.setVisibility(View.INVISIBLE);
        if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == show.getUid()) {
            attentionView.setVisibility(View.INVISIBLE);
        }
        shareCountText.setText("0");

        // The avatar loads through the shared image loader with the default avatar as its
        // fallback.
        NineShowApplication.displayImage(avatarImage, show.getHeadimage(), displayOptions);

    }

    /***
     * 更新短视频信息
     *
     * @param info
     */
    public void updateVideoInfo(VideoRoomBean.VideoInfo info) {
        // dataLoaded becomes true before the null check, so a null info still marks the data as
        // loaded.
        dataLoaded = true;
        startLoading();
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        }, 1000);

        if (info == null) {
            return;
        }
        // The stored video is replaced from here on, so later clicks, shares and broadcasts use
        // the new data.
        this.videoInfo = info;
        // A live value of 1 shows the live badge and starts its frame animation; any other value
        // hides the badge.
        if (info.getLive() == 1) {
            liveLayout.setVisibility(View.VISIBLE);
            liveAnimation.start();
        } else {
            liveLayout.setVisibility(View.INVISIBLE);
        }

        if (getActivity() != null) {
            // The view count is formatted by CommonUtils.formatWanCount into the mv_play_count
            // string, and is skipped while no activity is attached.
            playCountText.setText(getActivity().getResources().getString(R.string.mv_play_count, CommonUtils
                    .formatWanCount(info.getViewnum()))
            );
            playCountText.setVisibility(View.VISIBLE);
        }
        commentCountText.setText("" + info.getReplynum());
        heartCountText.setText("" + info.getLikenum());
        if (TextUtils.isEmpty(info.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }
        if (TextUtils.isEmpty(info.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }
        nameText.setText("@" + info.getNickname());
        // Unlike showVideoInfo, which uses video_title, the text here comes from desc and is set
        // even when it is empty.
        if (TextUtils.isEmpty(info.getDesc())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }
        contentText.setText(info.getDesc());
        if (info.getIslike() == 1) {
            liked = true;
            likeImage.setImageResource(R.drawable.micro_video_heart_clicked);
        } else {
            liked = false;
            likeImage.setImageResource(R.drawable.micro_video_heart);
        }
        // The follow button shows only for isfollow 0, and is hidden again below when the viewer
        // is the author.
        if (info.getIsfollow() == 0) {
            attentionView.setVisibility(View.VISIBLE);
        } else {
            attentionView.setVisibility(View.INVISIBLE);
        }
        // Falls back to the author's nickname when the video has no music name.
        if (!TextUtils.isEmpty(info.getMusicname())) {
            musicTitleText.setText(info.getMusicname());
        } else {
            musicTitleText.setText(info.getNickname());
        }
        if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == info.getUid()) {
            attentionView.setVisibility(View.INVISIBLE);
        }
        // The share count comes from the server here, replacing showVideoInfo's zero placeholder.
        shareCountText.setText("" + info.getSharenum());

        NineShowApplication.displayImage(avatarImage, info.getHeadimage(), displayOptions);

    }

    /***
     * 开始加载视频资源
     */
    public void startLoading() {
        // Runs only when the bar is bound and not already showing, so overlapping calls from
        // showVideoInfo and updateVideoInfo start it once.
        if (!progressShowing && loadingProgress != null) {
            progressShowing = true;
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.startProgress(400L, 2);
        }
    }

    /***
     * 停止加载视频资源
     */
    public void stopLoading() {
        // Does nothing unless startLoading showed the bar; the flag is cleared only when the bar
        // exists.
        if (progressShowing) {
            Log.e("RRRRRR", "stopProgress" + (loadingProgress == null) + "");
            if (loadingProgress != null) {
                progressShowing = false;
                loadingProgress.setVisibility(View.GONE);
                loadingProgress.reset();
            }
        }
    }

    /***
     * 显示控制层
     */
    public void showControls() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 分享弹框
     */
    private void showShareDialog(Activity activity, final NativeVideo video) {
        // The list order is the grid order, and onItemClick maps the clicked position back to a
        // channel key.
        final List<String> shareChannels = new ArrayList<>();
        shareChannels.add("wx_frend");
        shareChannels.add("wx_circle");
        shareChannels.add("wb");
        shareChannels.add("qq_frend");
        shareChannels.add("qq_zone");

        final ShareAlerDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        // The window is sized after show(): full screen short side wide and 190.5 dp high,
        // converted to pixels.
        shareDialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity),
                CommonUtils.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(inflate);

        window.setWindowAnimations(R.style.bottomAnimation);

        GridView share_gv = (GridView) inflate.findViewById(R.id.gv_share);
        TextView cache_tv = (TextView) inflate.findViewById(R.id.tv_share_cache);

        share_gv.setAdapter(new ShareStyleAdapter(activity, shareChannels));
        share_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before any share starts.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                String channels = shareChannels.get(position);
                // Each channel key passes a fixed platform number to ShareUtil, and every share
                // reports its result through shareListener.
                if ("wx_frend".equals(channels)) {
                    ShareUtil.shareVideoWithListener(activity, 2, video, shareListener);
                } else if ("wx_circle".equals(channels)) {
                    ShareUtil.shareVideoWithListener(activity, 3, video, shareListener);
                } else if ("qq_frend".equals(channels)) {
                    ShareUtil.shareVideoWithListener(activity, 1, video, shareListener);
                } else if ("qq_zone".equals(channels)) {
                    ShareUtil.shareVideoWithListener(activity, 4, video, shareListener);
                } else if ("wb".equals(channels)) {
                    ShareUtil.shareVideoWithListener(activity, 5, video, shareListener);
                }
            }
        });
        // The cancel text only closes the dialog.
        cache_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }


    /***
     * 点赞
     *
     * @param likeholdtype
     */
    private void giveLike(final int likeholdtype) {
        // Sends 1 from a like tap or a double tap and 2 from a tap on an already-liked heart.
        // LikeResponseHandler keeps this fragment and the type to apply the reply.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (videoInfo != null) {
            params.put("videoid", videoInfo.getVideoid());
        }
        params.put("like", likeholdtype);
        client.getSigned("https://api.shortvideo.example/dynamic/videoshort/giveLike", params, new LikeResponseHandler(this,likeholdtype));
    }
}
