package com.ixvavel.sixninexiu.discovery;

import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.discoveryPage;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.fragment;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.layout;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The short-video jobs of tab 1, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    private final DiscoveryJobsTest statics = new DiscoveryJobsTest();

    @Before
    public void clockPastEarlierTaps() {
        statics.clockPastEarlierTaps();
        ShadowChoreographer.setPaused(false);
    }

    @After
    public void freshAppConfig() throws Exception {
        statics.freshAppConfig();
    }

    @Test
    public void playLikeCommentFollow() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        discoveryPage(app, main, 2);
        Fragment grid = fragment(main, "ShortVideoFragment", 0);
        RecyclerView list = grid.getView().findViewById(R.id.recycler_view);
        layout(list);
        // the player's symbols repost every second: frames don't move the clock, so setup's idle ends
        ShadowChoreographer.setPaused(true);
        list.getChildAt(1).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(2));
        Activity player = app.current();
        TextView hearts = player.findViewById(R.id.tv_video_hearts);
        assertEquals("@Leo", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", hearts.getText().toString());
        tap(app, player, R.id.iv_like);
        assertEquals("3", hearts.getText().toString());
        tap(app, player, R.id.tv_attention);
        assertEquals(View.GONE, player.findViewById(R.id.tv_attention).getVisibility());

        // the comment popup: a blank comment is refused, a written one is listed on the reload
        tap(app, player, R.id.iv_comment_bt);
        View popup = DiscoveryJobsTest.lastWindow();
        ((EditText) popup.findViewById(R.id.et_input)).setText("  ");
        popup.findViewById(R.id.bt_mb_liveroom_input_send).performClick();
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.et_input)).setText("Nice moves");
        popup.findViewById(R.id.bt_mb_liveroom_input_send).performClick();
        app.pump();
        android.widget.ListView comments = popup.findViewById(R.id.comment_list);
        waitFor(app, () -> comments.getAdapter() != null);
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("Nice moves"));

        // share: the share SDK stand-in has no platform client, so the share reports its failure
        tap(app, player, R.id.ll_share);
        android.widget.GridView channels = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        channels.performItemClick(null, 0, 0);
        app.pump();
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());

        // the topic opens its page, titled from the stand-in
        tap(app, player, R.id.ll_topic);
        assertTrue(app.visibleTexts().contains("Music"));
    }

    /** Following Tom elsewhere while Zoe's video plays leaves the player's follow button for Zoe. */
    @Test
    public void followingAnotherAuthorLeavesThePlayersFollowButton() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // the play counts Zoe's video once; the square's test reads her 311 plays
        com.google.gson.JsonObject zoe = null;
        for (com.google.gson.JsonElement v : standin.StandInServer.get().store.table("videos")) {
            if ("40003".equals(v.getAsJsonObject().get("videoid").getAsString())) zoe = v.getAsJsonObject();
        }
        int views = zoe.get("viewnum").getAsInt();
        try {
            Activity main = app.openTab(1);
            discoveryPage(app, main, 2);
            RecyclerView list = fragment(main, "ShortVideoFragment", 0).getView().findViewById(R.id.recycler_view);
            layout(list);
            ShadowChoreographer.setPaused(true);
            list.getChildAt(2).performClick();
            app.pump();
            app.advance(Duration.ofSeconds(2));
            Activity player = app.current();
            assertEquals("@Zoe", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(View.VISIBLE, player.findViewById(R.id.tv_attention).getVisibility());
            boolean[] followed = {false};
            new com.ixvavel.sixninexiu.common.util.AttentionHelper().changeFollowState("10004", new TextView(player), false,
                    null, null, null, state -> followed[0] = state, 0);
            waitFor(app, () -> followed[0]);
            app.pump();
            assertEquals(View.VISIBLE, player.findViewById(R.id.tv_attention).getVisibility());
        } finally {
            zoe.addProperty("viewnum", views);
        }
    }

    /** My videos (tab 4): a live replay opens its own page, a praise counts in its heat read again; the owner deletes a short video. */
    @Test
    public void myVideosReplayPage() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity mine = app.openTab(4);
        tap(app, mine, R.id.layout_my_short_video);
        Activity videos = app.current();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        layout(list);
        list.getChildAt(0).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        Activity page = app.current();
        assertEquals("AnchorVideoInfoActivity", page.getClass().getSimpleName());
        assertEquals("热度：1", ((TextView) page.findViewById(R.id.tv_videoinfo_hotNum)).getText().toString());
        tap(app, page, R.id.iv_add_praise);
        assertEquals("2赞", ((TextView) page.findViewById(R.id.tv_praiseNum)).getText().toString());
        app.back();
        app.advance(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        assertEquals("热度：2", ((TextView) app.current().findViewById(R.id.tv_videoinfo_hotNum)).getText().toString());

        // the owner deletes her short video from the player's menu: my videos, read again, lack it
        app.back();
        app.advance(Duration.ofSeconds(1));
        assertEquals(2, list.getAdapter().getItemCount());
        ShadowChoreographer.setPaused(true);
        list.getChildAt(1).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(2));
        Activity player = app.current();
        assertEquals("VideoShowActivity", player.getClass().getSimpleName());

        // the owner downloads it: the download service saves the stand-in's file
        tap(app, player, R.id.iv_more);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        app.pump();
        android.content.Intent download;
        do {
            download = org.robolectric.Shadows.shadowOf(player.getApplication()).getNextStartedService();
        } while (!download.getComponent().getClassName().endsWith("DownLoadVideoService"));
        java.io.File saved = new java.io.File(com.ixvavel.sixninexiu.view.storage.PathConfig.SHORT_VIDEO_DIR,
                android.net.Uri.parse(download.getStringExtra("videoUrl")).getLastPathSegment());
        org.robolectric.Robolectric.buildService(com.ixvavel.sixninexiu.service.DownLoadVideoService.class, download).create().startCommand(0, 1);
        waitFor(app, () -> ShadowToast.getTextOfLatestToast().startsWith("下载成功"));
        // the stand-in's file, as data/files.json sizes it
        assertTrue(java.util.Arrays.equals(standin.routes.ServiceRoutes.content(android.net.Uri.parse(download.getStringExtra("videoUrl")).getPath(), 20000),
                java.nio.file.Files.readAllBytes(saved.toPath())));

        tap(app, player, R.id.iv_more);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        app.pump();
        waitFor(app, player::isFinishing);
        waitFor(app, () -> list.getAdapter().getItemCount() == 1);
    }

    /** A gift to a video from its page: Mia's coins fall by its price, and the video's hot rank, read again, lists her with it. */
    @Test
    public void giftToAVideoAndItsHotRank() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity mine = app.openTab(4);
        tap(app, mine, R.id.layout_my_short_video);
        RecyclerView videos = app.current().findViewById(R.id.recycler_view);
        Activity page = replay(app, videos);
        tap(app, page, R.id.live_chat_gift);
        android.widget.PopupWindow gifts = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.LinearLayout container = gifts.getContentView().findViewById(R.id.giftcontainer);
        // the third gift, Star (50 coins)
        container.getChildAt(2).performClick();
        gifts.getContentView().findViewById(R.id.iv_giftGiveing_button).performClick();
        app.pump();
        waitFor(app, () -> org.robolectric.shadows.ShadowToast.showedToast("赠送成功"));
        assertEquals(4950, standin.StandInServer.get().store.user(10001).get("money").getAsInt());

        app.back();
        app.advance(Duration.ofSeconds(1));
        page = replay(app, videos);
        android.widget.ListView rank = fragment(page, "HotRankFragment", 0).getView().findViewById(R.id.listview);
        waitFor(app, () -> rank.getAdapter() != null && rank.getAdapter().getCount() > 0);
        assertEquals(List.of("Mia", "50"), texts(rank.getAdapter().getView(0, null, rank)).subList(0, 2));
    }

    /** The short-video square: the most liked first, each card with its plays. */
    @Test
    public void videoSquareMostLikedFirstWithTheirPlays() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity square = app.openSubPage("com.ixvavel.sixninexiu.fragment.MicroVideoHallFragment", new android.os.Bundle());
        RecyclerView cards = square.findViewById(R.id.pullLoadMoreRecyclerView);
        waitFor(app, () -> cards.getAdapter().getItemCount() > 0);
        layout(cards);
        // Zoe's (4 likes), Leo's (2), Mia's (none); Zoe's played 311 times
        assertTrue(texts(cards.getChildAt(0)).containsAll(List.of("Zoe", "311人围观")));
        assertTrue(texts(cards.getChildAt(1)).contains("Leo"));
    }

    /** The followed users' videos: Mia follows Leo, whose short video shows with its time as the card words it. */
    @Test
    public void followedUsersVideos() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // the home's first tab plays a video whose views repost every frame: frames don't move the clock
        ShadowChoreographer.setPaused(true);
        Activity home = app.openSubPage("com.ixvavel.sixninexiu.fragment.VideoHomeFragment", new android.os.Bundle());
        tap(app, home, R.id.tv_tt_fllow);
        RecyclerView cards = ((com.ixvavel.sixninexiu.lib.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                fragment(home, "FollowVideoFragment", 0).getView().findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(app, () -> cards.getAdapter().getItemCount() > 0);
        assertEquals(1, cards.getAdapter().getItemCount());
        layout(cards);
        String day = java.time.format.DateTimeFormatter.ofPattern("MM月dd日 HH:mm").format(java.time.Instant.ofEpochSecond(1700000600).atZone(java.time.ZoneId.systemDefault()));
        assertTrue(texts(cards.getChildAt(0)).containsAll(List.of("Leo", day)));
    }

    /** The topics' list: each topic with its count of videos. */
    @Test
    public void topicsListTheirVideos() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // the home's first tab plays a video whose views repost every frame: frames don't move the clock
        ShadowChoreographer.setPaused(true);
        Activity home = app.openSubPage("com.ixvavel.sixninexiu.fragment.VideoHomeFragment", new android.os.Bundle());
        tap(app, home, R.id.tv_tt_topic);
        RecyclerView topics = fragment(home, "MvTopicFragment", 0).getView().findViewById(R.id.topic_content);
        waitFor(app, () -> topics.getAdapter().getItemCount() > 0);
        layout(topics);
        assertEquals(3, topics.getAdapter().getItemCount());
        assertTrue(texts(topics).containsAll(List.of("Daily", "Music", "Dance")));
    }

    /**
     * A video's share link: the record screen's "published, share to QQ" answer reaches my videos
     * (the record module is not in this build: its answer is handed to the page as it would come
     * back), the main screen asks the stand-in for the share of Mia's newest video and shares it;
     * the share SDK stand-in has no QQ, so the share reports its failure.
     */
    @Test
    public void publishedVideoIsSharedByItsLink() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity mine = app.openTab(4);
        tap(app, mine, R.id.layout_my_short_video);
        com.ixvavel.sixninexiu.common.util.ShareUtil.videoId = "";
        org.robolectric.Shadows.shadowOf(app.current()).callOnActivityResult(0x11, 0x12,
                new android.content.Intent().putExtra("share_type", com.ixvavel.sixninexiu.common.util.ShareUtil.TYPE_QQ));
        app.advance(Duration.ofSeconds(1));
        waitFor(app, () -> org.robolectric.shadows.ShadowToast.showedToast(" 分享失败啦，请重试"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("正在后台拉起分享"));
        assertEquals("40004", com.ixvavel.sixninexiu.common.util.ShareUtil.videoId);
    }

    /**
     * An MV recorded in a live room (the recorder's panel is opened by nothing in the code, so the
     * test builds it over Leo's live room 20002 on the main screen): the day's recordings are
     * counted, an empty title is refused and asked again, the recording starts, stops and is saved;
     * my videos list it.
     */
    @Test
    public void mvRecordedInALiveRoomIsListedInMyVideos() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        android.widget.FrameLayout panel = new android.widget.FrameLayout(main);
        TextView clock = new TextView(main);
        clock.setId(R.id.tv_mv_endTime);
        com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar progress = new com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar(main);
        progress.setId(R.id.pb_anchor_uplevel_progress);
        TextView button = new TextView(main);
        button.setId(R.id.tv_mv_button);
        android.view.ViewStub countdown = new android.view.ViewStub(main);
        for (View v : new View[]{clock, progress, button, countdown}) {
            panel.addView(v);
        }
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(panel);
        com.ixvavel.sixninexiu.bean.RoomInfo room = new com.ixvavel.sixninexiu.bean.RoomInfo();
        room.setRid(20002);
        com.ixvavel.sixninexiu.fragment.MvRecorder recorder = new com.ixvavel.sixninexiu.fragment.MvRecorder(main, panel, room,
                new com.ixvavel.sixninexiu.common.DialogManager(main, countdown));

        recorder.checkRecordTimes();
        waitFor(app, () -> org.robolectric.shadows.ShadowToast.showedToast("可以进行录制MV"));
        title(app, "  ");
        title(app, "Leo sings");
        waitFor(app, recorder::isPanelVisible);
        button.performClick();
        waitFor(app, () -> recorder.isRecording);
        app.advance(Duration.ofSeconds(3));
        button.performClick();
        waitFor(app, () -> !recorder.isRecording);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(app, () -> standin.StandInServer.get().store.find("videos", "title", "Leo sings") != null);
        assertEquals(10001, standin.StandInServer.get().store.find("videos", "title", "Leo sings").get("uid").getAsInt());

        Activity mine = app.openTab(4);
        tap(app, mine, R.id.layout_my_short_video);
        RecyclerView videos = app.current().findViewById(R.id.recycler_view);
        waitFor(app, () -> videos.getAdapter().getItemCount() > 0);
        layout(videos);
        assertTrue(texts(videos).contains("Leo sings"));
    }

    /** A user's video grid (VideoHallAdapter): an activity entry shows its title, and a tap on it opens its topic. */
    @Test
    public void anActivityEntryShowsItsTitleAndOpensItsTopic() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo activity = new com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo();
        activity.setIsAct(1);
        activity.setActitle("Summer dance");
        activity.setTopicid(7);
        List<Integer> opened = new java.util.ArrayList<>();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(new com.ixvavel.sixninexiu.adapter.VideoHallAdapter(new java.util.ArrayList<>(List.of(activity)),
                new com.ixvavel.sixninexiu.adapter.VideoHallAdapter.OnVideoItemListener() {
                    @Override
                    public void onItemClick(int position, com.ixvavel.sixninexiu.bean.VideoRoomBean.VideoInfo video) {
                        opened.add(-1);
                    }

                    @Override
                    public void onTopicClick(int topicId) {
                        opened.add(topicId);
                    }
                }));
        layout(list);
        assertTrue(texts(list).contains("Summer dance"));
        list.getChildAt(0).performClick();
        assertEquals(List.of(7), opened);
    }

    /** The video player's loading bar (BothLineProgress): a finish listener hears, once, that the bar has filled. */
    @Test
    public void loadingBarTellsItsFinishListener() throws Exception {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.ixvavel.sixninexiu.view.BothLineProgress bar = new com.ixvavel.sixninexiu.view.BothLineProgress(host);
        host.setContentView(bar, new android.view.ViewGroup.LayoutParams(0, 4));
        int[] finished = {0};
        bar.setOnFinishLisenter(() -> finished[0]++);
        bar.startProgress(100, 10);
        for (int i = 0; i < 100 && finished[0] == 0; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // the timer has stopped: no second finish
        Thread.sleep(100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, finished[0]);
        assertTrue(bar.getLayoutParams().width >= host.getResources().getDisplayMetrics().widthPixels);
    }

    /** Writes a title into the recorder's title dialog and confirms it. */
    private static void title(AppStart app, String title) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(app, dialog::isShowing);
        AppStart.find(dialog.getWindow().getDecorView(), EditText.class).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump();
    }

    /** The page of the first of my videos, the live replay. */
    private static Activity replay(AppStart app, RecyclerView list) throws Exception {
        layout(list);
        list.getChildAt(0).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
        return app.current();
    }

    /** Lets the app run (its HTTP answers, delayed reloads) until the condition holds, at most 10 s. */
    static void waitFor(AppStart app, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            app.advance(Duration.ofMillis(500));
        }
        assertTrue("waited 10 s", condition.getAsBoolean());
    }

    private static void tap(AppStart app, Activity a, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }
}
