/*
 * Shows one short video page with its author, counts, topic, music and cover, plus like, comment,
 * follow, share, download and delete actions that each call the server through NSAsyncHttpClient.
 * onCreateView inflates once and binds the argument video in two passes. bindVideoInfo resets
 * placeholders, then updateVideoInfo fills the real values and replaces videoInfo, while argVideo
 * keeps the argument object as a fallback id source for requests. A Handler drives a once-a-second
 * symbol loop while the record spins and turns download broadcasts into progress dialog updates.
 * Broadcasts in onReceive, taps in onClick and gestures in FlingGestureListener feed these paths,
 * and like results come back through MicroVideoLikeResponseHandler and
 * MicroVideoLikeUpdateRunnable, which write liked, likeButton and heartCountText directly.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.adapter.ShareStyleAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.CommentPopup;
import com.ixvavel.sixninexiu.common.util.FacePanelController;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MoreMenuHelper;
import com.ixvavel.sixninexiu.common.util.ShareUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MicroVideoFragment extends BaseBroadcastFragment implements View.OnClickListener, MoreMenuHelper.VideoMenuCallback,
                                                                  IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
                                                                  IMediaPlayer.OnCompletionListener {

    /**
     * Message codes for handler; the values only need to differ from one another.
     */
    private static final int MSG_RECORD_ROTATION = 50;
    private static final int MSG_DOWNLOAD_ING = 98;
    private static final int MSG_DOWNLOAD_DONE = 100;
    private static final int MSG_DOWNLOAD_FAIL = 99;

    /**
     * 主视图
     */
    private View rootView;
    /**
     * 左侧信息
     */
    private View leftPanel;
    /**
     * 侧面按钮栏
     */
    private RelativeLayout rightPanel;
    /**
     * 评论
     */
    private CommentPopup commentPopup;
    /**
     * 表情
     */
    private FacePanelController faceController;
    /**
     * 更多选项
     */
    private MoreMenuHelper moreMenu;

    /**
     * 喜欢动画部分
     */
    private FrameLayout heartLayout;
    private ImageView heartImage;
    private Animation likeAnimation;
    /**
     * True while no double-tap heart is playing; onDoubleTap starts a heart only then, the
     * animation's start callback clears it and hideLikeAnimation sets it back.
     */
    private boolean likeAnimationIdle = true;

    /**
     * videoInfo is the current video used for display and requests and is replaced by
     * updateVideoInfo; argVideo stays the object passed in the arguments and is the fallback id
     * source when videoInfo is null. Both start as the same object.
     */
    private VideoInfo videoInfo;
    private VideoInfo argVideo;

    /**
     * 关注
     */
    private View attentionView;
    private ImageView moreButton;
    /**
     * 主播
     */
    private ImageView liveStreamingIcon;
    /**
     * Frame animation of the live icon; updateVideoInfo starts it for a live author and onDestroy
     * stops it.
     */
    private AnimationDrawable liveAnimation;
    /**
     * 返回
     */
    private ImageView backButton;
    private ImageView commentButton;
    /**
     * likeButton, heartCountText and liked are package-private because
     * MicroVideoLikeUpdateRunnable writes them after the server confirms a like change.
     */
    ImageView likeButton;
    private View shareLayout;
    /**
     * 唱片的那个
     */
    private ImageView recordIcon;

    private View recordPanel;

    private TextView viewCountText;
    private TextView commentCountText;
    TextView heartCountText;
    private TextView shareCountText;
    private View liveLabelView;

    private TextView topicText;
    private View topicLayout;
    private TextView nameText;
    private TextView musicTitleText;
    private TextView contentText;
    private CircularImageView avatarView;

    private BothLineProgress loadingProgress;

    private ImageView coverImage;
    private Button sendButton;
    private ImageView faceButton;
    private EditText commentInput;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions coverOptions;

    private GestureDetector gestureDetector;
    /**
     * Mirrors the server's like state: reset in bindVideoInfo, set from islike in updateVideoInfo
     * and changed by MicroVideoLikeUpdateRunnable; onClick sends type 2 to remove when true and
     * type 1 to add when false.
     */
    boolean liked = false;

    /**
     * Value of the "from" argument; only 1 lets the avatar tap and the left swipe open the
     * author's profile.
     */
    private int source = 0;
    private boolean dataLoaded = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only once; when the fragment's view is requested again
        // the same rootView is returned with its current state and binding is skipped. The
        // arguments must hold a VideoInfo under "mv", or argVideo.getVideoid() throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_play_layout, container, false);
            source = getArguments().getInt("from", 0);
            videoInfo = argVideo = (VideoInfo) getArguments().getSerializable("mv");
            rootView.setTag(argVideo.getVideoid());
            initViews();
            // bindVideoInfo first resets counts, like state and follow button to placeholders,
            // then updateVideoInfo overwrites them with the real values from the same object; in
            // the other order the zeros would stay on screen.
            bindVideoInfo(argVideo);
            updateVideoInfo(argVideo);

        }
        return rootView;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Each action added here is handled in onReceive; an action left out of this filter never
        // reaches it.
        filter.addAction("action_follow_change");
        filter.addAction("short_video_download");
        filter.addAction("short_video_download_success");
        filter.addAction("short_video_download_failed");
        filter.addAction("mv_hide_cover");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each rotation message adds a symbol and, through refreshSymbolLayout, queues the
                // next one a second later, so the loop repeats every 1000 ms until
                // removeHandlerMessages or onDestroy clears the queue.
                case MSG_RECORD_ROTATION:
                    refreshSymbolLayout();
                    break;
                case MSG_DOWNLOAD_ING:
                    // Progress is read from AppCache.intCounts under the video id as a string,
                    // preferring videoInfo over argVideo. For example, an entry "123" to 40 for
                    // video 123 sets downloadProgress to 40; the dialog is shown only once
                    // progress is above zero.
                    if (null != videoInfo && AppCache.intCounts != null && 0 < AppCache.intCounts.size()) {
                        downloadProgress = AppCache.intCounts.get("" + videoInfo.getVideoid());
                    } else if (null != argVideo && AppCache.intCounts != null && 0 < AppCache.intCounts.size()) {
                        downloadProgress = AppCache.intCounts.get("" + argVideo.getVideoid());
                    }
                    if (!downloadDialog.isShowing() && 0 < downloadProgress) {
                        downloadDialog.show();
                    }
                    downloadDialog.setContent("正在下载", false);
                    Log.e("RRRRRR", "progress ==" + downloadProgress);
                    downloadDialog.setProgress("" + downloadProgress);
                    // The user cannot dismiss the dialog while a download runs; only the done and
                    // fail messages close it.
                    downloadDialog.setCancelable(false);
                    break;
                case MSG_DOWNLOAD_DONE:
                    // Done and fail only toast and dismiss; the null check covers a page whose
                    // initViews has not built the dialog.
                    if (null != downloadDialog) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载成功!已保存到SD卡videoApp/Download目录下!");
                        downloadDialog.dismiss();
                    }
                    break;
                case MSG_DOWNLOAD_FAIL:
                    if (null != downloadDialog) {
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载失败!!");
                        downloadDialog.dismiss();
                    }
                    break;
                default:

                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Last progress value read from AppCache.intCounts; it keeps its old value when that map is
     * empty.
     */
    private int downloadProgress = 0;
    private CustomerDialog downloadDialog;// 下载进度条

    @Override
    public void onReceive(String act, int type, Bundle bundle) {
        // These broadcasts can reach every open video page. The download-progress action is
        // filtered by video id and follow changes by the followed uid; success and failure act on
        // whichever page receives them.
        if (TextUtils.equals(act, "action_follow_change")) {
            // The uid is compared as text, so the broadcast must carry it as a String under "uid".
            if (bundle != null && TextUtils.equals(bundle.getString("uid"), String.valueOf(videoInfo.getUid()))) {
                boolean isFollow = bundle.getBoolean("attention_status");
                // The follow state of this video's author is stored as 1 or 0 on the current
                // video, then the whole view is rebound so the follow button can hide.
                videoInfo.setIsfollow(isFollow ? 1 : 0);
                updateVideoInfo(videoInfo);
            }
        } else if (TextUtils.equals(act, "short_video_download")) {
            if (bundle != null) {
                if (null != videoInfo) {
                    // The id arrives as a string; comparing with "" + getVideoid() matches the
                    // form downloadVideo put into its service intent, and pages for other videos
                    // ignore the broadcast.
                    String videoId = bundle.getString("videoId");
                    if (videoId.equals("" + videoInfo.getVideoid())) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_ING);
                    }
                } else if (null != argVideo) {
                    String videoId = bundle.getString("videoId");
                    if (videoId.equals("" + argVideo.getVideoid())) {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_ING);
                    }
                }
            }
        } else if (TextUtils.equals(act, "short_video_download_success")) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
        } else if (TextUtils.equals(act, "short_video_download_failed")) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAIL);
        } else if (TextUtils.equals(act, "mv_hide_cover")) {
            // bundle must not be null here. The page whose id matches shows its cover and starts
            // the record spin; every other page hides its cover and stops the spin, which also
            // clears all of its pending handler messages.
            int videoid = bundle.getInt("video_id");
            if (videoInfo.getVideoid() == videoid) {
                ViewVisibilityUtils.setVisible(coverImage);
                startRecordRotation();
            } else {
                ViewVisibilityUtils.setGone(coverImage);
                stopRecordRotation();
            }
        } else if ("recommend_hide".equals(act)) {
            // nothing to do for this action
        }

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // When the first video frame renders, the cover is hidden 200 ms later. Every other
            // info code is ignored, and false is returned in all cases.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (coverImage != null) {
                            coverImage.setVisibility(View.GONE);
                        }
                    }
                }, 200);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("onPause  = ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("onResume  = ");
        // A heart left half-played when the page paused is cleared on return.
        hideLikeAnimation();
    }

    private void initViews() {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);

        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        liveStreamingIcon = (ImageView) rootView.findViewById(R.id.iv_live_streaming);
        symbolLayout = (SymbolLayout) rootView.findViewById(R.id.symblol_layout);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != getActivity()) {
                    getActivity().finish();
                }
            }
        });
        liveLabelView = rootView.findViewById(R.id.ll_live);
        liveLabelView.setOnClickListener(this);

        viewCountText = (TextView) rootView.findViewById(R.id.tv_play_count);

        topicLayout = rootView.findViewById(R.id.ll_topic);

        leftPanel = rootView.findViewById(R.id.ll_left);
        rightPanel = (RelativeLayout) rootView.findViewById(R.id.rl_right);
        loadingProgress = (BothLineProgress) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.GONE);
        commentCountText = (TextView) rootView.findViewById(R.id.tv_video_comments);
        heartCountText = (TextView) rootView.findViewById(R.id.tv_video_hearts);
        topicText = (TextView) rootView.findViewById(R.id.tv_topic);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        musicTitleText = (TextView) rootView.findViewById(R.id.tv_music_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        avatarView = (CircularImageView) rootView.findViewById(R.id.live_avatar);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        likeButton.setImageResource(R.drawable.micro_video_heart);

        // The icon's drawable must be an AnimationDrawable, or this cast throws.
        liveAnimation = (AnimationDrawable) liveStreamingIcon.getDrawable();

        attentionView = rootView.findViewById(R.id.tv_attention);
        sendButton = (Button) rootView.findViewById(R.id.bt_mb_liveroom_input_send);
        faceButton = (ImageView) rootView.findViewById(R.id.iv_input_face);
        commentInput = (EditText) rootView.findViewById(R.id.et_input);
        // Resize mode makes the window shrink for the soft keyboard so the comment input stays
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's send action or on Enter. For a key event only
                // ACTION_DOWN sends, so one press does not post the comment twice, and true is
                // returned for both down and up so the input does not handle Enter itself.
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

        moreMenu = new MoreMenuHelper();
        commentButton = (ImageView) rootView.findViewById(R.id.iv_comment_bt);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        shareCountText = (TextView) rootView.findViewById(R.id.tv_share_num);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
        recordIcon = (ImageView) rootView.findViewById(R.id.iv_music_record);

        faceButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Avatar and cover options decode to RGB_565, two bytes per pixel instead of four, cache
        // in memory and show a fixed drawable while loading, for an empty uri and on failure.
        avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showStubImage(R.drawable.anthor_moren).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        coverOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.mb_phonelive_bg).showImageForEmptyUri(R.drawable.mb_phonelive_bg)
                .showImageOnFail(R.drawable.mb_phonelive_bg)
                .showStubImage(R.drawable.mb_phonelive_bg).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The face controller gets the comment input that faces go into and the stub that holds
        // the panel layout.
        faceController = new FacePanelController(getActivity(), commentInput,
                (ViewStub) rootView.findViewById(R.id.live_face_stub));

        // The heart animation is loaded once and reused by startLikeAnimation for every double
        // tap.
        likeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.micro_video_like_enter_anim);
        gestureDetector = new GestureDetector(getActivity(), new FlingGestureListener());
        // Every touch on the root view goes to the gesture detector; the listener's onDown returns
        // true, so the detector keeps receiving the rest of the gesture and can report double taps
        // and flings.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // The handler's progress case uses this dialog directly, so it is built here with the rest
        // of the views.
        downloadDialog = new CustomerDialog(getActivity(), R.style.loading_dialog);
        downloadDialog.init();
    }

    private SymbolLayout symbolLayout;

    private Animation rotateAnimation;

    private void startRecordRotation() {
        //音乐开始播放

        if (getActivity() == null) {
            // Loading the animation needs the activity as a context, so nothing starts on a
            // detached fragment.
            return;
        }
        // The rotation is loaded once with a linear interpolator so the record turns at constant
        // speed; cancelling before starting restarts it from the beginning.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.short_video_record_rotate_animation);
            LinearInterpolator linear = new LinearInterpolator();
            rotateAnimation.setInterpolator(linear);
        }
        rotateAnimation.cancel();
        recordIcon.startAnimation(rotateAnimation);
        // Starts the once-a-second symbol loop alongside the spin.
        refreshSymbolLayout();
    }

    private void stopRecordRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        removeHandlerMessages();
    }


    /**
     * Raises the symbol layout above its siblings, adds one symbol and schedules the next rotation
     * message; it does nothing before initViews sets symbolLayout or after onDestroy nulls
     * handler.
     */
    private void refreshSymbolLayout() {
        if (symbolLayout != null && handler != null) {
            symbolLayout.bringToFront();
            symbolLayout.addSymbol();
            handler.sendEmptyMessageDelayed(MSG_RECORD_ROTATION, 1000);
        }
    }

    private void removeHandlerMessages() {
        if (symbolLayout != null && handler != null) {
            // A null token removes every message and posted runnable, not only rotation messages,
            // so pending download progress and the delayed cover hide from onInfo are dropped too.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Puts the page back to its idle layout: closes the comment popup and an open face panel,
     * restores the side panels and hides the heart.
     */
    public void releaseResources() {
        if (null != commentPopup) {
            commentPopup.dismiss();
        }
        if (isFacePanelShowing() && null != faceController) {
            faceController.hidePanel();
        }
        showSidePanels();
        hideLikeAnimation();
    }

    /**
     * The side panels are hidden while the face panel is open and shown again whenever it closes.
     */
    private void showSidePanels() {
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
    }

    private void hideSidePanels() {
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    private void showCover() {
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }


    public boolean isFacePanelShowing() {
        return faceController != null && faceController != null && faceController.isPanelShowing();
    }

    public void hideFacePanel() {
        if (null != faceController) {
            faceController.hidePanel();
        }
        showSidePanels();
    }

    @Override
    public void deleteVideo() {
        // Requests deletion of the current video, taking the id from videoInfo or else argVideo;
        // with both null the request goes out without a video id.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (null != videoInfo) {
            params.put("videoid", videoInfo.getVideoid());
        } else if (null != argVideo) {
            params.put("videoid", argVideo.getVideoid());
        }
        client.getSigned("https://api.videoapp.example/dynamic/videoshort/deleteVideo", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "网络连接失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                Logger.logDebug("http", "rawJsonResponse = " + rawJsonResponse);
                // Any parsed response finishes the activity whatever its code. Code 200 with an
                // empty message also broadcasts "vd_delete_ok" and toasts success, code 200 with a
                // message shows that message, and another code closes the page with no toast. A
                // null result from a failed parse keeps the page and toasts a failure.
                if (baseResultInfo != null) {
                    if (baseResultInfo.getCode() == 200) {
                        if (TextUtils.isEmpty(baseResultInfo.getMessage())) {
                            BroadcastManager.getInstance().sendBroadcast("vd_delete_ok", null);
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "删除成功!");
                        } else {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext, baseResultInfo.getMessage());
                        }
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                        StatisticsUtil.trackEvent("930000");
                    }
                } else {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "删除失败!");
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                BaseResultInfo info = null;
                try {
                    // Malformed JSON gives a parse-error toast and a null result, which onSuccess
                    // turns into the delete-failed toast; this method also parses failure bodies,
                    // whose result onFailure ignores.
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    @Override
    public void downloadVideo() {
        if (getActivity() == null) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "下载失败!请重试!");
            return;
        }
        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "开始下载");
        // The service receives the id and url as strings; that id string is what onReceive matches
        // against later progress broadcasts. Progress, success and failure come back only as
        // broadcasts.
        Intent intent = new Intent(getActivity(), DownLoadVideoService.class);
        if (null != videoInfo) {
            intent.putExtra("videoId", "" + videoInfo.getVideoid());
            intent.putExtra("videoUrl", "" + videoInfo.getVideourl());
        } else if (null != argVideo) {
            intent.putExtra("videoId", "" + argVideo.getVideoid());
            intent.putExtra("videoUrl", "" + argVideo.getVideourl());
        }
        getActivity().startService(intent);
        StatisticsUtil.trackEvent("930001");
    }

    /**
     * Reports a completed share for the current video and app channel; both responses are ignored,
     * and nothing is sent when videoInfo is null.
     */
    public void reportShare() {
        if (videoInfo == null) return;
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoInfo.getVideoid());
        params.put("channel", NineShowApplication.appChannel);
        nsAsyncHttpClient.getSigned("https://api.videoapp.example/dynamic/videoshort/statisticShare", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as throttled are dropped, so a quick second tap does not
        // repeat an action.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_more:
                // Most actions require a signed-in user and open the login prompt instead; share
                // and the live label do not.
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (moreMenu == null) {
                    moreMenu = new MoreMenuHelper();
                }
                // The owner of the video gets the owner menu with this fragment as its callback,
                // so its choices land in deleteVideo and downloadVideo; any other user gets the
                // user menu for the author's uid.
                if (videoInfo != null) {
                    if (videoInfo.getUid() == NineShowApplication.currentUser.getUid()) {
                        moreMenu.showOwnerMenu(rootView, getActivity(), this);

                    } else {
                        moreMenu.showUserMenu(rootView, getActivity(), videoInfo.getUid());

                    }
                } else {
                    if (null != argVideo) {
                        if (argVideo.getUid() == NineShowApplication.currentUser.getUid()) {
                            moreMenu.showOwnerMenu(rootView, getActivity(), this);

                        } else {
                            moreMenu.showUserMenu(rootView, getActivity(), argVideo.getUid());
                        }
                    }

                }

                break;

            case R.id.ll_share:
                // Sharing needs the full videoInfo, because it reads nickname, share title, head
                // image and share url.
                if (getActivity() == null || null == videoInfo) {
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
                    return;
                }
                StatisticsUtil.trackEvent("930006");
                NativeVideo video = new NativeVideo();
                // The title wording depends on whether the viewer owns the video; the content
                // falls back to fixed text when the share title is empty.
                if (null != NineShowApplication.currentUser && videoInfo.getUid() == NineShowApplication.currentUser.getUid()) {
                    video.setTitle("我在星光发布了一个精彩短视频，快来围观吧！！!");
                } else {
                    video.setTitle(videoInfo.getNickname() + "在星光发布了一个精彩短视频，快来围观吧！！!");
                }
                if (TextUtils.isEmpty(videoInfo.getSharetitle())) {
                    video.setContent("精彩短视频，记录每一刻  你想看的，尽在星光直播!");
                } else {
                    video.setContent(videoInfo.getSharetitle());
                }
                // The share image is the author's head image and the link is the video's share
                // url.
                video.setImage(videoInfo.getHeadimage());
                video.setUrl(videoInfo.getShareurl());
                showShareDialog(getActivity(), video);
                break;
            case R.id.iv_comment_bt:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                // The comment popup is created on first use, anchored to the comment button, and
                // reused for later taps.
                if (commentPopup == null) {
                    commentPopup = new CommentPopup(getActivity(), commentButton);
                }
                if (null != videoInfo) {
                    // The popup opens for the video id as a string and the author's uid.
                    commentPopup.show("" + videoInfo.getVideoid(), "", videoInfo.getUid());
                } else if (null != argVideo) {
                    commentPopup.show("" + argVideo.getVideoid(), "", videoInfo.getUid());
                }
                StatisticsUtil.trackEvent("930005");
                break;
            case R.id.bt_mb_liveroom_input_send:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                sendComment();
                break;
            case R.id.iv_like:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                // Like type 1 adds a like and type 2 removes one. The UI changes only after the
                // server confirms, in MicroVideoLikeUpdateRunnable.
                if (liked) {
                    giveLike(2);
                } else {
                    giveLike(1);
                    StatisticsUtil.trackEvent("930003");
                }

                break;

            case R.id.iv_input_face:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                // Toggles the face panel. Opening hides the keyboard first and shows the panel 100
                // ms later, hiding the side panels; closing restores them.
                if (isFacePanelShowing()) {
                    faceController.hidePanel();
                    showSidePanels();
                } else {
                    CommonUtils.hideSoftKeyboard(getActivity(), commentInput);
                    faceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceController.showPanelWithColor(getActivity().getResources().getColor(R.color.mb_live_gift_count_stroke), getActivity().getResources().getColor(R.color.white));
                            hideSidePanels();
                        }
                    }, 100);
                }
                break;
            case R.id.tv_attention:
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                followUser();
                break;
            case R.id.live_avatar:
                // Only pages with source 1 open the author's profile from the avatar; elsewhere
                // the tap does nothing.
                if (source != 1) return;
                if (NineShowApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getResources().getString(R.string.live_login_more));
                    return;
                }
                if (videoInfo != null) {
                    // The anchor flag is passed as a boolean: true when getAnchor() is 1.
                    PersonalInforActivity.start(getActivity(), videoInfo.getAnchor() == 1, videoInfo.getUid());
                    StatisticsUtil.trackEvent("930004");
                }
                break;
            case R.id.ll_live:
                if (videoInfo != null) {
                    if (getActivity() != null) {
                        // Enters the author's live room by rid; the activity is finished only when
                        // stayOnFinish is false, which it is not by default.
                        CommonUtils.enterRoom(getActivity(), 0, "" + videoInfo.getRid(), 1, videoInfo.getNickname());
                        if (!stayOnFinish) {
                            getActivity().finish();
                        }
                        StatisticsUtil.trackEvent("930007");
                    }
                }
                break;
            default:
                break;

        }

    }

    /**
     * Sends type 1 to add or type 2 to remove a like for the current video;
     * MicroVideoLikeResponseHandler keeps the type so that the update after a 200 response knows
     * which state to show.
     */
    private void giveLike(int type) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (null != videoInfo) {
            params.put("videoid", videoInfo.getVideoid());
        } else if (null != argVideo) {
            params.put("videoid", argVideo.getVideoid());
        }
        params.put("like", type);
        client.getSigned("https://api.videoapp.example/dynamic/videoshort/giveLike", params, new MicroVideoLikeResponseHandler(this, type));

    }

    private void playVideo(int videoid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoid);
        client.getSigned("https://api.videoapp.example/dynamic/videoshort/playVideo", params, new BaseJsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoRoomBean videoRoomBean) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoRoomBean videoRoomBean) {

            }

            @Override
            protected VideoRoomBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * First-pass binding with placeholders: the live label is hidden, counts are set to "0", the
     * like is reset to off and the follow button is hidden until updateVideoInfo decides. A null
     * info leaves the views unchanged.
     */
    public void bindVideoInfo(VideoInfo info) {
        if (null == info) return;
        liveLabelView.setVisibility(View.INVISIBLE);
        commentCountText.setText("0");
        heartCountText.setText("0");
        if (TextUtils.isEmpty(info.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }
        nameText.setText("@" + info.getNickname());

        contentText.setText(info.getDesc());
        liked = false;
        likeButton.setImageResource(R.drawable.micro_video_heart);
        attentionView.setVisibility(View.VISIBLE);
        attentionView.setVisibility(View.INVISIBLE);
        if (null != NineShowApplication.currentUser && NineShowApplication.currentUser.getUid() == info.getUid()) {
            attentionView.setVisibility(View.INVISIBLE);
        }
        shareCountText.setText("0");
        NineShowApplication.displayImage(avatarView, info.getHeadimage(), avatarOptions);
    }

    /**
     * Second-pass binding that makes info the current videoInfo and shows its real values.
     * dataLoaded is set even when info is null, which returns before anything else changes.
     */
    public void updateVideoInfo(VideoInfo info) {
        dataLoaded = true;
        if (null == info) {
            return;
        }
        videoInfo = info;
        // For a live author the label appears and its frame animation starts; otherwise the label
        // stays invisible but keeps its space.
        if (info.getLive() == 1) {
            liveLabelView.setVisibility(View.VISIBLE);
            liveAnimation.start();
        } else {
            liveLabelView.setVisibility(View.INVISIBLE);
        }
        // The play count is formatted by CommonUtils.formatCountWan before it is put into the
        // mv_play_count string.
        viewCountText.setText(getResources().getString(R.string.mv_play_count, CommonUtils.formatCountWan(info.getViewnum())));
        commentCountText.setText(info.getReplynum() + "");
        heartCountText.setText(info.getLikenum() + "");
        if (TextUtils.isEmpty(info.getActitle())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicText.setText(info.getActitle());
        }
        nameText.setText("@" + info.getNickname());

        if (TextUtils.isEmpty(info.getDesc())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }
        contentText.setText(info.getDesc());
        if (info.getIslike() == 1) {
            liked = true;
            likeButton.setImageResource(R.drawable.micro_video_heart_clicked);
        } else {
            liked = false;
            likeButton.setImageResource(R.drawable.micro_video_heart);
        }
        // The follow button shows only when the viewer does not follow the author; the later check
        // hides it again on the viewer's own video, so that check must stay after this one.
        if (info.getIsfollow() == 0) {
            attentionView.setVisibility(View.VISIBLE);
        } else {
            attentionView.setVisibility(View.INVISIBLE);
        }
        // Without a music name, the mv_play_music_dec string built from the author's nickname is
        // shown.
        if (!TextUtils.isEmpty(info.getMusicname())) {
            musicTitleText.setText(info.getMusicname());
        } else {
            musicTitleText.setText(getResources().getString(R.string.mv_play_music_dec, info.getNickname()));
        }
        if (null != NineShowApplication.currentUser && NineShowApplication.currentUser.getUid() == info.getUid()) {
            attentionView.setVisibility(View.INVISIBLE);
        }
        shareCountText.setText("" + info.getSharenum());
        NineShowApplication.displayImage(avatarView, info.getHeadimage(), avatarOptions);
        NineShowApplication.displayImage(coverImage, info.getImageurl(), coverOptions);

    }

    private boolean isStart = false;

    /**
     * Plays the heart over the video. fillAfter false lets the heart drop its end state; the
     * listener marks the animation busy when it starts and calls hideLikeAnimation when it ends,
     * which resets likeAnimationIdle.
     */
    private void startLikeAnimation() {
        likeAnimation.setFillAfter(false);
        heartLayout.setVisibility(View.VISIBLE);
        heartImage.startAnimation(likeAnimation);
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                likeAnimationIdle = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideLikeAnimation();
            }
        });

    }

    /**
     * Stops the heart, marks it idle so the next double tap can start it again, and hides its
     * layout; called from onResume, releaseResources and the animation's end.
     */
    private void hideLikeAnimation() {
        if (likeAnimation != null) {
            likeAnimation.cancel();
        }
        likeAnimationIdle = true;
        heartLayout.setVisibility(View.GONE);
    }

    private void sendComment() {
        // Blank or whitespace-only input is rejected; the trimmed text is what gets sent.
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "请输入评论");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (null != videoInfo) {
            // The video id goes as a string under subid, with type 5, taken from videoInfo or else
            // argVideo.
            params.put("subid", "" + videoInfo.getVideoid());
        } else if (null != argVideo) {
            params.put("subid", "" + argVideo.getVideoid());
        }
        params.put("content", commentInput.getText().toString().trim());
        params.put("type", 5);
        client.postSigned("https://api.videoapp.example/dynamic/comment/addComment", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                if (rawJsonResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        // optString turns a numeric code into text, so a JSON code of 200 or "200"
                        // both match. On success the input is cleared, the keyboard closed and an
                        // open face panel hidden with the side panels restored; a null body shows
                        // nothing.
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("200".equals(code)) {
                            CommonUtils.showCustomToast("评论成功");
                            commentInput.setText("");
                            CommonUtils.hideSoftKeyboard(getActivity(), commentInput);
                            if (isFacePanelShowing()) {
                                faceController.hidePanel();
                                showSidePanels();
                            }
                        } else {
                            CommonUtils.showCustomToast("评论失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showCustomToast("评论失败，请重试！");

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                CommonUtils.showCustomToast("网络连接失败，请重试！");
            }
        });
    }


    /**
     * Follows the author of videoInfo, which must not be null here.
     */
    private void followUser() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", videoInfo.getUid());
        client.getSigned("https://api.videoapp.example/dynamic/videoshort/followUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo baseResultInfo) {
                ToastUtils.showToastWithFallback(NineShowApplication.appContext,
                        "网络连接失败!请重试!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo baseResultInfo) {
                // On code 200 the follow button is removed from the layout and "mv_follow_change"
                // is broadcast with status 1 and the uid as a long; the server message is toasted
                // for any parsed code, and a failed parse returns null and shows nothing.
                if (baseResultInfo != null) {
                    if (baseResultInfo.getCode() == 200) {
                        attentionView.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 1);
                        bundle.putLong("id", videoInfo.getUid());
                        BroadcastManager.getInstance().sendBroadcast("mv_follow_change", bundle);
                    }
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, baseResultInfo.getMessage());
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveAnimation != null) {
            liveAnimation.stop();
        }
        if (commentPopup != null) {
            commentPopup.dismiss();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Turns touches on the root view into actions: a double tap likes, a left swipe opens the
     * author's profile and a right swipe closes the page.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The heart plays only if the previous one has ended, but a like with type 1 is sent
            // on every double tap.
            if (likeAnimationIdle) {
                startLikeAnimation();
            }
            giveLike(1);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A swipe counts when the horizontal travel exceeds 120 pixels and the horizontal
            // speed exceeds 200 pixels per second. From x 500 to x 300 is a left swipe of 200,
            // which opens the profile on source 1 pages; from 300 to 500 is a right swipe, which
            // finishes the activity only when stayOnFinish is false.
            if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {
                // 切换
                Logger.logDebug("fling  --- ");
                if (videoInfo != null) {
                    if (source == 1) {
                        StatisticsUtil.trackEvent("930004");
                        PersonalInforActivity.start(getActivity(), videoInfo.getAnchor() == 1, videoInfo.getUid());
                    }
                }
                return true;
            } else if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
                if (getActivity() != null && !stayOnFinish) {
                    getActivity().finish();
                    return true;
                }
            }
            // Shorter or slower movements, and right swipes while stayOnFinish is true, are left
            // unhandled.
            return false;
        }

    }

    /**
     * Defaults to true, so neither the right swipe nor entering the live room finishes the
     * activity unless other code sets it to false.
     */
    boolean stayOnFinish = true;

    /**
     * Callbacks for ShareUtil: an error toasts a failure, while onResult and onCancel both toast
     * and call reportShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NineShowApplication.appContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            reportShare();

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    };

    /**
     * Builds the bottom share sheet. The list order sets the grid order, and each key is mapped to
     * its own ShareUtil channel number on click.
     */
    private void showShareDialog(final Activity activity, final NativeVideo video) {
        final List<String> list;
        list = new ArrayList<>();
        list.add("wx_frend");
        list.add("wx_circle");
        list.add("wb");
        list.add("qq_frend");
        list.add("qq_zone");
        final ShareAlerDialog dialog = new ShareAlerDialog(activity, R.style.share_dialog);
        dialog.show();
        // The window is sized after show: the screen's short side for width, and 190.5 dp
        // converted to pixels for height.
        dialog.getWindow().setLayout(NineShowApplication.getScreenShortSide(activity), CommonUtils.dpToPx(activity, 190.5f));
        dialog.setCanceledOnTouchOutside(true);

        Window w = dialog.getWindow();
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.ns_share_dialog, null);
        w.setGravity(Gravity.BOTTOM);
        w.setContentView(contentView);
        w.setWindowAnimations(R.style.bottomAnimation);
        GridView gvShare = (GridView) contentView.findViewById(R.id.gv_share);
        TextView tvCache = (TextView) contentView.findViewById(R.id.tv_share_cache);
        gvShare.setAdapter(new ShareStyleAdapter(activity, list));
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (CommonUtils.isTapThrottled600()) {
                    return;
                }
                // The dialog closes before sharing starts; each key calls shareVideoWithListener
                // with its channel number and the shared shareListener.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (list != null && list.size() > 0) {
                    String type = list.get(position);
                    if ("wx_frend".equals(type)) {
                        ShareUtil.shareVideoWithListener(activity, 2, video, shareListener);
                    } else if ("wx_circle"
                            .equals(type)) {
                        ShareUtil.shareVideoWithListener(activity, 3, video, shareListener);

                    } else if ("qq_frend"
                            .equals(type)) {
                        ShareUtil.shareVideoWithListener(activity, 1, video, shareListener);
                    } else if ("qq_zone"
                            .equals(type)) {
                        ShareUtil.shareVideoWithListener(activity, 4, video, shareListener);
                    } else if ("wb"
                            .equals(type)) {
                        ShareUtil.shareVideoWithListener(activity, 5, video, shareListener);
                    }
                }

            }
        });
        // The tv_share_cache view only closes the dialog.
        tvCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

}
