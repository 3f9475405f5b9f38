package com.ixvavel.sixninexiu.discovery;

import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.fragment;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.layout;
import static com.ixvavel.sixninexiu.discovery.DiscoveryJobsTest.texts;
import static com.ixvavel.sixninexiu.discovery.ShortVideoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dynamics jobs of tab 1 beyond the feed: a dynamic's page, and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    @Test
    public void detailPraiseCommentDelete() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Activity main = app.openTab(3);
        ViewPager pager = fragment(main, "DynamicSquareFragment2", 0).getView().findViewById(R.id.dynamic_viewPager);
        pager.setCurrentItem(1, false);
        app.pump();
        ListView mine = fragment(main, "DynamicFragment", 0).getView().findViewById(R.id.subscribe_list);
        layout(mine);
        openFirst(app, mine);
        Activity detail = app.current();
        assertTrue(app.visibleTexts().contains("Live tonight at eight, see you there!"));
        TextView loves = detail.findViewById(R.id.love_num);
        assertEquals("1", loves.getText().toString());
        tap(app, detail, R.id.love_iv);
        assertEquals("2", loves.getText().toString());

        // an empty comment is refused before any request; a written one is sent
        tap(app, detail, R.id.live_chat_send);
        assertEquals("您输入的数据为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.live_chat_input)).setText("Great show");
        tap(app, detail, R.id.live_chat_send);

        // the page opened again reads the praise and the comment from the stand-in
        app.back();
        app.advance(Duration.ofSeconds(1));
        openFirst(app, mine);
        detail = app.current();
        assertEquals("2", ((TextView) detail.findViewById(R.id.love_num)).getText().toString());
        ViewPager tabs = detail.findViewById(R.id.tab_viewpager);
        layout(tabs);
        assertTrue(texts(tabs).contains("Great show"));

        // report opens the report page; the owner deletes the dynamic and it leaves the list
        tap(app, detail, R.id.ll_freshnews_report);
        assertEquals("ReportActivity", app.current().getClass().getSimpleName());
        app.back();
        tap(app, detail, com.zr8169.live.R.id.right_tv);
        AppStart.clickInDialog(R.id.tv_first);
        app.pump();
        app.advance(Duration.ofSeconds(1));
        assertEquals(main, app.current());
        layout(mine);
        assertFalse(texts(mine).contains("Live tonight at eight, see you there!"));
    }

    private static void openFirst(AppStart app, ListView list) throws Exception {
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_dynamic_textAndImage_text).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }

    private static void tap(AppStart app, Activity a, int id) throws Exception {
        app.advance(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        app.pump();
        app.advance(Duration.ofSeconds(1));
    }
}
