/*
 * Shows a vertically swipeable feed of short videos, received as a serialized list in the
 * launching Intent, with one shared player that follows the page in view. Each page change moves a
 * single inflated container holding the IjkVideoViewNew into the newly settled page, sizes it to
 * the video's aspect ratio and starts playback through a proxy URL. A separate request fetches
 * fresh details for the shown video and pushes them into a VideoRoomFragment that is created once
 * and then only refreshed. Swiping near the end of the list can page in more items. Touch and
 * back-key handling close the fragment's input and emoji panels before the activity itself reacts.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VideoPagerAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoHallBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.fragment.VideoRoomFragment;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.view.VerticalViewPager;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 短视频Activity
 */
public class VideoShowActivity extends AppCompatActivity implements IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    /**
     * Intent extra key under which the caller passes the ArrayList of VideoInfo items that backs
     * the pager.
     */
    public static final String VIDEO_SHOW_DATA = "live_show_data";
    public static final String VIDEO_SHOW_INDEX = "live_show_index";
    /**
     * Tag used when the room fragment is put into the fl_show_frag container.
     */
    public static final String TAG_ROOM_FRAGMENT = "RoomFragment";

    /**
     * Index of the page that last received the player container; starting at -1 means the first
     * settled page always differs and gets the player.
     */
    private int mLastRoomIndex = -1;
    /**
     * Set after the first fragment transaction so later page changes refresh the existing fragment
     * instead of replacing it.
     */
    private boolean isInited = false;//只实例化fm一次
    /**
     * Pager position currently selected; it is set from the "id" extra in onCreate and then by
     * onPageSelected, and it indexes listObj.
     */
    private int mCurrentIndex;
    private VerticalViewPager mViewPager;
    private VideoPagerAdapter2 liveShowPagerAdapter;
    private VideoRoomFragment videoPlayFragment;
    private ArrayList<VideoRoomBean.VideoInfo> listObj;
    /**
     * Single inflated view holding the player; it is detached from one page and attached to
     * another, so only one page ever shows live video.
     */
    private View mContainer;

    protected IjkVideoViewNew mIjkVideoView;
    private boolean isComment = false;
    private int currentid = 0;
    /**
     * Page number sent to the list request; it starts at the "count" extra plus one and grows by
     * one after each non-empty successful response.
     */
    private int mCount = 0;
    /**
     * False while a list request is in flight, which keeps scroll callbacks from firing
     * overlapping requests.
     */
    private boolean canLoadMore = true;  //是否请求完成
    /**
     * Set when a scroll near the list end asks for more items; only then does the response get
     * appended to listObj.
     */
    private boolean isUP = false;//向上滑动
    private AudioManager audioManager;
    private int screenWidth;
    /**
     * 当前正在播放的视频的地址信息
     */
    private String currentVideoUrl;
    /**
     * Details from the most recent playVideo response; it stays null until the first successful
     * one.
     */
    private VideoRoomBean.VideoInfo currentVideInfo;//当前视频数据
    private boolean isDown = false;
    /**
     * Cover image of the page that owns the player; it is hidden shortly after video rendering
     * starts.
     */
    ImageView iv_bg;

    /**
     * 判断:从哪里进入短视频
     */
    private int from = 0;
    /**
     * Message codes: 1 pushes currentVideInfo into the fragment, 2 plays the URL of the item at
     * mCurrentIndex, 3 opens the fragment's comment dialog.
     */
    private Handler  handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // The fragment may not exist yet, so the update is skipped rather than sent to
                    // null.
                    if(videoPlayFragment != null)
                    {
                        videoPlayFragment.updateVideoInfo(currentVideInfo);
                    }
                    break;
                case 2:
                    Logger.logError("打印视频连接"+listObj.get(mCurrentIndex).getVideourl());
                    // Restarts playback of the current item, stopping any playing stream first
                    // through startPlay.
                    startPlay(listObj.get(mCurrentIndex).getVideourl());
                    break;
                case 3:
                    // Posted from initData with a delay when the caller asked to open comments
                    // straight away, so the fragment has time to attach.
                    videoPlayFragment.showCommentDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Obtains the share API instance early so it is ready for onActivityResult callbacks.
        UMShareAPI.get(this);
        setContentView(R.layout.ns_activity_video_show);
        // Without a non-empty list there is nothing to page through, so the else branch toasts and
        // closes.
        listObj = (ArrayList<VideoRoomBean.VideoInfo>) getIntent().getSerializableExtra(VIDEO_SHOW_DATA);
        if (listObj != null && listObj.size() > 0)
        {
            Intent intent = getIntent();
            String currID = intent.getStringExtra("id");
            // The "id" extra is read as an index into listObj, not as a video id; for a list of 5,
            // "3" selects the fourth item and "5" or more closes the activity.
            if (!TextUtils.isEmpty(currID) && Integer.parseInt(currID) < listObj.size())
            {
                position = Integer.parseInt(currID);
                if (position < 0)
                    position = 0;
                // The item's real video id is looked up only for logging here; the later request
                // uses the id from listObj again.
                currentid = listObj.get(position).getVideoid();
                Logger.logError("oncreate  = " + currentid);
            } else
            {
                // 参数错误，退出
                finish();
                return;
            }

            // Example: a caller passing count 2 makes the first list request ask for page 3.
            mCount = intent.getIntExtra("count", 0);
            mCount++;
            from = intent.getIntExtra("from", 0);
            isComment = intent.getBooleanExtra("isComment", false);
            mCurrentIndex = position;

            // initUI must run before initData, because initData sets an adapter on the pager that
            // initUI looks up.
            initUI();
            initData();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Registers this activity with the IM context; onDestroy pops it again.
            IMAppContext.getInstance().pushActivity(this);
            // Stored short side of the screen in pixels, kept alongside the layout-time lookups
            // done elsewhere.
            screenWidth = NineShowApplication.getScreenShortSide(this);
        } else
        {
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取视频出错!");
            finish();
        }
    }


    // 每次选中调用视频请求
    private void checkLiveStatus(int id)
    {
        // 刷新当前数据
        Logger.logError("id");
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams p = new NSRequestParams();
        p.put("videoid", id);
        httpClient
                .getSigned("https://api.liveshow.example/dynamic/videoshort/playVideo", p, new BaseJsonHttpResponseHandler<VideoRoomBean>()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          VideoRoomBean response)
                    {

                        // A null response means parsing failed, so nothing is updated; a 200 with
                        // null data still posts the update, which then resends the previous
                        // details.
                        if (response != null && response.getCode() == 200)
                        {
                            if (response.getData() != null)
                            {
                                currentVideInfo = response.getData();
                            }
                            handler.sendEmptyMessageDelayed(1, 300);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          VideoRoomBean errorResponse)
                    {
                    }

                    @Override
                    protected VideoRoomBean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable
                    {
                        // Parses the body by hand so malformed JSON yields null instead of an
                        // exception reaching the handler.
                        Gson gson = new GsonBuilder().create();
                        VideoRoomBean result = null;
                        try
                        {
                            result = gson.fromJson(rawJsonData, VideoRoomBean.class);
                        } catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
    }


    /**
     * Requests the next page of the video list, drops items whose isAct equals 1 and appends the
     * rest when a load-more scroll asked for them.
     */
    private void getData()
    {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams p = new NSRequestParams();
        p.put("page", mCount);
        httpClient
                .getSigned("https://api.liveshow.example/dynamic/videoshort/newList", p, new BaseJsonHttpResponseHandler<MicroVideoHallBean>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        // Blocks further load-more requests until this one succeeds or fails.
                        canLoadMore = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          MicroVideoHallBean response)
                    {
                        // Cleared before the null check so a failed parse still allows the next
                        // request.
                        canLoadMore = true;
                        if (response == null)
                            return;
                        if (response.getCode() == 200)
                        {
                            if (response.getData() != null && response.getData().size() > 0)
                            {
                                ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
                                for (int i = 0; i < response.getData().size(); i++)
                                {
                                    if (response.getData().get(i).getIsAct() != 1)
                                    {
                                        list.add(response.getData().get(i));
                                    }
                                }
                                // A response that arrives after isUP was cleared by a scroll the
                                // other way is counted in mCount but not added to the list.
                                if (isUP)
                                {
                                    listObj.addAll(list);
                                    // Both notifications reach the same adapter, which the pager
                                    // was given in initData.
                                    liveShowPagerAdapter.notifyDataSetChanged();
                                    mViewPager.getAdapter().notifyDataSetChanged();
                                    isUP = false;
                                }
                                // Advanced only after a non-empty page, so an empty reply is asked
                                // for again with the same number next time.
                                mCount++;

                            }
                        } else if (response.getCode() == 400)
                        {
                            if (TextUtils.isEmpty(response.getMessage()))
                                ToastUtils.showToastWithFallback(NineShowApplication.appContext, "获取视频失败!");
                            else
                                ToastUtils.showToastWithFallback(NineShowApplication.appContext, response.getMessage());
                            finish();
                        } else
                        {
                            ToastUtils.showToastWithFallback(NineShowApplication.appContext,
                                    "获取视频失败!错误代码:" + response.getCode());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          MicroVideoHallBean errorResponse)
                    {
                        // Network failure only releases the guard; no error is shown and the page
                        // number is unchanged.
                        canLoadMore = true;
                    }

                    @Override
                    protected MicroVideoHallBean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable
                    {
                        Gson gson =
                                new GsonBuilder().create();
                        MicroVideoHallBean result = null;
                        try
                        {
                            result = gson.fromJson(rawJsonData, MicroVideoHallBean.class);
                        } catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
    }

    /**
     * 详细说明 init相关UI
     */
    private void initUI()
    {
        // Inflates the shared player container without a parent so it can later be added to
        // whichever page is shown, and wires the player callbacks to this activity.
        mViewPager = (VerticalViewPager) findViewById(R.id.view_pager);

        mContainer = LayoutInflater.from(this).inflate(R.layout.ns_video_room_container, null);

        mIjkVideoView = mContainer.findViewById(R.id.ijkPlayer);

        ViewGroup.LayoutParams params = mIjkVideoView.getLayoutParams();
        // currentVideInfo is still null when this runs from onCreate, so the height starts as the
        // screen's long side; reLayoutIjkView resizes the view per video later.
        if (currentVideInfo != null && listObj.get(mCurrentIndex).getSource() == 1)
        {
            params.height = listObj.get(mCurrentIndex).getH();
        } else
        {
            params.height = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext);
        }
        params.width = NineShowApplication.getScreenShortSide(NineShowApplication.appContext);
        mIjkVideoView.setLayoutParams(params);
        // 设置监听
        mIjkVideoView.setOnInfoListener(this);
        mIjkVideoView.setOnErrorListener(this);
        mIjkVideoView.setOnCompletionListener(this);

        // Created here so key and touch handling have a fragment even before the first page change
        // attaches it.
        videoPlayFragment = new VideoRoomFragment();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Binds listObj to the pager, installs the scroll and page-transform listeners, then jumps
        // to the starting index without animation.
        liveShowPagerAdapter = new VideoPagerAdapter2(listObj);
        mViewPager.setAdapter(liveShowPagerAdapter);
        // 对滑动动作的监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Load-more fires only when the reported position is below mCurrentIndex and
                // within three items of the end; with 10 items, positions 7 to 9 qualify, and only
                // when from equals 1 and no request is pending.
                if (mCurrentIndex > position)
                {
                    if (listObj.size() - position <= 3 && canLoadMore)
                    {
                        isUP = true;
                        isDown = false;
                        if (from == 1)
                            getData();
                    }

                } else if (mCurrentIndex < position)
                {
                    // Any scroll the other way cancels a pending append, since getData checks isUP
                    // before adding items.
                    isUP = false;
                    isDown = true;
                } else
                {
                    // 不动
                }

            }

            @Override
            public void onPageSelected(int position)
            {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

        });
        // Player handoff is done in the page transformer rather than in onPageSelected, so it
        // waits until the selected page reaches offset 0.
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(View page, float position)
            {
                ViewGroup parent = (ViewGroup) page;

                Log.w("RRRRRR", "page.id == " + page.getId() + ", position == " + position + ", mCurrentIndex == " + mCurrentIndex + ", mLastRoomIndex == " + mLastRoomIndex);
                // The page view's id is compared with mCurrentIndex, so only the page whose id
                // equals the selected index, resting fully in place, takes the player.
                if (parent.getId() == mCurrentIndex && position == 0.0f)
                {
                    // Repeated transform calls at offset 0 for the same page are skipped after the
                    // first one records mLastRoomIndex.
                    if (mCurrentIndex != mLastRoomIndex)
                    {
                        if (mContainer.getParent() != null && mContainer.getParent() instanceof ViewGroup)
                        {
                            // 从上一个页面移除播放容器
                            ViewGroup oldParent = (ViewGroup) mContainer.getParent();
                            // The container must leave its old parent before being added again,
                            // because a view with a parent cannot be added to another.
                            oldParent.removeView(mContainer);
                            ImageView iv_bg = (ImageView) oldParent.findViewById(R.id.iv_bg);
                            // The old page shows its cover again so it does not appear blank once
                            // the player is gone.
                            iv_bg.setVisibility(View.VISIBLE);
                            iv_bg.bringToFront();
                            Log.w(getClass().getSimpleName() + "RRRRRR", "transformPage: 符合条件2 被完全划出去，先进行移除");

                        }
                        Log.w(getClass().getSimpleName() + "RRRRRR", "符合条件3 进行添加");
                        loadVideoAndChatRoom(parent);
                    }
                }
            }
        });

        // 设置current
        mViewPager.setCurrentItem(mCurrentIndex, false);

        // Message 3 waits one second, giving the fragment committed during the first page load
        // time to be ready.
        if (isComment)
        {
            // 直接打开评论
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }


    /**
     * 添加直播间
     */
    private void loadVideoAndChatRoom(ViewGroup parent)
    {
        VideoRoomBean.VideoInfo videoInfo = listObj.get(mCurrentIndex);

        // The request is asynchronous, so currentVideInfo read below still holds the previous
        // response, or null for the first page.
        checkLiveStatus(videoInfo.getVideoid());
        if (!isInited)
        { // 实例化直播间fm，只初始化一次
            if (videoPlayFragment == null)
            {
                videoPlayFragment = new VideoRoomFragment();
            }
            // 初始化直播间fragment
            Bundle bundle = new Bundle();
            if (currentVideInfo == null)
            {
                bundle.putSerializable("live_show_data", videoInfo);
            } else
            {
                bundle.putSerializable("live_show_data", currentVideInfo);
            }
            bundle.putInt("live_show_index", mCurrentIndex);
            bundle.putInt("from", from);
            videoPlayFragment.setArguments(bundle);

            // 加载直播间fm
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_show_frag, videoPlayFragment, TAG_ROOM_FRAGMENT).commitAllowingStateLoss();

            isInited = true;
        } else
        { // 向直播间fm发送更新
            // Later pages reuse the same fragment: it is released and then refreshed through
            // message 1.
            videoPlayFragment.release();
            if (videoPlayFragment != null)
            {
                handler.sendEmptyMessage(1);
            }
        }

        // Stops the previous page's stream before the new one starts so two sources do not play at
        // once.
        if (mIjkVideoView.isPlaying())
            mIjkVideoView.stopPlayback();

        String videourl = videoInfo.getVideourl();
        //根据高宽比,修改大小
        reLayoutIjkView(videoInfo);

        // With an empty URL the container is not attached and mLastRoomIndex keeps its old value,
        // so a later transform pass retries this page.
        if (!TextUtils.isEmpty(videourl))
        {

            iv_bg = (ImageView) parent.findViewById(R.id.iv_bg);
            startPlay(videourl);
            parent.addView(mContainer);
            // The cover stays on top of the player until onInfo reports video rendering started,
            // hiding the black first frames.
            iv_bg.setVisibility(View.VISIBLE);
            iv_bg.bringToFront();
            mLastRoomIndex = mCurrentIndex;
        }
    }


    /**
     * 根据视频的高宽,来设置播放界面IjkView的大小
     */
    private void reLayoutIjkView(VideoRoomBean.VideoInfo videoInfo)
    {
        if (videoInfo == null)
        {
            return;
        }

        int deviceShortSide = NineShowApplication.getScreenShortSide(NineShowApplication.appContext);
        int deviceLongSide = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext);

        int videoWidth = videoInfo.getW();
        int videoHeight = videoInfo.getH();

        ViewGroup.LayoutParams params = mIjkVideoView.getLayoutParams();
        // Items from other sources, or with zero sizes, fall back to filling the parent; the
        // positive checks also keep the divisions below from dividing by zero.
        if (videoInfo.getSource() == 1 && videoWidth > 0 && videoHeight > 0)
        {

            //视频宽高比
            float videoBiLi = (float) videoWidth / videoHeight;
            //手机宽高比
            float  deviceBiLi = (float) deviceShortSide / deviceLongSide;
            Logger.logError("videoRatio  = "+videoBiLi + "deviceRatio = " +deviceBiLi);
            final float ratioSize = (float) 3 / 4;
            // Example: a 720x1280 video (0.5625) on a 1080x2340 screen (about 0.4615) is fitted by
            // height: height becomes max(2340, 1280) = 2340 and width 2340 * 720 / 1280 = 1316.
            if (videoBiLi <= ratioSize && videoBiLi > deviceBiLi)
            {
                //以高为基准拉伸或缩放
                params.height = (deviceLongSide > videoInfo.getH()) ? deviceLongSide : videoInfo.getH();
                params.width = params.height * videoInfo.getW() / videoInfo.getH();
            } else
            {
                //以宽为基准拉伸或缩放
                params.width = (deviceShortSide > videoWidth) ? deviceShortSide : videoWidth;
                params.height = params.width * videoHeight / videoWidth;
            }
        } else
        {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        //重新设置高宽比
        mIjkVideoView.setLayoutParams(params);
    }

    /**
     * 转发, 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from share screens to the share API, which needs them to finish its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adjusts the music stream by the given direction and raises the DTMF stream when
     * CommonUtils.enterCupidGame returns true.
     */
    private void requestVoicePermission(int type)
    {
        AudioManager mamanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        CommonUtils.enterCupidGame(this);
        if (CommonUtils.enterCupidGame(this))
        {
            mamanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, type, AudioManager.FLAG_SHOW_UI);
            mamanager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE, 0);
        }
    }


    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        if (mIjkVideoView != null)
        {
            // Stops the stream before the IM context pop so nothing keeps playing after the
            // activity is gone.
            mIjkVideoView.stopPlayback();
        }
        IMAppContext.getInstance().popActivity(this);

    }

    /**
     * 播放视频
     */
    private void startPlay(String playUrl)
    {

        if (mIjkVideoView.isPlaying())
        {
            mIjkVideoView.stopPlayback();
        }
        // 加载ijkplayer
        currentVideoUrl = NineShowApplication.getAnchorTools().getProxyUrl(playUrl);
        mIjkVideoView.setVideoPath(currentVideoUrl);
        mIjkVideoView.start();
    }

    /***
     * 播放完毕
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer)
    {
        // Looping is done by hand: each completion seeks back to the start and plays again.
        Logger.logInfo("VideoShow", "短视频播放完成");
        mIjkVideoView.seekTo(0);
        mIjkVideoView.start();
    }

    /**
     * 播放视频错误
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra)
    {
        return false;
    }

    private static final String TAG = "VideoShowActivity";

    // 播放状态
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra)
    {
        // Only the video rendering start event changes anything; every other case just logs, and
        // false is returned for all of them.
        switch (what)
        {
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            //播放开始了
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Waits 200 ms after the first frame before hiding the cover so the frame is on
                // screen when the cover goes.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (iv_bg != null)
                            iv_bg.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            default:
                break;
        }
        return false;
    }

    private int position = 0;

    @Override
    protected void onPause()
    {
        // Playback pauses only when running; onResume calls start unconditionally to pick it up
        // again.
        StatisticsUtil.onFragmentEnd(this);
        StatisticsUtil.onActivityPause(this);
        if (mIjkVideoView != null && mIjkVideoView.isPlaying())
        {
            mIjkVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        StatisticsUtil.onFragmentStart(this);
        StatisticsUtil.onActivityResume(this);
        if (mIjkVideoView != null)
        {
            mIjkVideoView.start();
        }
        super.onResume();
    }
    /**
     * Releases and drops the player; the null checks in onPause, onResume and onDestroy then skip
     * it.
     */
    public void stopPlay(){
        if (null != mIjkVideoView){
            mIjkVideoView.stopPlayback();
            mIjkVideoView.release(true);
            mIjkVideoView = null;
        }
    }

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With no fragment, any key closes the activity.
        if(videoPlayFragment == null)
        {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        // Back first closes the emoji panel if it is open and only finishes when it is not;
        // returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (videoPlayFragment.isFaceShowing())
            {
                videoPlayFragment.hideFace();
            } else
            {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 监听输入隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On a touch-down above the input field, the emoji panel is closed, controls are shown and
        // the keyboard is hidden, and the touch still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideInput( ev))
            {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null)
                {
                    if(videoPlayFragment != null && videoPlayFragment.faceHelper != null)
                    {
                        videoPlayFragment.faceHelper.hidePanel();
                        videoPlayFragment.showControls();
                    }
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent( ev );
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent( ev ))
        {
            return true;
        }
        return onTouchEvent( ev );
    }


    /**
     * True when the touch lies above the top edge of the fragment's input field in window
     * coordinates; with the field at y 1800, a touch at y 900 returns true and one at y 1900
     * returns false.
     */
    public boolean isShouldHideInput( MotionEvent event)
    {
        // Without an input field there is nothing to hide, so false is returned.
        if(videoPlayFragment.inputEdit == null)
            return false;
        //获取输入框当前的location位置
        int[] leftTop = ViewVisibilityUtils.getLocationInWindow(videoPlayFragment.inputEdit);
        int top = leftTop[1];
        return !(event.getY() >= top);
    }
}
