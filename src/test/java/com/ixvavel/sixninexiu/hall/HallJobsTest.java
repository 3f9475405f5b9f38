package com.ixvavel.sixninexiu.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the live hall, each from the manifest's launcher through tab 0 of the main
 * screen or the SubPageActivity the app opens: mvn -q test -Dtest=HallJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {

    private static View hallRoot(AppStart app) {
        for (Fragment f : app.visibleFragments()) {
            if ("HallFragment".equals(f.getClass().getSimpleName())) {
                return f.getView();
            }
        }
        throw new AssertionError("tab 0 shows " + app.visibleFragments());
    }

    private static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** The page of that class the user sees, in any fragment manager under fm. */
    private static Fragment shownPage(androidx.fragment.app.FragmentManager fm, String simpleName) {
        for (Fragment f : fm.getFragments()) {
            if (simpleName.equals(f.getClass().getSimpleName()) && f.getView() != null && f.getUserVisibleHint()) {
                return f;
            }
            Fragment inner = f.isAdded() ? shownPage(f.getChildFragmentManager(), simpleName) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static int anchorsIn(List<?> rows) {
        int n = 0;
        for (Object row : rows) {
            n += ((com.ixvavel.sixninexiu.bean.AnchorInfo) row).itemType == 1 ? 1 : 0;
        }
        return n;
    }

    /** Pumps until the list shows rows: the app's HTTP threads may answer after a quiet spell. */
    private static ListView withRows(AppStart app, ListView list) throws Exception {
        for (int i = 0; i < 20 && anchorRows(list.getAdapter()) == 0; i++) {
            Thread.sleep(100);
            app.pump();
        }
        return list;
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int anchorRows(ListAdapter adapter) {
        adapter = unwrap(adapter);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Pulls the list in the frame (the page's or the one given) down to refresh and waits until it has settled. */
    private static void pullToRefresh(AppStart app, View page) throws Exception {
        com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout frame = page instanceof com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout
                ? (com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout) page : page.findViewById(R.id.ptrpFrameLayout);
        frame.autoRefresh();
        app.pump();
        // the frame's scroll runs on the clock, its checker reposting itself until the scroll has
        // ended: the clock moves on at once (not step by step as app.advance would, which never
        // gets past such a checker)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        app.pump();
        app.waitUntil(() -> !frame.isRefreshing());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        app.pump();
    }

    /** The room the last tap on the screen asked to enter, by its extras. */
    private static String enteredRoom(Activity screen) {
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertNotNull(room);
        return String.valueOf(room.getExtras());
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Opens the hall's "all follows" page and returns the nicknames it lists, and its adapter's list. */
    private static List<com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo> allFollows(AppStart app) throws Exception {
        Activity page = app.openSubPage("com.ixvavel.sixninexiu.fragment.AllFollowFragment", new Bundle());
        ListView list = page.findViewById(R.id.subscribe_list);
        com.ixvavel.sixninexiu.adapter.SubscribeAnchorAdapter adapter = (com.ixvavel.sixninexiu.adapter.SubscribeAnchorAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        app.waitUntil(() -> adapter.getAnchors() != null && !adapter.getAnchors().isEmpty());
        return adapter.getAnchors();
    }

    private static List<String> names(List<com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo> anchors) {
        List<String> names = new ArrayList<>();
        for (com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo a : anchors) {
            names.add(a.getNickname());
        }
        return names;
    }

    @Test
    public void hallPagesTheHomeTagsAroundHotAndHotShowsTheStandInsSectionsAndEntersARoom() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        View hall = hallRoot(app);
        ViewPager pager = hall.findViewById(R.id.moretab_viewPager);
        // the stand-in's tags are 附近, 交友, ...: the hall keeps the first two and puts 热门 between
        assertEquals(List.of("附近", "热门", "交友"), pageTitles(pager));
        assertEquals(1, pager.getCurrentItem());

        ExpandableListView hot = hall.findViewById(R.id.expand_listview);
        assertTrue(hot.getExpandableListAdapter().getGroupCount() > 0);
        RecyclerView daily = hall.findViewById(R.id.rclv_daily_anchor);
        assertEquals(4, daily.getAdapter().getItemCount());

        daily.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        daily.layout(0, 0, 1080, daily.getMeasuredHeight());
        daily.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent room = shadowOf(app.current()).getNextStartedActivity();
        assertNotNull(room);
        Bundle roomExtras = room.getExtras();
        assertTrue(String.valueOf(roomExtras), String.valueOf(roomExtras).contains("201"));

        // a refresh with nothing new keeps the sections and their anchors
        int groups = hot.getExpandableListAdapter().getGroupCount();
        int firstSection = hot.getExpandableListAdapter().getChildrenCount(0);
        pullToRefresh(app, (View) hot.getParent());
        assertEquals(groups, hot.getExpandableListAdapter().getGroupCount());
        assertEquals(firstSection, hot.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(4, daily.getAdapter().getItemCount());
    }

    @Test
    public void newAnchorsSectionTitleOpensTheAnchorListFilledToEight() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        ExpandableListView hot = hallRoot(app).findViewById(R.id.expand_listview);
        // the new anchors' section: its list is the section's anchors, topped up from the hot ones
        com.ixvavel.sixninexiu.adapter.HallExpandableAdapter sections =
                (com.ixvavel.sixninexiu.adapter.HallExpandableAdapter) hot.getExpandableListAdapter();
        int group = 0;
        while (sections.getTitleIndex(group) != 2) {
            group++;
        }
        int flat = hot.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        hot.performItemClick(null, flat, sections.getGroupId(group));
        app.pump();
        Activity list = app.current();
        assertEquals(AppStart.SUB_PAGE, list.getClass().getName());
        ListView anchors = list.findViewById(R.id.lv_hotTable);
        // six new anchors topped up to eight, two a row; the first, Fay, enters her room on a tap
        assertEquals(4, anchorRows(anchors.getAdapter()));
        app.advance(java.time.Duration.ofSeconds(1));
        unwrap(anchors.getAdapter()).getView(0, null, anchors).findViewById(R.id.item_left).performClick();
        assertTrue(enteredRoom(list).contains("20115"));
    }

    @Test
    public void searchFindsTheAnchorsWhoseNameHoldsTheKeyword() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        hallRoot(app).findViewById(R.id.iv_hall_search).performClick();
        app.pump();
        Activity search = app.current();
        assertEquals(AppStart.SUB_PAGE, search.getClass().getName());
        // the recommended rooms: the first enters its room on a tap
        View recommended = search.findViewById(R.id.item_one);
        app.waitUntil(() -> ((TextView) recommended.findViewById(R.id.anchor_name)).length() > 0);
        assertEquals("Luna", ((TextView) recommended.findViewById(R.id.anchor_name)).getText().toString());
        app.advance(java.time.Duration.ofSeconds(1));
        recommended.performClick();
        assertTrue(enteredRoom(search).contains("20101"));

        EditText input = search.findViewById(R.id.search_input);
        input.setText("lu");
        search.findViewById(R.id.search_icon_iv).performClick();
        app.pump();
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(2, anchorRows(results.getAdapter()));
        // the keyword goes into the history; cleared input shows it as a tag, whose tap searches it again
        search.findViewById(R.id.input_reset).performClick();
        com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout history = search.findViewById(R.id.history_tag);
        layout(history);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        app.pump();
        assertEquals("lu", input.getText().toString());
        assertEquals(2, anchorRows(results.getAdapter()));
    }

    @Test
    public void watchHistoryShowsFifteenRecordsThenTheRestOnLoadMore() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        hallRoot(app).findViewById(R.id.iv_hall_history).performClick();
        app.pump();
        Activity history = app.current();
        ListView records = withRows(app, history.findViewById(R.id.subscribe_list));
        assertEquals(app.visibleTexts().toString(), 15, anchorRows(records.getAdapter()));
        // a screen tall enough to show the list to its end: the pull-to-refresh frame asks for the next page
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 20000);
        app.pump();
        assertEquals(20, anchorRows(records.getAdapter()));

        // a refresh with nothing new shows the first fifteen again, newest first
        com.ixvavel.sixninexiu.adapter.AnchorListAdapter2 rows = (com.ixvavel.sixninexiu.adapter.AnchorListAdapter2) unwrap(records.getAdapter());
        String newest = rows.getAnchors().get(0).getRid() + "";
        pullToRefresh(app, history.findViewById(android.R.id.content));
        assertEquals(15, anchorRows(records.getAdapter()));
        assertEquals(newest, rows.getAnchors().get(0).getRid() + "");
        // the newest record is a live room: a tap enters it
        app.advance(java.time.Duration.ofSeconds(1));
        rows.getView(0, null, records).findViewById(R.id.context_layout).performClick();
        assertTrue(enteredRoom(history).contains(newest));
    }

    @Test
    public void gameCentreButtonOpensTheGameCentreHost() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        hallRoot(app).findViewById(R.id.iv_hall_game).performClick();
        Intent game = shadowOf(app.current()).getNextStartedActivity();
        assertEquals("com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity", game.getComponent().getClassName());
        assertEquals("GameCenterHostFragment", ((Class<?>) game.getSerializableExtra("CLASSFRAMENT")).getSimpleName());
    }
    @Test
    public void makeFriendsListsTheStandInsAnchorsAndItsHeaderOpensTheAnchorRanks() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        ViewPager pager = hallRoot(app).findViewById(R.id.moretab_viewPager);
        pager.setCurrentItem(2);
        app.pump();
        Fragment friends = null;
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if ("MakeFriendsFragment".equals(child.getClass().getSimpleName())) {
                    friends = child;
                }
            }
        }
        assertNotNull(friends);
        RecyclerView list = friends.getView().findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // an anchor's card enters the room
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        int card = 0;
        while (list.getAdapter().getItemViewType(card) != com.ixvavel.sixninexiu.adapter.MakeFriendsAdapter.TYPE_ANCHOR) {
            card++;
        }
        list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.rl_item).performClick();
        assertTrue(enteredRoom(app.current()).contains("201"));

        // the header opens the anchor ranks, highest score first; a top anchor opens the anchor's page
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_phb).performClick();
        app.pump();
        Activity ranks = app.current();
        assertEquals("com.ixvavel.sixninexiu.activity.anchorlist.AnchorListActivity", ranks.getClass().getName());
        Fragment day = shownPage(((androidx.fragment.app.FragmentActivity) ranks).getSupportFragmentManager(), "AnchorListFragment");
        layout(day.getView().findViewById(R.id.recyclerView));
        TextView top = day.getView().findViewById(R.id.tv_name_num1);
        app.waitUntil(() -> top.length() > 0);
        assertEquals("Luna", top.getText().toString());
        day.getView().findViewById(R.id.ll_num1).performClick();
        Intent anchor = shadowOf(ranks).getNextStartedActivity();
        assertEquals("com.ixvavel.sixninexiu.activity.PersonalInforActivity", anchor.getComponent().getClassName());
        assertTrue(String.valueOf(anchor.getExtras()), String.valueOf(anchor.getExtras()).contains("10101"));

        // quick taps on the month tab, the day tab and the month tab again reload the month page twice;
        // with both answers in (no call of the app's OkHttp client still running) before the screen
        // handles the first, the header still holds the top three by score and the list goes on from
        // rank four
        ViewPager tabs = ranks.findViewById(R.id.viewPager);
        tabs.setCurrentItem(1);
        tabs.setCurrentItem(0);
        tabs.setCurrentItem(1);
        okhttp3.Dispatcher net = com.ixvavel.sixninexiu.common.net.HttpClient.getInstance().newBuilder().build().dispatcher();
        for (int i = 0; i < 500 && net.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        app.pump();
        Fragment month = shownPage(((androidx.fragment.app.FragmentActivity) ranks).getSupportFragmentManager(), "AnchorListFragment2");
        RecyclerView monthRows = month.getView().findViewById(R.id.recyclerView);
        layout(monthRows);
        assertEquals("Luna", ((TextView) month.getView().findViewById(R.id.tv_name_num1)).getText().toString());
        assertEquals("Coco", ((TextView) month.getView().findViewById(R.id.tv_name_num2)).getText().toString());
        assertEquals("Mia", ((TextView) month.getView().findViewById(R.id.tv_name_num3)).getText().toString());
        assertEquals("Yuki", ((TextView) monthRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void choosingACityListsThatProvincesAnchorsOnTheCityPage() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        Activity change = app.openSubPage("com.ixvavel.sixninexiu.fragment.CityChangeFragment", null);
        ListView cities = change.findViewById(R.id.quick_listview_noSwipe);
        View first = cities.getAdapter().getView(0, null, cities);
        first.findViewById(R.id.simple_content).performClick();
        app.pump();
        assertTrue(change.isFinishing());
        // the main screen comes back to the front as on a device: paused while the picker showed, then resumed
        Activity main = app.current();
        android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(main);
        ins.callActivityOnResume(main);
        java.lang.reflect.Method postResume = Activity.class.getDeclaredMethod("onPostResume");
        postResume.setAccessible(true);
        postResume.invoke(main);
        app.pump();

        ViewPager pager = hallRoot(app).findViewById(R.id.moretab_viewPager);
        pager.setCurrentItem(0);
        app.pump();
        Fragment city = shownPage(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager(), "CityHallFragment");
        ListView anchors = city.getView().findViewById(R.id.listview);
        int rows = anchorRows(anchors.getAdapter());
        assertTrue(rows > 0);
        // a refresh with nothing new keeps the province's anchors; a tap on one enters its room
        pullToRefresh(app, city.getView());
        assertEquals(rows, anchorRows(anchors.getAdapter()));
        app.advance(java.time.Duration.ofSeconds(1));
        unwrap(anchors.getAdapter()).getView(0, null, anchors).findViewById(R.id.item_left).performClick();
        assertTrue(enteredRoom(app.current()).contains("201"));
    }

    @Test
    public void aCategoryOpensTheChildHallWhosePageGridsThatChannelsAnchors() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        RecyclerView tags = hallRoot(app).findViewById(R.id.rl_child_item);
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tags.layout(0, 0, 1080, tags.getMeasuredHeight());
        // the tags after the first two: 畅聊 (channel 1) first
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent).performClick();
        app.pump();
        Activity child = app.current();
        assertEquals(AppStart.SUB_PAGE, child.getClass().getName());
        ViewPager pages = child.findViewById(R.id.moretab_viewPager);
        assertEquals("畅聊", String.valueOf(pages.getAdapter().getPageTitle(pages.getCurrentItem())));
        Fragment page = shownPage(((androidx.fragment.app.FragmentActivity) child).getSupportFragmentManager(), "LiveTypePagerFragment");
        assertNotNull(page);
        RecyclerView grid = page.getView().findViewById(R.id.rl_child);
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int i = 0; i < 20 && anchorsIn(rows) == 0; i++) {
            Thread.sleep(100);
            app.pump();
        }
        // the stand-in's channel 1 holds seven anchors; a refresh with nothing new keeps them
        assertEquals(7, anchorsIn(rows));
        pullToRefresh(app, page.getView());
        rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        assertEquals(7, anchorsIn(rows));
        // a tap on the first anchor enters its room
        int first = 0;
        while (((com.ixvavel.sixninexiu.bean.AnchorInfo) rows.get(first)).itemType != 1) {
            first++;
        }
        app.advance(java.time.Duration.ofSeconds(1));
        grid.scrollToPosition(first);
        layout(grid);
        grid.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.parent).performClick();
        assertTrue(enteredRoom(child).contains(((com.ixvavel.sixninexiu.bean.AnchorInfo) rows.get(first)).getRid()));
    }

    @Test
    public void channelListsPageTheChannelsAnchorsTwoARow() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        androidx.fragment.app.FragmentActivity more = (androidx.fragment.app.FragmentActivity)
                app.openSubPage("com.ixvavel.sixninexiu.fragment.ChannelMoreFragment", new Bundle());
        ViewPager pager = more.findViewById(R.id.moretab_viewPager);
        pager.setCurrentItem(3);
        app.pump();
        assertEquals("畅聊", String.valueOf(pager.getAdapter().getPageTitle(3)));
        Fragment page = shownPage(more.getSupportFragmentManager(), "ChannelTypeFragment");
        ListView anchors = withRows(app, page.getView().findViewById(R.id.listview));
        // channel 1's seven anchors, two a row
        assertEquals(4, anchorRows(anchors.getAdapter()));
        // the first anchor, Luna, enters her room on a tap
        app.advance(java.time.Duration.ofSeconds(1));
        unwrap(anchors.getAdapter()).getView(0, null, anchors).findViewById(R.id.item_left).performClick();
        assertTrue(enteredRoom(more).contains("20101"));
    }

    /** A channel's first row binds with a text sub tag whose colour is empty (Luna) or does not parse (the next anchor): each shows on her cell. */
    @Test
    public void aSubTagWhoseColourIsEmptyOrMalformedShowsOnTheChannelsAnchorCell() throws Exception {
        List<com.google.gson.JsonObject> channel = new ArrayList<>();
        for (com.google.gson.JsonElement e : standin.StandInServer.start().store.table("anchors")) {
            if (e.getAsJsonObject().get("tag").getAsInt() == 1) {
                channel.add(e.getAsJsonObject());
            }
        }
        channel.get(0).add("subTag", new com.google.gson.Gson().toJsonTree(java.util.Map.of("name", "校花", "color", "")));
        channel.get(1).add("subTag", new com.google.gson.Gson().toJsonTree(java.util.Map.of("name", "舞神", "color", "pink")));
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            androidx.fragment.app.FragmentActivity more = (androidx.fragment.app.FragmentActivity)
                    app.openSubPage("com.ixvavel.sixninexiu.fragment.ChannelMoreFragment", new Bundle());
            ((ViewPager) more.findViewById(R.id.moretab_viewPager)).setCurrentItem(3);
            app.pump();
            ListView anchors = withRows(app, shownPage(more.getSupportFragmentManager(), "ChannelTypeFragment").getView().findViewById(R.id.listview));
            View row = unwrap(anchors.getAdapter()).getView(0, null, anchors);
            TextView left = row.findViewById(R.id.item_left).findViewById(R.id.tv_school_name);
            TextView right = row.findViewById(R.id.item_right).findViewById(R.id.tv_school_name);
            assertEquals("校花", left.getText().toString());
            assertEquals("舞神", right.getText().toString());
            assertTrue(left.getVisibility() == View.VISIBLE && right.getVisibility() == View.VISIBLE);
        } finally {
            channel.get(0).remove("subTag");
            channel.get(1).remove("subTag");
        }
    }

    @Test
    public void attentionListsTheFollowedLiveAnchorsAboveTheRecommendedAndARowEntersTheRoom() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity attention = app.openSubPage("com.ixvavel.sixninexiu.fragment.AttentionFragment2", new Bundle());
        ExpandableListView list = attention.findViewById(R.id.expand_listview);
        app.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // anchor_mia follows three live anchors; the stand-in's eight recommended ones follow them
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(8, list.getExpandableListAdapter().getChildrenCount(1));
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.context_layout).performClick();
        Intent room = shadowOf(attention).getNextStartedActivity();
        assertTrue(String.valueOf(room.getExtras()), String.valueOf(room.getExtras()).contains("20115"));
    }

    @Test
    public void allFollowsListsHerFollowsAndAFollowToggleOnTheRanksChangesIt() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        List<com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo> follows = allFollows(app);
        // anchor_mia follows Leo (not on air) and three live anchors, in the order she followed them
        assertEquals(List.of("Leo", "Fay", "Pia", "Vivi"), names(follows));
        // the load-more at the list's end finds no further page, and a refresh with nothing new: both keep them
        ListView followList = app.current().findViewById(R.id.subscribe_list);
        followList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        followList.layout(0, 0, 1080, 20000);
        app.pump();
        assertEquals(List.of("Leo", "Fay", "Pia", "Vivi"), names(follows));
        pullToRefresh(app, app.current().findViewById(android.R.id.content));
        assertEquals(List.of("Leo", "Fay", "Pia", "Vivi"), names(follows));
        View fay = ((ListView) app.current().findViewById(R.id.subscribe_list)).getAdapter().getView(2, null, null);
        fay.findViewById(R.id.ll_content).performClick();
        Intent room = shadowOf(app.current()).getNextStartedActivity();
        assertTrue(String.valueOf(room.getExtras()), String.valueOf(room.getExtras()).contains("20115"));

        // the wealth ranks (page 3): Leo second, followed; his toggle unfollows him, a second tap follows him again
        androidx.fragment.app.FragmentActivity ranks = (androidx.fragment.app.FragmentActivity) app.start(new Intent().setClassName(
                org.robolectric.RuntimeEnvironment.getApplication(), "com.ixvavel.sixninexiu.activity.anchorlist.AnchorListActivity"));
        ((ViewPager) ranks.findViewById(R.id.viewPager)).setCurrentItem(2);
        app.pump();
        Fragment wealth = shownPage(ranks.getSupportFragmentManager(), "AnchorListFragment3");
        RecyclerView rows = wealth.getView().findViewById(R.id.recyclerView);
        layout(rows);
        TextView leo = wealth.getView().findViewById(R.id.tv_follow_num2);
        TextView second = wealth.getView().findViewById(R.id.tv_name_num2);
        app.waitUntil(() -> second.length() > 0);
        assertEquals("Leo", second.getText().toString());
        assertTrue(leo.isSelected());
        leo.performClick();
        app.waitUntil(() -> !leo.isSelected());
        assertEquals(List.of("Fay", "Pia", "Vivi"), names(allFollows(app)));

        app.back();
        app.advance(java.time.Duration.ofSeconds(1));
        leo.performClick();
        app.waitUntil(leo::isSelected);
        assertEquals(List.of("Fay", "Pia", "Vivi", "Leo"), names(allFollows(app)));
    }

    @Test
    public void aChannelTagAmongTheFirstTwoGetsAHallPageOfThatChannelsAnchors() throws Exception {
        // the stand-in's home tags with 畅聊 (channel 1) second, where 交友 stands
        com.google.gson.JsonArray tags = standin.StandInServer.start().store.table("hometags");
        com.google.gson.JsonElement friends = tags.set(1, tags.get(2));
        tags.set(2, friends);
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            app.openTab(0);
            ViewPager pager = hallRoot(app).findViewById(R.id.moretab_viewPager);
            assertEquals(List.of("附近", "热门", "畅聊"), pageTitles(pager));
            pager.setCurrentItem(2);
            app.pump();
            Fragment page = shownPage(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager(), "HomePageTypeFragment");
            ListView list = withRows(app, page.getView().findViewById(R.id.listview));
            // channel 1's seven anchors: the first two in the header grid, the other five two a row
            assertEquals(3, anchorRows(list.getAdapter()));
            // above them the list's header shows channel 1's banner (the stand-in's one ad at position 23)
            View header = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, header.findViewById(R.id.ra_layout).getVisibility());
            assertEquals(1, ((com.ixvavel.sixninexiu.view.banner.BGABanner) header.findViewById(R.id.bg_banner)).getItemCount());
            pullToRefresh(app, page.getView());
            assertEquals(3, anchorRows(list.getAdapter()));
            // a refresh asks for the same banner, which stays
            assertEquals(View.VISIBLE, header.findViewById(R.id.ra_layout).getVisibility());
            layout(list);
            RecyclerView featured = list.findViewById(R.id.rclv_daily_anchor);
            layout(featured);
            assertEquals(2, featured.getAdapter().getItemCount());
            featured.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(enteredRoom(app.current()).contains("20101"));
        } finally {
            tags.set(2, tags.set(1, friends));
        }
    }

    /** A row of the stand-in's store table: the test's own input, taken out again by the caller. */
    private static com.google.gson.JsonObject storeRow(String table, Object... keysAndValues) throws Exception {
        com.google.gson.JsonObject row = new com.google.gson.JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.add((String) keysAndValues[i], new com.google.gson.Gson().toJsonTree(keysAndValues[i + 1]));
        }
        standin.StandInServer.start().store.table(table).add(row);
        return row;
    }

    private static void removeRow(String table, com.google.gson.JsonObject row) throws Exception {
        standin.StandInServer.start().store.table(table).remove(row);
    }

    /** Runs what falls due on the main looper within the next span, without following a started activity. */
    private static void runDue(java.time.Duration span) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(span);
        for (int i = 0; i < 5000 && !shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
    }

    private static View mineRoot(AppStart app) {
        for (Fragment f : app.visibleFragments()) {
            if ("PersonalFragment".equals(f.getClass().getSimpleName())) {
                return f.getView();
            }
        }
        throw new AssertionError("tab 4 shows " + app.visibleFragments());
    }

    @Test
    public void hotRemindMarksTheMineTabWithTheDaysTasksAndSignIn() throws Exception {
        // Ann follows an anchor (a task done, its reward not taken), has written no dynamic and no
        // comment (two tasks open) and has not signed in today
        AppStart app = AppStart.launch().as("viewer_ann", "123456");
        Activity main = app.toMain();
        app.pump();
        android.widget.TabHost host = AppStart.find(main.getWindow().getDecorView(), android.widget.TabHost.class);
        View tabDot = host.getTabWidget().getChildAt(4).findViewById(R.id.imageview_tag);
        app.waitUntil(() -> tabDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabDot.getVisibility());
        app.openTab(4);
        View mine = mineRoot(app);
        app.waitUntil(() -> mine.findViewById(R.id.tv_guard_task_remind).getVisibility() == View.VISIBLE);
        // a finished task shows its text (in place of the open tasks' icon), and the sign-in its dot
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_guard_task_remind).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_personal_task_remind).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_personal_sign_remind).getVisibility());
    }

    @Test
    public void aLiveRemindIsSetFromTheFollowList() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity mine = app.openTab(4);
        mineRoot(app).findViewById(R.id.tv_attention).performClick();
        app.pump();
        ListView anchors = app.current().findViewById(R.id.attention_list);
        app.waitUntil(() -> anchors.getAdapter() != null && anchors.getAdapter().getCount() > 0);
        // Mia follows Leo: his row's remind toggle, off until she turns it on
        View leo = anchors.getAdapter().getView(0, null, anchors);
        assertEquals("Leo", ((TextView) leo.findViewById(R.id.anthor_name)).getText().toString());
        com.ixvavel.sixninexiu.view.MyToggleButton remind = leo.findViewById(R.id.live_remind_check);
        assertTrue(!remind.getStatus());
        remind.performClick();
        app.pump();
        app.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("已开启开播提醒"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("已开启开播提醒"));
        remind = anchors.getAdapter().getView(0, null, anchors).findViewById(R.id.live_remind_check);
        assertTrue(remind.getStatus());
        com.google.gson.JsonObject row = standin.StandInServer.get().store.find("live_reminds", "followuid", "10002");
        assertEquals("10001", row.get("uid").getAsString());
    }

    @Test
    public void theStartEntersTheRoomTheAppsChannelPromotes() throws Exception {
        // the app's channel promotes category 2: its live anchor with the most viewers is Coco (20102)
        com.google.gson.JsonObject promotion = storeRow("channel_promotions", "channel", "official", "tag", "2");
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            runDue(java.time.Duration.ofSeconds(2));
            app.pump();
            assertTrue(String.valueOf(app.current().getIntent().getExtras()).contains("roomId=20102"));
        } finally {
            removeRow("channel_promotions", promotion);
            com.ixvavel.sixninexiu.common.util.recommend.StartupRecommender.startupAnchor = null;
        }
    }

    @Test
    public void aLiveNoticeShowsOnceOnTheMainScreen() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        com.google.gson.JsonObject notice = storeRow("live_notices", "title", "周末狂欢夜", "subtitle", "周六晚八点", "content", "全站礼物八折",
                "btname", "去看看", "link", "https://m.standin.example/notice/9", "version", "9", "starttime", now - 60, "endtime", now + 3600);
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            assertEquals("周末狂欢夜", ((TextView) shown.findViewById(R.id.tv_main_tittle)).getText().toString());
            shown.findViewById(R.id.iv_close_bt).performClick();
            app.pump();
            // the next start shows it no more
            app = AppStart.launch();
            app.toMain();
            android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(last == shown || last == null || last.findViewById(R.id.tv_main_tittle) == null || !last.isShowing());
        } finally {
            removeRow("live_notices", notice);
        }
    }

    @Test
    public void aRoomWithATopCardInUseTakesTheSecondDailyPlace() throws Exception {
        // Xixi's room (20133) used a top card a minute ago, for half an hour; Kiki's card of the data set ran out an hour ago
        com.google.gson.JsonObject card = storeRow("use_cards", "rid", "20133", "uid", 10004, "time", System.currentTimeMillis() / 1000 - 60, "minutes", 30);
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            app.openTab(0);
            RecyclerView daily = hallRoot(app).findViewById(R.id.rclv_daily_anchor);
            assertEquals(4, daily.getAdapter().getItemCount());
            layout(daily);
            daily.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(enteredRoom(app.current()).contains("20133"));
        } finally {
            removeRow("use_cards", card);
        }
    }

    @Test
    public void theAnchorListPagesTheLiveAnchorsByViewers() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity page = app.openSubPage("com.ixvavel.sixninexiu.fragment.AnchorListFragment", new Bundle());
        ListView list = page.findViewById(R.id.listview);
        app.waitUntil(() -> anchorRows(list.getAdapter()) > 0);
        // fifteen of the forty live anchors, the most watched (Luna) first; the list's end asks for the next page
        assertEquals(15, anchorRows(list.getAdapter()));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        app.pump();
        app.waitUntil(() -> anchorRows(list.getAdapter()) > 15);
        assertEquals(30, anchorRows(list.getAdapter()));
        app.advance(java.time.Duration.ofSeconds(1));
        list.performItemClick(null, 0, 0);
        assertTrue(enteredRoom(page).contains("20101"));
    }

    /** The shown dialog that holds the guide's gift bag, or null. */
    private static android.app.Dialog giftBag() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.iv_gift) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void theHomeGuideShowsTheChannelsGameReportsAndHandsOutItsGift() throws Exception {
        // a device the channel guide reached (its guide flags set), and Ann, whom the home gift is shown to
        android.content.SharedPreferences flags = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("nslive", 0);
        flags.edit().putBoolean("showGuideTag", true).putBoolean("SP_SHOW_GUIDE_OVER_TAG", true).remove("-HOME_PAGE").commit();
        // the guide's report reads the flags through a store its class opens once per process: opened anew, as a new process has it
        java.lang.reflect.Field liveStore = com.ixvavel.sixninexiu.common.util.HomeTagManager.class.getDeclaredField("liveStore");
        liveStore.setAccessible(true);
        liveStore.set(null, new com.ixvavel.sixninexiu.common.util.PreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication(), "nslive"));
        com.google.gson.JsonObject ann = standin.StandInServer.start().store.user(10005);
        ann.addProperty("show_gift_ident", 1);
        try {
            AppStart app = AppStart.launch().as("viewer_ann", "123456");
            Activity main = app.toMain();
            // the gift bag, under the day's teens-mode notice that toMain closed after it came
            app.waitUntil(() -> giftBag() != null);
            android.app.Dialog bag = giftBag();
            assertTrue(bag.isShowing());
            // its close word above the picture, then the draw and game words on their buttons
            app.advance(java.time.Duration.ofSeconds(1));
            com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, bag.getWindow().getDecorView(), "关闭", "去抽奖", "玩游戏");
            // the game: the step is reported, and the game's dialog opens the channel's game page
            app.advance(java.time.Duration.ofSeconds(1));
            bag.findViewById(R.id.iv_gift).performClick();
            app.pump();
            app.waitUntil(() -> standin.StandInServer.get().store.find("guide_reports", "uid", "10005") != null);
            assertEquals(5, standin.StandInServer.get().store.find("guide_reports", "uid", "10005").get("type").getAsInt());
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_bg).performClick();
            Intent game = shadowOf(main).getNextStartedActivity();
            assertEquals("https://h5games.standin.example/act/wheel.html", game.getStringExtra("gameUrl"));

            // the home gift button, shown again, opens the gift bag; its draw hands out the channel's gift into Ann's bag
            View gift = main.findViewById(R.id.cl_gift);
            assertEquals(View.VISIBLE, gift.getVisibility());
            gift.performClick();
            android.app.Dialog drawBag = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            app.pump();
            com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, drawBag.getWindow().getDecorView(), "关闭", "领取礼包");
            drawBag.findViewById(R.id.iv_draw).performClick();
            app.pump();
            app.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != drawBag);
            // the collected gift's dialog: its confirm word above its close word
            com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的", "关闭");
            app.waitUntil(() -> "领取成功，礼物已放入背包".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals("领取成功，礼物已放入背包", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            int bagged = 0;
            for (com.google.gson.JsonElement e : standin.StandInServer.get().store.table("user_gifts")) {
                com.google.gson.JsonObject g = e.getAsJsonObject();
                bagged += g.get("uid").getAsLong() == 10005 && g.get("gid").getAsInt() == 103 ? g.get("num").getAsInt() : 0;
            }
            assertEquals(5, bagged);
        } finally {
            ann.remove("show_gift_ident");
            flags.edit().clear().commit();
        }
    }
}

