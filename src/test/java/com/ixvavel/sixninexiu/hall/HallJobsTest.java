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
 * The jobs of the live hall (issue 5), each from the manifest's launcher through tab 0 of the main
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

    private static int anchorRows(ListAdapter adapter) {
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Pumps until the condition holds: the app's HTTP threads may answer after a quiet spell. */
    private static void await(AppStart app, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            app.pump();
        }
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
        await(app, () -> adapter.getAnchors() != null && !adapter.getAnchors().isEmpty());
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
        // six new anchors topped up to eight, two a row
        assertEquals(4, anchorRows(anchors.getAdapter()));
    }

    @Test
    public void aRefreshWithNothingNewKeepsTheHotList() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(0);
        View hall = hallRoot(app);
        ExpandableListView hot = hall.findViewById(R.id.expand_listview);
        int before = hot.getExpandableListAdapter().getGroupCount();
        com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout frame =
                (com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout) hot.getParent();
        frame.autoRefresh();
        app.pump();
        assertEquals(before, hot.getExpandableListAdapter().getGroupCount());
        assertTrue(hot.getExpandableListAdapter().getChildrenCount(0) > 0);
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
        ((EditText) search.findViewById(R.id.search_input)).setText("lu");
        search.findViewById(R.id.search_icon_iv).performClick();
        app.pump();
        ListView results = search.findViewById(R.id.search_list);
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
    public void makeFriendsPageListsTheStandInsAnchors() throws Exception {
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
        ListView anchors = null;
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if ("CityHallFragment".equals(child.getClass().getSimpleName())) {
                    anchors = child.getView().findViewById(R.id.listview);
                }
            }
        }
        assertNotNull(anchors);
        assertTrue(anchorRows(anchors.getAdapter()) > 0);
    }

    @Test
    public void anchorRanksPutTheHighestScoreFirst() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.start(new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.ixvavel.sixninexiu.activity.anchorlist.AnchorListActivity"));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Luna"));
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
        // the stand-in's channel 1 holds seven anchors
        assertEquals(7, anchorsIn(rows));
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
    }

    @Test
    public void attentionListsTheFollowedLiveAnchorsAboveTheRecommendedAndARowEntersTheRoom() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity attention = app.openSubPage("com.ixvavel.sixninexiu.fragment.AttentionFragment2", new Bundle());
        ExpandableListView list = attention.findViewById(R.id.expand_listview);
        await(app, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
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
        assertEquals("Leo", ((TextView) wealth.getView().findViewById(R.id.tv_name_num2)).getText().toString());
        assertTrue(leo.isSelected());
        leo.performClick();
        await(app, () -> !leo.isSelected());
        assertEquals(List.of("Fay", "Pia", "Vivi"), names(allFollows(app)));

        app.back();
        app.advance(java.time.Duration.ofSeconds(1));
        leo.performClick();
        await(app, leo::isSelected);
        assertEquals(List.of("Fay", "Pia", "Vivi", "Leo"), names(allFollows(app)));
    }
}
