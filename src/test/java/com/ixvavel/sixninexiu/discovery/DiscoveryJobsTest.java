package com.ixvavel.sixninexiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.util.PreferenceHelper;
import com.ixvavel.sixninexiu.room.RoomJobsTest;
import com.ixvavel.sixninexiu.start.AppStart;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The discovery (tab 1) and follow (tab 3) jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

    private static int runs;

    /** The app's tap throttles keep the last tap's clock time across tests; each test's clock starts an hour past the one before. */
    @Before
    public void clockPastEarlierTaps() {
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
    }

    /** AppConfig's singleton keeps the first test's preferences (privacy agreed ...); they are emptied as a new install has them. */
    @After
    public void freshAppConfig() throws Exception {
        Field helper = AppConfig.class.getDeclaredField("prefs");
        helper.setAccessible(true);
        Field prefs = PreferenceHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(helper.get(AppConfig.getInstance()))).edit().clear().commit();
    }

    /** Tab 1 opens on the dynamics square: the stand-in's dynamics show; a like counts; a comment shows in the count. */
    @Test
    public void dynamicsFeedLikeAndComment() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        Fragment square = fragment(main, "DynamicSquareFragment", 0);
        assertNotNull(square);
        RecyclerView list = square.getView().findViewById(R.id.recycler_view);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("Zoe", ((TextView) row.findViewById(R.id.tv_anthor_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.love_num)).getText().toString());

        row.findViewById(R.id.ll_freshnews_love).performClick();
        app.pump();
        ((OnRefreshLoadMoreListener) square).onRefresh(null);
        app.pump();
        layout(list);
        row = list.getChildAt(0);
        assertEquals("4", ((TextView) row.findViewById(R.id.love_num)).getText().toString());

        // the comment popup refuses an empty comment, sends a written one
        row.findViewById(R.id.ll_freshnews_comment).performClick();
        app.pump();
        View popup = lastWindow();
        popup.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("请输入评论~", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.et_chat_input)).setText("See you at eight");
        popup.findViewById(R.id.tv_chat_send).performClick();
        app.pump();
        ((OnRefreshLoadMoreListener) square).onRefresh(null);
        app.pump();
        layout(list);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.comment_num)).getText().toString());
    }

    /** Tab 1's rank page lists the stand-in's anchors by score; following one there lists it on tab 3 before the recommended ones. */
    @Test
    public void rankFollowShowsOnFollowTab() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        discoveryPage(app, main, 3);
        Fragment rank = fragment(main, "RankListFragment", 0);
        RecyclerView list = rank.getView().findViewById(R.id.recycler_view);
        layout(list);
        View row = list.getChildAt(1);
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_rank_num)).getText().toString());
        String anchor = ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString();
        row.findViewById(R.id.tv_subscribe).performClick();
        app.pump();

        main = app.openTab(3);
        Fragment attention = fragment(main, "AttentionFragment", 0);
        RecyclerView follows = attention.getView().findViewById(R.id.rv_expand_view);
        layout(follows);
        List<String> texts = texts(follows);
        System.out.println("texts: " + texts);
        assertTrue(texts.indexOf(anchor) >= 0 && texts.indexOf(anchor) < texts.indexOf("猜你喜欢"));
    }

    /** Discovery's activities page lists the stand-in's activities; its family hall lists the families, and a user without one applies to join from the family's page. */
    @Test
    public void familyHallAndJoin() throws Exception {
        AppStart app = AppStart.launch().as("viewer_ann", "123456");
        app.toMain();
        Activity main = app.openTab(1);
        ViewPager childPager = discoveryChild(app, main, 2);
        RecyclerView activities = fragment(main, "ActivitiesFragment", 0).getView().findViewById(R.id.recycler_view);
        layout(activities);
        System.out.println("activities: " + texts(activities));
        assertTrue(texts(activities).contains("Singing contest"));
        childPager.setCurrentItem(1, false);
        app.pump();
        RecyclerView list = fragment(main, "FamilyHallFragment", 0).getView().findViewById(R.id.recycler_view);
        layout(list);
        System.out.println("texts: " + texts(list));
        assertTrue(texts(list).contains("Starlight"));
        list.getChildAt(1).performClick();
        app.advance(Duration.ofSeconds(1));
        Activity detail = app.current();
        assertTrue(app.visibleTexts().contains("Weekly party on Friday"));
        AppStart.click(detail, R.id.fl_join);
        app.pump();
        assertEquals("申请成功，审核中...", ShadowToast.getTextOfLatestToast());

        // the family's page, opened again, reads the application from the stand-in
        app.back();
        app.advance(Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        app.advance(Duration.ofSeconds(1));
        TextView join = app.current().findViewById(R.id.tv_is_family);
        assertEquals(main.getString(R.string.family_exit_apply), join.getText().toString());
    }

    /** Discovery's newcomers page lists the stand-in's new anchors after its banner; a pull to refresh keeps them; a tap enters the anchor's room. */
    @Test
    public void newcomersListRefreshAndEnterRoom() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        discoveryPage(app, main, 0);
        Fragment newcomers = fragment(main, "AnchorListFragment2", 0);
        RecyclerView list = newcomers.getView().findViewById(R.id.recycler_view);
        layout(list);
        assertEquals("Lily", texts(list.getChildAt(1)).get(1));

        // a pull to refresh reloads the list from the stand-in (a new list): the same six anchors
        com.ixvavel.sixninexiu.adapter.DiscoveryAdapter adapter = (com.ixvavel.sixninexiu.adapter.DiscoveryAdapter) list.getAdapter();
        List<?> before = adapter.getItems();
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) newcomers.getView().findViewById(R.id.refresh_layout)).autoRefresh();
        app.waitUntil(() -> adapter.getItems() != before);
        layout(list);
        assertTrue(adapter.getItems() != before);
        assertEquals(List.of("2700", "Lily", "2340", "Cici"), texts(list).subList(0, 4));
        assertEquals(7, list.getAdapter().getItemCount());

        list.getChildAt(2).performClick();
        android.content.Intent room = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(room.getExtras()).contains("20112"));
    }

    /** A newcomer's text sub tag whose colour does not parse still shows on her cell, as the list binds her. */
    @Test
    public void aNewcomersSubTagWhoseColourDoesNotParseShowsOnHerCell() throws Exception {
        JsonObject lily = StandInServer.start().store.find("anchors", "uid", "10106");
        lily.add("subTag", new com.google.gson.Gson().toJsonTree(java.util.Map.of("name", "校花", "color", "pink")));
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            Activity main = app.openTab(1);
            discoveryPage(app, main, 0);
            RecyclerView list = fragment(main, "AnchorListFragment2", 0).getView().findViewById(R.id.recycler_view);
            layout(list);
            assertEquals(List.of("2700", "Lily", "校花"), texts(list.getChildAt(1)));
        } finally {
            lily.remove("subTag");
        }
    }

    /** Discovery's game page (a fourth child page, as the stand-in lists games) shows the stand-in's games; a web game opens its page, a named one enters a game anchor's room. */
    @Test
    public void gamePageOpensGames() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        ViewPager childPager = discoveryChild(app, main, 3);
        assertEquals(4, childPager.getAdapter().getCount());
        RecyclerView list = fragment(main, "DiscoveryGameFragment", 0).getView().findViewById(R.id.recycler_view);
        layout(list);
        assertEquals(List.of("游戏中心", "星球大作战", "幸运转盘", "欢乐斗地主", "阅读", "十二生肖", "爱神之箭", "砸金蛋"), texts(list));

        app.advance(Duration.ofSeconds(1));
        list.getChildAt(3).performClick();
        android.content.Intent web = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("https://h5games.standin.example/act/wheel.html", web.getStringExtra("url"));

        app.advance(Duration.ofSeconds(1));
        list.getChildAt(8).performClick();
        android.content.Intent room = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(room.getExtras().toString().matches("(?s).*roomId=201(04|10|16|22|28|34|40).*"));
    }

    /** The family hall's rank button opens the family ranks: the stand-in's families by their value, highest first. */
    @Test
    public void familyRanksFromTheHall() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        discoveryChild(app, main, 1);
        RecyclerView hall = fragment(main, "FamilyHallFragment", 0).getView().findViewById(R.id.recycler_view);
        layout(hall);
        app.advance(Duration.ofSeconds(1));
        hall.getChildAt(0).findViewById(R.id.iv_right).performClick();
        app.pump();
        Activity ranks = app.current();
        assertTrue(app.visibleTexts().containsAll(List.of("家族消费榜", "优秀主播榜", "富豪成员榜")));
        RecyclerView rows = fragment(ranks, "FamilyRankFragment", 0).getView().findViewById(R.id.recycler_view);
        app.waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        layout(rows);
        assertEquals(List.of("Star", "Starlight", "2", "族长：Mia", "/3", "Owl", "Night Owls", "1", "族长：Zoe", "/1"), texts(rows));
    }

    /**
     * The ranks by period and board, from the gifts the stand-in holds with their time: the star
     * board's day, week, month and total differ; the rich, PK and charm boards rank by their own
     * value; a star row's wins are the anchor's PK wins, its contribution the gifts received.
     */
    @Test
    public void ranksByPeriodAndBoard() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(1);
        discoveryPage(app, main, 3);
        Fragment ranking = fragment(main, "DiscoveryRankingFragment", 0);
        Fragment star = fragment(main, "RankListFragment", 0);
        assertEquals("Luna", topOf(app, star));
        RecyclerView rows = star.getView().findViewById(R.id.recycler_view);
        layout(rows);
        View fourth = rows.getChildAt(1);
        assertEquals(List.of("4", "Nina", "贡献值：1000", "胜利：0场"), List.of(text(fourth, R.id.tv_rank_num), text(fourth, R.id.tv_nickname),
                text(fourth, R.id.tv_gxz_item), text(fourth, R.id.tv_win_item)));
        assertEquals("Coco", topOf(app, period(app, main, star, R.id.rank_week)));
        assertEquals("Luna", topOf(app, period(app, main, star, R.id.ll_month)));
        assertEquals("Leo", topOf(app, period(app, main, star, R.id.rank_sumup)));

        // the boards: the rich by the gifts they sent today, the PK anchors by this week's wins, the charm by gifts received this month
        Fragment rich = board(app, ranking, main, 1);
        assertEquals("Tom", topOf(app, period(app, main, rich, R.id.ll_day)));
        Fragment pk = board(app, ranking, main, 2);
        assertEquals("Mia", topOf(app, period(app, main, pk, R.id.rank_week1)));
        View pkTop = ((RecyclerView) pk.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        assertTrue(texts(pkTop).contains("胜利：5场"));
        assertEquals("Leo", topOf(app, period(app, main, pk, R.id.rank_week2)));
        Fragment charm = board(app, ranking, main, 3);
        assertEquals("Lily", topOf(app, period(app, main, charm, R.id.ll_month)));
        View charmTop = ((RecyclerView) charm.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        assertTrue(texts(charmTop).contains("魅力值：500"));
    }

    /** A tap on a live anchor's row of the star board's day list enters her room: its header shows her name. */
    @Test
    public void aLiveAnchorsRankRowEntersHerRoom() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        View lily = starRow(app, 2);
        assertEquals("Lily", text(lily, R.id.tv_nickname));
        lily.findViewById(R.id.rl_totle).performClick();
        app.waitUntil(() -> "Lily".equals(text(app.current(), R.id.live_anchor_name)));
        assertEquals("Lily", text(app.current(), R.id.live_anchor_name));
    }

    /** A tap on an offline hall anchor's row opens her page with her name and fans and no live record; following her there is stored and shows when the page is read again. */
    @Test
    public void anOfflineAnchorsRankRowOpensHerPageWhereSheIsFollowed() throws Exception {
        standin.Store store = StandInServer.start().store;
        JsonObject lily = store.find("anchors", "uid", "10106");
        lily.addProperty("status", 0);
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            View row = starRow(app, 2);
            row.findViewById(R.id.rl_totle).performClick();
            app.waitUntil(() -> "Lily".equals(text(app.current(), R.id.tv_name)));
            assertEquals("Lily", text(app.current(), R.id.tv_name));
            int fans = store.followCount(10106, true);
            assertEquals(String.valueOf(fans), text(app.current(), R.id.tv_fans));
            // no live record on the page of an anchor who is not live
            assertEquals(View.GONE, app.current().findViewById(R.id.fl_record).getVisibility());

            app.current().findViewById(R.id.fl_attention).performClick();
            app.waitUntil(() -> store.isFollowing(10001, 10106));
            assertTrue(store.isFollowing(10001, 10106));
            app.back();
            app.advance(Duration.ofSeconds(1));
            row.findViewById(R.id.rl_totle).performClick();
            app.waitUntil(() -> String.valueOf(fans + 1).equals(text(app.current(), R.id.tv_fans)));
            assertEquals(String.valueOf(fans + 1), text(app.current(), R.id.tv_fans));
            assertEquals(View.GONE, app.current().findViewById(R.id.fl_attention).getVisibility());
        } finally {
            lily.addProperty("status", 1);
            store.setFollowing(10001, 10106, false);
        }
    }

    /** A room's activity banner tapped opens that banner as its own open type says: 0 hands it to the room, else its page. */
    @Test
    public void aTappedActivityBannerOpensItself() throws Exception {
        AppStart app = AppStart.launch();
        Activity main = app.toMain();
        List<com.ixvavel.sixninexiu.bean.ActivityInformation> banners = new ArrayList<>();
        for (int open : new int[]{1, 0, 1}) {
            com.ixvavel.sixninexiu.bean.ActivityInformation banner = new com.ixvavel.sixninexiu.bean.ActivityInformation();
            banner.setOpenType(open);
            banner.setPosterurl("https://act.standin.example/" + banners.size());
            banners.add(banner);
        }
        com.ixvavel.sixninexiu.bean.RoomInfo room = new com.ixvavel.sixninexiu.bean.RoomInfo();
        room.setActivity(banners);
        List<Object> handed = new ArrayList<>();
        com.ixvavel.sixninexiu.adapter.ActivityPagerAdapter adapter = new com.ixvavel.sixninexiu.adapter.ActivityPagerAdapter(banners, main, room, handed::add);
        android.widget.FrameLayout pager = new android.widget.FrameLayout(main);
        app.advance(Duration.ofSeconds(1));
        ((View) adapter.instantiateItem(pager, 1)).performClick();
        assertEquals(List.of(banners.get(1)), handed);
        app.advance(Duration.ofSeconds(1));
        ((View) adapter.instantiateItem(pager, 2)).performClick();
        assertEquals("https://act.standin.example/2", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** A tap (down, then up where it went down) on a button inside a discovery scroll pager clicks the button. */
    @Test
    public void aTapInsideADiscoveryScrollPagerClicksTheButton() {
        Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.ixvavel.sixninexiu.view.DiscoveryScrollViewPager pager = new com.ixvavel.sixninexiu.view.DiscoveryScrollViewPager(a);
        android.widget.Button button = new android.widget.Button(a);
        List<View> clicked = new ArrayList<>();
        button.setOnClickListener(clicked::add);
        pager.addView(button);
        a.setContentView(pager);
        layout(pager);
        button.layout(0, 0, 720, 400);
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(button), clicked);
    }

    /** The star board's day list row at i (0 is the top three), laid out. */
    private static View starRow(AppStart app, int i) throws Exception {
        Activity main = app.openTab(1);
        discoveryPage(app, main, 3);
        RecyclerView rows = fragment(main, "RankListFragment", 0).getView().findViewById(R.id.recycler_view);
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > i);
        layout(rows);
        return rows.getChildAt(i);
    }

    /** The text of the view with this id on the screen, "" while it has none. */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** A gift sent in a room counts in the star board's day, week and month; stored 40 days earlier, in its total alone. */
    @Test
    public void aGiftSentInARoomCountsInThePeriodsItFallsIn() throws Exception {
        AppStart app = AppStart.launch();
        RoomJobsTest.sendGift(app, RoomJobsTest.enterAnchorRoom(app, "20003"), 102);
        app.back();
        Activity main = app.openTab(1);
        discoveryPage(app, main, 3);
        Fragment star = fragment(main, "RankListFragment", 0);
        assertEquals(List.of(true, true, true, true), inPeriods(app, main, star, "Zoe"));
        JsonArray gifts = StandInServer.get().store.table("room_gifts");
        JsonObject sent = gifts.get(gifts.size() - 1).getAsJsonObject();
        sent.addProperty("time", sent.get("time").getAsLong() - 40 * 86400);
        ((OnRefreshListener) star).onRefresh(null);
        app.pump();
        assertEquals(List.of(false, false, false, true), inPeriods(app, main, star, "Zoe"));
    }

    /** Whether a board's rows name the user in the day, week, month and total. */
    private static List<Boolean> inPeriods(AppStart app, Activity main, Fragment board, String name) throws Exception {
        List<Boolean> in = new ArrayList<>();
        for (int id : new int[]{R.id.ll_day, R.id.rank_week, R.id.ll_month, R.id.rank_sumup}) {
            topOf(app, period(app, main, board, id));
            in.add(texts(board.getView().findViewById(R.id.recycler_view)).contains(name));
        }
        return in;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first of a board's top three, once its rows show. */
    private static String topOf(AppStart app, Fragment board) throws Exception {
        RecyclerView rows = board.getView().findViewById(R.id.recycler_view);
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layout(rows);
        return text(rows.getChildAt(0), R.id.tv_rank_one_name);
    }

    /** Chooses a period in the rank button's popup; the board shows it. */
    private static Fragment period(AppStart app, Activity main, Fragment board, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        main.findViewById(R.id.tv_rank_top_btn).performClick();
        app.pump();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        app.pump();
        return board;
    }

    /** Shows the board of the label at pos (0 star, 1 rich, 2 PK, 3 charm). */
    private static Fragment board(AppStart app, Fragment ranking, Activity main, int pos) throws Exception {
        RecyclerView labels = ranking.getView().findViewById(R.id.recycler_view);
        layout(labels);
        app.advance(Duration.ofSeconds(1));
        labels.getChildAt(pos).performClick();
        app.pump();
        Fragment board = fragment(main, "RankListFragment", pos);
        app.waitUntil(() -> ((RecyclerView) board.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return board;
    }

    /** Shows tab 1's page: 0 discovery, 2 short video, 3 ranks. */
    static void discoveryPage(AppStart app, Activity main, int page) throws Exception {
        ViewPager pager = fragment(main, "DiscoveryParentFragment", 0).getView().findViewById(R.id.moretab_viewPager);
        pager.setCurrentItem(page, false);
        app.pump();
    }

    /** Shows discovery's child page: 0 newcomers, 1 family hall, 2 activities, 3 games. */
    static ViewPager discoveryChild(AppStart app, Activity main, int child) throws Exception {
        discoveryPage(app, main, 0);
        ViewPager childPager = fragment(main, "DiscoveryFragment", 0).getView().findViewById(R.id.vp_discovery_child);
        childPager.setCurrentItem(child, false);
        app.pump();
        return childPager;
    }

    /** The root view of the window added last (a popup's). */
    @SuppressWarnings("unchecked")
    static View lastWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        return roots.get(roots.size() - 1);
    }

    static Fragment fragment(Activity a, String simpleName, int nth) {
        List<Fragment> found = new ArrayList<>();
        collect(((FragmentActivity) a).getSupportFragmentManager().getFragments(), simpleName, found);
        return found.size() > nth ? found.get(nth) : null;
    }

    private static void collect(List<Fragment> fragments, String simpleName, List<Fragment> found) {
        for (Fragment f : fragments) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                found.add(f);
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), simpleName, found);
            }
        }
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
