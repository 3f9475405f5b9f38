/*
 * Shows recommended short videos in a vertical pager, pulling the list with pull-to-refresh or
 * load-more and playing them through one shared player view that moves from page to page. getData
 * fills the adapter: it replaces the list when the selected page is 0 and appends otherwise.
 * onPageSelected records the page and its video. The page transformer then attaches the player
 * container to the page once that page settles, and starts and reports playback. Visibility from
 * onHiddenChanged or the "recommend_hide" broadcast pauses or resumes the player. The first
 * rendered frame sends "mv_hide_cover" for the current video.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ijkplayer.widget.media.IjkVideoViewNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VideoPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.WindowOverlayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.VerticalViewPager;

import cz.msebera.android.httpclient.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 微视频-推荐
 */
public class MvRecommendFragment extends BaseBroadcastFragment implements OnRefreshLoadMoreListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    /**
     * Kept after the first inflation so onCreateView builds views, adapter and player only once
     * per fragment instance.
     */
    private View rootView;
    private VideoPagerAdapter adapter;
    private VerticalViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Index of the selected page. getData also reads it to choose between replacing the list (0)
     * and appending to it.
     */
    private int position = 0;
    /**
     * Page index whose video has already been started. -1 means none, which lets page 0 start
     * again after a refresh.
     */
    private int lastPlayedPosition = -1;
    /**
     * The single player container. It is detached from one page and attached to the next, so each
     * page has no player of its own.
     */
    View containerView;
    VideoRoomBean.VideoInfo currentVideo;
    IjkVideoViewNew player;
    /**
     * Starts true so onResume and onPause leave the player alone until visibility is first
     * reported.
     */
    boolean isHidden = true;
    View guideView;//引导图
    /**
     * Used for delayed tasks (page jump, cover hide, guide). All of them are cancelled in
     * onDestroy.
     */
    private Handler handler = new Handler();

    private void initAdapter() {
        adapter = new VideoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("recommend_hide");
        intentFilter.addAction("mv_follow_change");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view, so re-creating the view keeps the adapter, the
        // player and the listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mv_recommend_layout, null);
            initViews(inflater);
            initAdapter();
        }
        return rootView;
    }

    private void pausePlayback() {
        // Does nothing once the activity is gone. Otherwise it drops keep-screen-on and pauses
        // only a player that is actually playing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void resumePlayback() {
        // Keeps the screen on while visible. Playback starts only after some video has become
        // current and while the player has not been released.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null && currentVideo != null) {
            player.start();
        }
    }

    public void finishRefresh() {
        // Ends both indicators because the same request serves refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void releasePlayer() {
        if (player != null) {
            player.stopPlayback();
            player.release(true);
            // Cleared so the null checks in the pause and resume paths skip a released player.
            player = null;
        }
    }

    /**
     * 调整播放器大小
     */
    private void adjustPlayerSize() {
        if (currentVideo == null) {
            return;
        }
        int phoneWidth = NineShowApplication.getScreenShortSide(NineShowApplication.appContext);
        int phoneHeight = NineShowApplication.getScreenLongSideInfo(NineShowApplication.appContext);
        int videoWidth = currentVideo.getW();
        int videoHeight = currentVideo.getH();
        ViewGroup.LayoutParams params = player.getLayoutParams();

        Logger.logError("source  = " + currentVideo.getSource() + "h" + currentVideo.getH() + "w" + currentVideo.getW());
        // Only source 1 with positive dimensions is scaled. Any other source, or a missing size,
        // fills the parent.
        if (currentVideo.getSource() != 1 || videoWidth <= 0 || videoHeight <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            float videoRatio = (float) videoWidth / videoHeight;//视频宽高比
            float deviceRatio = (float) phoneWidth / phoneHeight;//手机宽高比
            Logger.logError("videoRatio  = " + videoRatio + "deviceRatio = " + deviceRatio);

            // Tall videos that are wider than the screen fill the screen height. Example: screen
            // 1080x1920 (ratio 0.5625) and video 600x900 (ratio 0.667): height = max(1920, 900) =
            // 1920, width = 1920*600/900 = 1280, wider than the screen.
            if (videoRatio <= 0.75f && videoRatio > deviceRatio) {//高度不小于手机的高，宽度按比例计算
                if (phoneHeight > currentVideo.getH()) {
                    params.height = phoneHeight;
                } else {
                    params.height = currentVideo.getH();
                }
                params.width = params.height * currentVideo.getW() / currentVideo.getH();
            } else {//宽度不小于手机的宽，高度按比例计算
                // Other videos fill the screen width. Example: video 720x1280 on 1080x1920: ratio
                // 0.5625 is not above deviceRatio, so width = max(1080, 720) = 1080 and height =
                // 1080*1280/720 = 1920.
                if (phoneWidth > videoWidth) {
                    params.width = phoneWidth;
                } else {
                    params.width = videoWidth;
                }
                // Integer arithmetic multiplies before dividing, so only the final quotient is
                // truncated.
                params.height = params.width * videoHeight / videoWidth;
            }
        }
        player.setLayoutParams(params);
    }


    private void showGuide() {
        Logger.logError("first " + AppConfig.getInstance().isFirstShortVideo());
        // Shown only while the AppConfig flag is set. The flag is cleared before inflating, so the
        // guide is not offered again.
        if (!AppConfig.getInstance().isFirstShortVideo()) {
            return;
        }
        AppConfig.getInstance().setFirstShortVideo(false);
        guideView = LayoutInflater.from(getActivity()).inflate(R.layout.mirco_video_room_guide_pic, null);
        RelativeLayout guidePage1 = (RelativeLayout) guideView.findViewById(R.id.guide_page1);
        RelativeLayout guidePage2 = (RelativeLayout) guideView.findViewById(R.id.guide_page2);


        // Shows the two guide pages through WindowOverlayUtil. The close callback does nothing.
        WindowOverlayUtil.showToggleOverlay(getActivity(), guideView, guidePage1, guidePage2, new WindowOverlayUtil.OnFinishListener() {
            @Override
            public void onClosed() {

            }
        });
    }

    private void getData() {
        // The request sends no paging parameters. Whether the result replaces or extends the list
        // depends only on the current page index, not on which gesture triggered it.
        NSAsyncHttpClient.getInstance().getSigned("https://api.shortvideo.example/dynamic/videoshort/recommendList", new NSRequestParams(), new BaseJsonHttpResponseHandler<MicroVideoRecommendBean>() {
            /**
             * 请求完成后的回调
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MicroVideoRecommendBean response) {
                // A null body (including unparsable JSON), a non-200 code or null data leaves the
                // adapter unchanged, but the indicators still finish below.
                if (response != null && response.getCode() == 200 && response.getData() != null) {

                    if (response.getData().size() > 0) {
                        if (adapter != null) {
                            // On page 0 the list is replaced. currentVideo is preset to the first
                            // item and lastPlayedPosition reset, so the transformer's id match
                            // will start page 0 again.
                            if (position == 0) {
                                lastPlayedPosition = -1;
                                currentVideo = response.getData().get(0);
                                adapter.replaceVideos(response.getData());
                            } else {
                                adapter.addVideos(response.getData());
                                // After appending, scrolls to the page after the current one 1200
                                // ms later and notifies the adapter. Both use position as it is
                                // when the task runs.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.setCurrentItem(position + 1, true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 1200);
                            }
                        }
                    } else {
                        // An empty list means the end of the feed, so further load-more is
                        // disabled.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                finishRefresh();
            }

            /**
             * 开始发送请求时的回调
             */
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected MicroVideoRecommendBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A JsonSyntaxException is caught and null is returned, which onSuccess's null
                // check then ignores.
                MicroVideoRecommendBean microVideoBean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    microVideoBean = gson.fromJson(rawJsonData, MicroVideoRecommendBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return microVideoBean;
            }

            /**
             * 请求失败时的回调
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MicroVideoRecommendBean response) {
                // Failure only stops the indicators. The list and playback are untouched.
                finishRefresh();
            }
        });
    }

    private void initViews(final LayoutInflater inflater) {
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.vvp_content);
        // Keeps two pages on each side built, so neighbouring pages already exist with their tags
        // when the transformer inspects them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only records the selection. Playback starts from the transformer once the page
                // has settled.
                position = i;
                currentVideo = adapter.getVideo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Called for every visible page on each scroll step. The position parameter here
                // is the page offset and shadows the field, hence the qualified
                // MvRecommendFragment.this.position.
                ViewGroup parent = (ViewGroup) page;
                if (currentVideo != null) {
                    Logger.logError("---------------------" + position);
                    int id = (int) parent.getTag();
                    // Starts play only for the page whose tag equals the current video id, at
                    // offset exactly 0, and not already played at this index. The last check stops
                    // repeated transformer calls from restarting the video.
                    if (id == currentVideo.getVideoid() && position == 0 && MvRecommendFragment.this.position != lastPlayedPosition) {

                        Logger.logError("enter == ");
                        //先把当之前所在的父布局的播放器containerView去除
                        if (containerView.getParent() != null && containerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) containerView.getParent()).removeView(containerView);
                        }
                        adjustPlayerSize();
                        // Inserted at index 0 so the page's other children draw above the player.
                        parent.addView(containerView, 0);//把播放器控件containerView添加到当前页parent中
                        startPlay(currentVideo.getVideourl());
                        lastPlayedPosition = MvRecommendFragment.this.position;//同一个视频只播放一次
                    }
                }

            }
        });

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swr_pull_root);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View view) {
                // Pull-to-refresh is allowed only on the first page and load-more only on the last
                // page.
                return position == 0;
            }

            @Override
            public boolean canLoadMore(View view) {
                return position == adapter.getCount() - 1;
            }
        });
        initPlayer(inflater);
    }

    /**
     * 上报 视频播放。
     *
     * @param videoId 视频id
     */
    private void reportPlay(int videoId) {
        // Reports the play without checking the result: parseResponse returns null and both
        // callbacks are empty.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoId);
        client.getSigned("https://api.shortvideo.example/dynamic/videoshort/playVideo", params, new BaseJsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoRoomBean response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoRoomBean errorResponse) {
            }

            @Override
            protected VideoRoomBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    private void initPlayer(LayoutInflater inflater) {
        // Inflated without a parent so the transformer can attach it to any page. Info, error and
        // completion events come back to this fragment.
        containerView = inflater.inflate(R.layout.ns_video_room_container, null);
        player = (IjkVideoViewNew) containerView.findViewById(R.id.ijkPlayer);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    private void startPlay(String url) {
        Logger.logError("startPlay url  = " + url);
        StatisticsUtil.trackEvent("8801");
        // Stops a video that is still playing before switching the path, then plays through the
        // proxy URL from getAnchorTools.
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        String proxyUrl = NineShowApplication.getAnchorTools().getProxyUrl(url);
        player.setVideoPath(proxyUrl);
        player.start();
        if (currentVideo != null) {
            // The report uses currentVideo's id rather than the url argument.
            reportPlay(currentVideo.getVideoid());
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Returning false leaves error handling to the player view.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Loops the video: on completion it rewinds to 0 and starts again.
        player.seekTo(0);
        player.start();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // 200 ms after the first frame renders, broadcasts the id of the video that is
                // current at that moment, so its page can hide its cover.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_id", currentVideo.getVideoid());
                        BroadcastManager.getInstance().sendBroadcast("mv_hide_cover", bundle);
                    }
                }, 200);
                break;
        }
        // Returns false for every code, including the rendering-start case.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("onResume = " + false);
        // Restarts only when the fragment is visible and a video has become current.
        if (!isHidden) {
            if (currentVideo != null) {
                player.start();
            }
        }

        if (AppConfig.getInstance().isFirstShortVideo()) {
            // Re-checks visibility when the 500 ms delay ends, so a guide queued before the
            // fragment was hidden is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isHidden) {
                        showGuide();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending page-jump, cover and guide tasks before the player is released.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logError("onResume = " + false);
        // Pauses only while visible. Keep-screen-on is left as it is, unlike in pausePlayback.
        if (!isHidden) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logError("-----onHiddenChanged----");
        if (!hidden) {
            // Showing the fragment with an empty list triggers autoRefresh, which reaches getData
            // through onRefresh with position 0, so the list is replaced.
            if (adapter != null && adapter.getCount() == 0) {
                refreshLayout.autoRefresh();
            }
        }
        // Stored before pausing or resuming so onResume and onPause see the new state.
        isHidden = hidden;
        if (isHidden) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        if ("recommend_hide".equals(action)) {
            // Visibility can also come from this broadcast. It pauses or resumes like
            // onHiddenChanged but never triggers a refresh.
            isHidden = data.getBoolean("isHiddenRecomend");
            if (isHidden) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        } else if ("mv_follow_change".equals(action)) {
            if (adapter != null && currentVideo != null) {
                int status = data.getInt("status");
                long uid = data.getLong("id");
                // Only a follow change for the current video's uid updates the selected page.
                if (uid == currentVideo.getUid()) {
                    adapter.updateFollow(position, status);
                }
            }
        }
    }
}
