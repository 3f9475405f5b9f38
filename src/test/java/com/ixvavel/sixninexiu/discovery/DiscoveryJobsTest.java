package com.ixvavel.sixninexiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The discovery (tab 1) and follow (tab 3) jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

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
        ViewPager pager = fragment(main, "DiscoveryParentFragment", 0).getView().findViewById(R.id.moretab_viewPager);
        pager.setCurrentItem(3, false);
        app.pump();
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
