package com.ixvavel.sixninexiu.view;

import static com.ixvavel.sixninexiu.view.MineViewsTest.assertShows;
import static com.ixvavel.sixninexiu.view.MineViewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.view.dialog.GreetDialog;
import com.ixvavel.sixninexiu.view.mypagerview.LoopRotarySwitchView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** From the app's start: the lists of the mine tab's pages (fans, follows, badges, true love, props), the shop's tier carousel and the profile's frame and greet dialogs show with their data. */
@RunWith(RobolectricTestRunner.class)
public class MineListsAndDialogsTest {

    @Test
    public void listsOfTheMineTabAndTheProfileDialogsShow() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity main = app.current();
        StandInServer.get().store.user(10001).addProperty("headframe", "2"); // the data set's gold frame

        Activity fans = tap(app, main.findViewById(R.id.tv_fans_count));
        ListView fanList = fans.findViewById(R.id.attention_list);
        assertShows(fanList);
        assertEquals(3, fanList.getAdapter().getCount());
        assertShows(fanList.getChildAt(0));
        app.back();

        Activity follows = tap(app, main.findViewById(R.id.tv_attention)); // the anchors the user follows
        ListView followList = follows.findViewById(R.id.attention_list);
        assertShows(followList.getChildAt(0));
        app.back();

        Activity trueLove = tap(app, main.findViewById(R.id.layout_truelove_anchor));
        ListView loves = trueLove.findViewById(R.id.subscribe_list);
        assertShows(loves.getChildAt(loves.getHeaderViewsCount()));
        app.back();

        JsonObject bagGift = new JsonObject(); // a gift in the user's bag
        bagGift.addProperty("uid", 10001);
        bagGift.addProperty("gid", 101);
        bagGift.addProperty("num", 2);
        synchronized (StandInServer.get().store) {
            StandInServer.get().store.table("user_gifts").add(bagGift);
        }
        Activity props = tap(app, main.findViewById(R.id.layout_my_props));
        RecyclerView propList = AppStart.find(props.findViewById(R.id.myprops_viewpager), RecyclerView.class);
        assertShows(propList.getChildAt(0));
        app.back();

        Activity badges = tap(app, main.findViewById(R.id.layout_my_badge));
        HeaderGridView grid = badges.findViewById(R.id.badges_gv);
        assertShows(grid);
        assertShows(grid.findViewById(R.id.user_title)); // the header row: the user's avatar
        View header = grid.getChildAt(0); // the header row spans the grid, the first badge starts below it
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), header.getWidth());
        assertShows(grid.getChildAt(grid.getNumColumns()));
        assertTrue(grid.getChildAt(grid.getNumColumns()).getTop() >= header.getBottom());
        app.back();

        Activity guards = tap(app, main.findViewById(R.id.layout_guard));
        assertShows(AppStart.find(guards.getWindow().getDecorView(), CircularImageView.class));
        app.back();

        Activity shop = tap(app, main.findViewById(R.id.rl_shop));
        LoopRotarySwitchView tiers = shop.findViewById(R.id.vp_vip_title);
        assertShows(tiers);
        assertShows(tiers.getChildAt(0));
        tap(app, tiers); // the next tier comes to the front
        assertShows(tiers.getChildAt(1));
        assertEquals(View.INVISIBLE, tiers.getChildAt(0).getVisibility());
        app.back();

        Activity profile = tap(app, main.findViewById(R.id.head_img));
        HeadBoxView framed = AppStart.find(profile.getWindow().getDecorView(), HeadBoxView.class); // wraps the avatar
        assertShows(framed);
        assertShows(framed.getIv_head());
        tap(app, framed.getIv_head());
        Dialog frame = ShadowDialog.getLatestDialog();
        assertEquals(HeadBoxDialog.class, frame.getClass());
        assertShows(AppStart.find(frame.getWindow().getDecorView(), HeadBoxView.class));
        assertEquals("Gold frame", ((TextView) frame.findViewById(R.id.tv_box_name)).getText().toString());
        tap(app, frame.findViewById(R.id.iv_close));

        tap(app, profile.findViewById(R.id.iv_v));
        Dialog greet = ShadowDialog.getLatestDialog();
        assertEquals(GreetDialog.class, greet.getClass());
        assertShows(greet.findViewById(R.id.iv_head));
        assertEquals("Mia", ((TextView) greet.findViewById(R.id.tv_name)).getText().toString());
        tap(app, greet.findViewById(R.id.iv_help));
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
    }
}
