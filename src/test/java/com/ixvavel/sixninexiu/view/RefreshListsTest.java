package com.ixvavel.sixninexiu.view;

import static com.ixvavel.sixninexiu.view.MineViewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** From the app's start: the lists that stand inside a pull-to-refresh frame get the frame's height and show the stand-in's rows. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListsTest {

    @Test
    public void hallChannelListsShowInsideTheirFrames() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        // The fourth tab is selected, and the pump lets the pager create and attach that tab's
        // fragment before it is searched for.
        FragmentActivity more = (FragmentActivity) app.openSubPage("com.ixvavel.sixninexiu.fragment.ChannelMoreFragment", new Bundle());
        ((ViewPager) more.findViewById(R.id.moretab_viewPager)).setCurrentItem(3);
        app.pump();
        // shown skips pages a pager keeps alive off screen, so this frame belongs to the selected
        // channel tab and not to a neighbour.
        View channel = shown(more, "ChannelTypeFragment").getView().findViewById(R.id.ptrpFrameLayout);
        assertTrue(rowShows(app, channel, R.id.listview, "Luna"));

        // a channel's grid: the ads row above takes the banner's height, the anchors show below it
        Bundle chat = new Bundle();
        chat.putString("channelType", "1");
        View grid = app.openSubPage("com.ixvavel.sixninexiu.fragment.LiveTypePagerFragment", chat).findViewById(R.id.ptrpFrameLayout);
        assertTrue(rowShows(app, grid, R.id.rl_child, "Luna"));
        ViewGroup anchors = grid.findViewById(R.id.rl_child);
        // The ads row must be under half the list's height, for example under 800 px of a 1600 px
        // list, and more than two children means anchors stand below it.
        assertTrue(anchors.getChildAt(0).getHeight() < anchors.getHeight() / 2);
        assertTrue(anchors.getChildCount() > 2);
    }

    @Test
    public void profileFamilyAndVoiceListsShowInsideTheirFrames() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity profile = tap(app, app.current().findViewById(R.id.head_img));
        ViewPager tabs = profile.findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        app.pump();
        // Tab 1 of the profile pager holds the dynamics list.
        View dynamics = shown((FragmentActivity) profile, "DynamicListFragment").getView().findViewById(R.id.refresh_layout);
        assertTrue(rowShows(app, dynamics, R.id.recycler_view, "Live tonight at eight, see you there!"));
        tabs.setCurrentItem(2);
        app.pump();
        View videos = shown((FragmentActivity) profile, "PersonalVideoFragment").getView().findViewById(R.id.refresh_layout);
        assertTrue(rowShows(app, videos, R.id.recycler_view, "Mia"));

        // a family's page: its members' heads inside the refresh frame
        FamilyHallInfo starlight = new FamilyHallInfo();
        starlight.setFid("501");
        Bundle family = new Bundle();
        family.putSerializable("familyHallInfo", starlight);
        View details = app.openSubPage("com.ixvavel.sixninexiu.fragment.FamilyDetailFragment", family).findViewById(R.id.refresh_layout);
        ViewGroup members = details.findViewById(R.id.rv_member);
        // The members arrive asynchronously. The loop waits up to 30 rounds of 100 ms, pumping and
        // re-laying out each time, and stops once a member view exists.
        for (int i = 0; i < 30 && members.getChildCount() == 0; i++) {
            Thread.sleep(100);
            app.pump();
            laidOut(details);
        }
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(members.getHeight() > 0 && members.getChildCount() > 0);

        // the voice rooms a host may start
        Bundle voice = new Bundle();
        voice.putInt("playLiveType", 1);
        View rooms = app.openSubPage("com.ixvavel.sixninexiu.fragment.MBVoiceLiveStartFragment", voice).findViewById(R.id.ptrpFrameLayout);
        assertTrue(rowShows(app, rooms, R.id.rl_child, "Olive"));
    }

    /** Lays the frame out at a phone's size until a row of its list shows the word. */
    private static boolean rowShows(AppStart app, View frame, int listId, String word) throws Exception {
        // Up to 30 rounds of 100 ms, about three seconds, are allowed. A missing list or a zero
        // height fails at once rather than being retried, because layout has just run.
        for (int i = 0; i < 30; i++) {
            laidOut(frame);
            ViewGroup list = frame.findViewById(listId);
            assertNotNull("the list stands outside its frame", list);
            assertTrue(list.getHeight() > 0);
            for (int row = 0; row < list.getChildCount(); row++) {
                if (texts(list.getChildAt(row)).contains(word)) {
                    return true;
                }
            }
            Thread.sleep(100);
            app.pump();
        }
        throw new AssertionError("no row shows " + word + " in " + frame);
    }

    private static void laidOut(View frame) {
        // Exact specs give the frame a phone-sized 1080x1600 whatever its content asks for, so a
        // list that only wraps its content still has to fill it.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 1600);
    }

    private static Fragment shown(FragmentActivity a, String simpleName) {
        // The list is a copy. Appending each fragment's children while walking by index searches
        // nested fragments breadth-first, and each fragment is checked for visibility and the
        // user-visible hint.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f.getClass().getSimpleName().equals(simpleName) && f.isVisible() && f.getUserVisibleHint()) {
                return f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError(simpleName + " not shown");
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            // Empty TextViews add nothing. A view that is not VISIBLE is skipped together with all
            // its descendants, so hidden rows never match.
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
