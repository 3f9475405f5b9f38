package com.ixvavel.sixninexiu.discovery;

import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.fragment;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.layout;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The follow tab (tab 3): followed and recommended anchors, the followed anchors live now, and the followed users' dynamics. */
@RunWith(RobolectricTestRunner.class)
public class FollowTabJobsTest {
    private final DiscoveryJobsTest statics = new DiscoveryJobsTest();

    @Before
    public void clockPastEarlierTaps() {
        statics.clockPastEarlierTaps();
    }

    @After
    public void freshAppConfig() throws Exception {
        statics.freshAppConfig();
    }

    /**
     * Mia follows Fay, Pia and Vivi: they show above the recommended anchors and on the live-now
     * page, whose rows enter the room; a recommended anchor's row enters its room, and followed
     * there, she moves to the followed ones.
     */
    @Test
    public void followedAndRecommendedAnchorsEnterRoomsAndAFollowMovesOne() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(3);
        Fragment attention = fragment(main, "AttentionFragment", 0);
        RecyclerView list = attention.getView().findViewById(R.id.rv_expand_view);
        layout(list);
        List<String> names = texts(list);
        assertTrue(names.toString(), names.indexOf("Fay") >= 0 && names.indexOf("Fay") < names.indexOf("猜你喜欢"));
        assertTrue(names.toString(), names.indexOf("Luna") > names.indexOf("猜你喜欢"));
        // her three followed anchors live now are counted on the entry to their page
        assertTrue(names.toString(), names.contains(main.getString(R.string.recommend_anthor_name, "3")));

        // the followed anchors' entry opens the live-now page; a row there enters the room
        tapRow(app, list, R.id.recommend_anthor_name, null, R.id.context_layout, true);
        Activity live = app.current();
        RecyclerView liveList = live.findViewById(R.id.rl_child);
        layout(liveList);
        assertEquals(java.util.Arrays.asList("Fay", "Pia", "Vivi"), texts(liveList)); // not Leo, who is not live
        tapRow(app, liveList, R.id.anchor_name, "Pia", R.id.parent, false);
        assertEquals("20125", room(shadowOf(live).getNextStartedActivity()));
        app.back();

        // a recommended anchor's room, and following her there
        tapRow(app, list, R.id.anchor_name, "Luna", R.id.parent, true);
        Activity room = app.current();
        assertEquals("20101", room(room.getIntent()));
        // the follow button works once the room's socket has entered the room
        View follow = fragment(room, "LiveRoomFragment", 0).getView().findViewById(R.id.live_follow_layout);
        for (int i = 0; i < 50 && !follow.hasOnClickListeners(); i++) {
            app.pump();
        }
        app.advance(Duration.ofSeconds(1));
        tap(app, follow, true);
        app.back();
        pullToRefresh(app, attention.getView().findViewById(R.id.ptrpFrameLayout));
        layout(list);
        names = texts(list);
        assertTrue(names.toString(), names.indexOf("Luna") >= 0 && names.indexOf("Luna") < names.indexOf("猜你喜欢"));
    }

    /** The follow tab's dynamics: Mia's and those of Leo, whom she follows (not Zoe's); a like counts on the dynamic's page. */
    @Test
    public void followedUsersDynamicsAndALike() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(3);
        ViewPager pager = fragment(main, "DynamicSquareFragment2", 0).getView().findViewById(R.id.dynamic_viewPager);
        pager.setCurrentItem(1, false);
        app.pump();
        ListView list = fragment(main, "DynamicFragment", 0).getView().findViewById(R.id.subscribe_list);
        layout(list);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Leo") && texts.contains("Mia") && !texts.contains("Zoe"));
        View leo = dynamicRow(list, "Leo");
        assertEquals("2", ((TextView) leo.findViewById(R.id.love_num)).getText().toString());

        app.advance(Duration.ofSeconds(1));
        tap(app, leo.findViewById(R.id.ll_freshnews_love), true);
        tap(app, leo.findViewById(R.id.tv_dynamic_textAndImage_text), true);
        assertEquals("3", ((TextView) app.current().findViewById(R.id.love_num)).getText().toString());
    }

    /** The row of a dynamics list whose author is shown with this name. */
    static View dynamicRow(ListView list, String author) {
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_anthor_name);
            if (name != null && author.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(author + " not in " + texts(list));
    }

    /** Taps the view childId in the row of the list whose view id shows the text (any text when null). */
    static void tapRow(AppStart app, RecyclerView list, int id, String text, int childId, boolean follow) throws Exception {
        app.advance(Duration.ofSeconds(1));
        layout(list);
        tap(app, row(list, id, text).findViewById(childId), follow);
    }

    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView t = child.findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE && t.getText().length() > 0 && (text == null || text.contentEquals(t.getText()))) {
                return child;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** A tap; follow: the screen it opens is started. */
    static void tap(AppStart app, View v, boolean follow) throws Exception {
        v.performClick();
        if (follow) {
            app.pump();
            app.advance(Duration.ofSeconds(1));
        }
    }

    /** The room a room-entry intent names. */
    static String room(Intent intent) {
        assertNotNull(intent);
        Bundle bundle = intent.getBundleExtra("bundle");
        return bundle.getString("roomId");
    }

    static void pullToRefresh(AppStart app, PtrFrameLayout frame) throws Exception {
        frame.autoRefresh();
        app.pump();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        app.pump();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        app.pump();
    }
}
