package com.ixvavel.sixninexiu.view;

import static com.ixvavel.sixninexiu.view.MineViewsTest.assertShows;
import static com.ixvavel.sixninexiu.view.MineViewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ZhifuDiscountActivity;
import com.ixvavel.sixninexiu.adapter.MakeFriendsAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.messaging.ImManager;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.view.dialog.ParentsModleHintDialog;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.rg.ui.basetitle.TBaseTitleBar;

import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;
import standin.Store;

/**
 * From the app's start: the shared rows, dialogs, popups and custom views of the hall, discovery and
 * messages tabs, the discount pay page and the reader's mine tab are laid out on screen with the
 * stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class HallMessagesViewsTest {

    private static AppStart toMain() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        return app;
    }

    /** The text of the view with this id under the row, after checking that it shows. */
    private static String shownText(View row, int id) {
        TextView t = row.findViewById(id);
        assertShows(t);
        return t.getText().toString();
    }

    /** The first row of the list laid out on screen that holds a view with this id. */
    private static View shownRow(ViewGroup list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + list.getResources().getResourceEntryName(id) + " among " + list.getChildCount() + " rows on screen");
    }

    /** Scrolls the list so that this position is at its top, as a fling does, and lets it lay out. */
    private static void scrollTo(AppStart app, AbsListView list, int position) throws Exception {
        list.setSelection(position);
        app.advance(Duration.ofSeconds(1));
    }

    @Test
    public void hallPagesRanksSearchFollowsDiscountPayAndReaderShowTheirRows() throws Exception {
        AppStart app = toMain();
        Activity main = app.openTab(0);
        app.advance(Duration.ofSeconds(1));

        // hot: the channel tags, the daily best anchors, a section's anchors two a row
        RecyclerView tags = main.findViewById(R.id.rl_child_item);
        app.waitUntil(() -> tags.getChildCount() > 3);
        View tag = tags.getChildAt(0).findViewById(R.id.parent);
        assertShows(tag.findViewById(R.id.iv_child));
        assertEquals("畅聊", shownText(tag, R.id.tv_child));
        assertShows(tags.getChildAt(3));
        RecyclerView daily = main.findViewById(R.id.rclv_daily_anchor);
        View best = daily.getChildAt(0);
        assertShows(best.findViewById(R.id.icon));
        assertTrue(shownText(best, R.id.anchor_name).length() > 0);
        ExpandableListView hot = main.findViewById(R.id.expand_listview);
        scrollTo(app, hot, hot.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        View pair = shownRow(hot, R.id.item_left);
        assertShows(pair.findViewById(R.id.item_left).findViewById(R.id.icon));
        assertTrue(shownText(pair.findViewById(R.id.item_left), R.id.anchor_name).length() > 0);
        assertShows(pair.findViewById(R.id.item_right));

        // a channel tag's page: its anchors' cards two a row below the channel's ads
        Activity channel = tap(app, tag);
        RecyclerView grid = AppStart.find(shownPage(channel.findViewById(R.id.moretab_viewPager)), RecyclerView.class);
        grid.scrollToPosition(1);
        app.advance(Duration.ofSeconds(1));
        // the anchors come from the stand-in, on a busy machine after that second
        app.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null && grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon) != null);
        View card = grid.findViewHolderForAdapterPosition(1).itemView;
        assertShows(card.findViewById(R.id.icon));
        assertTrue(shownText(card, R.id.anchor_name).length() > 0);
        app.back();

        // make friends: the top anchors' heads and an anchor's card
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(2, false); // at once: a slide scrolls only as the pager is drawn
        app.advance(Duration.ofSeconds(1));
        RecyclerView friends = AppStart.find(shownPage(pages), RecyclerView.class);
        View header = friends.getChildAt(0);
        RecyclerView top = header.findViewById(R.id.rv_header);
        assertShows(top.getChildAt(0).findViewById(R.id.iv_head));
        assertShows(header.findViewById(R.id.ll_phb));
        assertShows(header.findViewById(R.id.rl_left).findViewById(R.id.icon_left));
        assertTrue(shownText(header.findViewById(R.id.rl_right), R.id.anchor_name_right).length() > 0);
        int position = 0;
        while (friends.getAdapter().getItemViewType(position) != MakeFriendsAdapter.TYPE_ANCHOR) {
            position++;
        }
        friends.scrollToPosition(position);
        app.advance(Duration.ofSeconds(1));
        View anchor = friends.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item);
        assertShows(anchor);
        assertShows(anchor.findViewById(R.id.icon));
        assertTrue(shownText(anchor, R.id.anchor_name).length() > 0);

        // the anchor ranks the make-friends header opens: the top three above the others' rows
        Activity ranks = tap(app, header.findViewById(R.id.ll_phb));
        ViewPager periods = ranks.findViewById(R.id.viewPager);
        RecyclerView day = shownPage(periods).findViewById(R.id.recyclerView);
        assertShows(day);
        View first = day.findViewById(R.id.ll_num1); // the top three side by side, each its tap target
        assertEquals("Luna", shownText(first, R.id.tv_name_num1));
        assertShows(first.findViewById(R.id.iv_head_num1));
        assertEquals(first.getTop(), day.findViewById(R.id.ll_num3).getTop());
        day.scrollToPosition(1);
        app.advance(Duration.ofSeconds(1));
        View fourth = day.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item);
        assertShows(fourth);
        assertShows(fourth.findViewById(R.id.iv_att_head));
        assertTrue(shownText(fourth, R.id.tv_name).length() > 0);
        app.back();

        // the city picker: letters beside the provinces
        Activity cities = app.openSubPage("com.ixvavel.sixninexiu.fragment.CityChangeFragment", null);
        assertShows(cities.findViewById(R.id.quick_indexbar_view));
        AbsListView provinces = cities.findViewById(R.id.quick_listview_noSwipe);
        View province = shownRow(provinces, R.id.simple_content);
        assertTrue(shownText(province.findViewById(R.id.simple_content), R.id.city_name).length() > 0);
        app.back();

        // watch history and the follows page: a row's avatar and name in its clickable content
        Activity history = tap(app, main.findViewById(R.id.iv_hall_history));
        View record = shownRow(history.findViewById(R.id.subscribe_list), R.id.context_layout).findViewById(R.id.context_layout);
        assertShows(record.findViewById(R.id.ns_live_subscribe_avatar));
        assertTrue(shownText(record, R.id.anchor_name).length() > 0);
        app.back();
        Activity attention = app.openSubPage("com.ixvavel.sixninexiu.fragment.AttentionFragment2", new Bundle());
        ExpandableListView follows = attention.findViewById(R.id.expand_listview);
        scrollTo(app, follows, follows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        View followed = shownRow(follows, R.id.swipeView);
        assertShows(followed.findViewById(R.id.swipeView));
        assertShows(followed.findViewById(R.id.ns_live_subscribe_avatar));
        assertEquals("Fay", shownText(followed.findViewById(R.id.context_layout), R.id.anchor_name));
        app.back();
        Activity all = app.openSubPage("com.ixvavel.sixninexiu.fragment.AllFollowFragment", new Bundle());
        AbsListView allFollows = all.findViewById(R.id.subscribe_list);
        View line = allFollows.getChildAt(0); // the split line above the rows
        assertShows(line);
        assertTrue(line.getHeight() < 10);
        View leo = shownRow(allFollows, R.id.ll_content).findViewById(R.id.ll_content);
        assertShows(leo.findViewById(R.id.anthor_poster));
        assertEquals("Leo", shownText(leo, R.id.anthor_name));
        assertShows(leo.findViewById(R.id.subscribe_btn));

        // the reader's mine tab under its title bar, opened as the game list's reader entry does
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("阅读");
        ReceptionParams params = new ReceptionParams(LZXReadSDKRute.RUTE_MAIN_ACTIVITY);
        params.setShowTitleBar(1);
        Activity reader = app.start(new Intent(main, ZXReaderMainActivity.class).putExtra("params", params));
        tap(app, reader.findViewById(com.lzx.sdk.R.id.rb_mine));
        TBaseTitleBar bar = reader.findViewById(com.lzx.sdk.R.id.fm_titleBar);
        assertShows(bar);
        assertShows(bar.getRightBtn());
        assertEquals(bar.getWidth(), ((View) bar.getParent()).getWidth());
    }

    @Test
    public void discoveryPagesRanksPopupAndMessagesListsShow() throws Exception {
        Store store = StandInServer.start().store;
        store.user(10001).addProperty("family_module", 1); // Mia's account is in parents' mode
        try {
            discoveryPagesRanksPopupAndMessagesLists(store);
        } finally {
            store.user(10001).remove("family_module");
        }
    }

    private static void discoveryPagesRanksPopupAndMessagesLists(Store store) throws Exception {
        AppStart app = toMain();
        synchronized (store) { // Leo comments on Mia's dynamic, Tom likes it
            com.ixvavel.sixninexiu.messages.MessagesScreensTest.commentAndPraise(store, 30001);
        }
        Activity main = app.openTab(1);
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);

        // the discovery page's four labels side by side; the third opens the activities
        pages.setCurrentItem(0, false);
        app.advance(Duration.ofSeconds(1));
        View discovery = shownPage(pages);
        RecyclerView kinds = discovery.findViewById(R.id.recycler_view);
        assertEquals(4, kinds.getChildCount());
        assertShows(kinds.getChildAt(3).findViewById(R.id.tv_new_dynamic));
        tap(app, kinds.getChildAt(2));
        View activity = ((ViewGroup) AppStart.find(shownPage(discovery.findViewById(R.id.vp_discovery_child)), RecyclerView.class)).getChildAt(0);
        assertShows(activity);
        assertTrue(app.visibleTexts().contains("Star week"));

        // the dynamics page: its two labels, a dynamic's author, text and photos
        pages.setCurrentItem(1, false);
        app.advance(Duration.ofSeconds(2));
        View dynamics = shownPage(pages);
        RecyclerView labels = dynamics.findViewById(R.id.recycler_view);
        assertEquals(2, labels.getChildCount());
        assertShows(labels.getChildAt(1).findViewById(R.id.tv_new_dynamic));
        View dynamic = shownRow(AppStart.find(dynamics.findViewById(R.id.vp_discovery_child), RecyclerView.class), R.id.ahthor_head_portrait);
        assertShows(dynamic.findViewById(R.id.ahthor_head_portrait));
        AutoSplitGraidView photos = AppStart.find(dynamic, AutoSplitGraidView.class);
        assertShows(photos);
        assertShows(photos.getChildAt(0));
        assertTrue(app.visibleTexts().contains("Live tonight at eight, see you there!"));
        tap(app, dynamic.findViewById(R.id.ll_freshnews_comment));
        PopupWindow writing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(writing.isShowing());
        assertShows(writing.getContentView().findViewById(R.id.et_chat_input));
        assertShows(writing.getContentView().findViewById(R.id.tv_chat_send));
        writing.dismiss();

        // short videos: a cover and its anchor, two a row
        pages.setCurrentItem(2, false);
        app.advance(Duration.ofSeconds(2));
        RecyclerView videos = AppStart.find(shownPage(pages), RecyclerView.class);
        View video = videos.getChildAt(1);
        assertShows(video.findViewById(R.id.iv_cover));
        assertEquals("Leo", shownText(video, R.id.tv_name));

        // the ranks: the top three side by side above the rest, and the period popup
        pages.setCurrentItem(3, false);
        app.advance(Duration.ofSeconds(2));
        RecyclerView ranks = AppStart.find(shownPage(pages).findViewById(R.id.vp_discovery_child), RecyclerView.class);
        View top = ranks.getChildAt(0);
        assertShows(top.findViewById(R.id.iv_rank_one_head));
        assertEquals("Luna", shownText(top.findViewById(R.id.rank_one), R.id.tv_rank_one_name));
        assertEquals(top.findViewById(R.id.rank_one).getTop(), top.findViewById(R.id.rank_two).getTop());
        ranks.scrollToPosition(1);
        app.advance(Duration.ofSeconds(1));
        View fourth = ranks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_totle);
        assertShows(fourth.findViewById(R.id.iv_att_head));
        assertTrue(shownText(fourth, R.id.tv_nickname).length() > 0);
        tap(app, main.findViewById(R.id.tv_rank_top_btn));
        PopupWindow periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(periods.isShowing());
        assertShows(periods.getContentView().findViewById(R.id.ll_day));
        assertShows(periods.getContentView().findViewById(R.id.rank_sumup));
        tap(app, periods.getContentView().findViewById(R.id.rank_sumup));
        assertFalse(periods.isShowing());

        // the messages tab: the friend list's add button and a friend's row beside the letters
        ImManager.getInstance().login("10001", NineShowApplication.currentUser.getToken());
        app.openTab(2);
        Activity friends = tap(app, main.findViewById(R.id.messagecenter_fv_friends));
        assertShows(friends.findViewById(R.id.tv_add_friend));
        assertShows(friends.findViewById(R.id.letter_view));
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        View tom = list.getChildAt(list.getChildCount() - 1); // below the new friends' row
        assertEquals("Tom", shownText(tom, R.id.tv_name));
        assertShows(tom.findViewById(R.id.iv_head));
        app.back();

        // interaction notices: Leo's comment and Tom's like on Mia's dynamic, under their page titles
        Activity notices = tap(app, main.findViewById(R.id.messagecenter_clv_interactivenews));
        assertShows(AppStart.find(notices.findViewById(R.id.magic_indicator), BadgePagerTitleView.class));
        ViewPager noticeKinds = notices.findViewById(R.id.viewpager);
        View comment = ((ViewGroup) shownPage(noticeKinds).findViewById(R.id.listview)).getChildAt(0);
        assertShows(comment.findViewById(R.id.user_icon));
        assertEquals("唱得真好", shownText(comment, R.id.tv_content));
        assertShows(comment.findViewById(R.id.ll_comment_body));
        noticeKinds.setCurrentItem(1, false);
        app.advance(Duration.ofSeconds(1));
        View like = ((ViewGroup) shownPage(noticeKinds).findViewById(R.id.listview)).getChildAt(0);
        assertEquals("Tom", shownText(like, R.id.tv_title));
        assertShows(like.findViewById(R.id.ll_comment_body).findViewById(R.id.iv_info));

        // the discount card's pay page tells an account in parents' mode that it cannot buy
        Activity discount = app.start(new Intent(main, ZhifuDiscountActivity.class)
                .putExtra("agoMoney", 30).putExtra("relustMoney", 27).putExtra("id", "5"));
        tap(app, discount.findViewById(R.id.disount_btn_buy));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(ParentsModleHintDialog.class, hint.getClass());
        assertShows(hint.findViewById(R.id.tv_parents_modle_hint));
        tap(app, hint.findViewById(R.id.btn_parents_modle_know));
        assertFalse(hint.isShowing());
    }

    /** A comment written in the dynamics square's comment popup shows, with its size, in the comment list its comment button then opens, beside an earlier comment stored without commentid and touid. */
    @Test
    public void dynamicCommentShowsInCommentList() throws Exception {
        AppStart app = toMain();
        Store store = StandInServer.start().store;
        synchronized (store) { // Leo's earlier comment on Zoe's dynamic, a row without commentid and touid
            com.ixvavel.sixninexiu.messages.MessagesScreensTest.leoComments(store, 30003);
        }
        Activity main = app.openTab(1);
        RecyclerView square = dynamicSquare(app, main);
        tap(app, shownRow(square, R.id.ll_freshnews_comment).findViewById(R.id.ll_freshnews_comment));
        View writing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) writing.findViewById(R.id.et_chat_input)).setText("Front row for me");
        tap(app, writing.findViewById(R.id.tv_chat_send));
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) androidx.fragment.app.FragmentManager.findFragment(square)).onRefresh(null);
        app.advance(Duration.ofSeconds(2));
        tap(app, shownRow(square, R.id.ll_freshnews_comment).findViewById(R.id.ll_freshnews_comment));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View row = ((ViewGroup) sheet.findViewById(R.id.list_view)).getChildAt(0);
        assertNotNull(row);
        assertEquals("Front row for me", shownText(row, R.id.send_content));
        // the sheet's close word above the list, the input bar at its foot: face word, the hint under the tap area, send
        View sheetRoot = sheet.findViewById(R.id.list_view).getRootView();
        TextView close = wordOn(sheetRoot, "关闭", sheet.findViewById(R.id.iv_close));
        assertTrue(screen(close).bottom <= screen(sheet.findViewById(R.id.list_view)).top);
        TextView face = wordOn(sheetRoot, "表情", sheet.findViewById(R.id.live_face_icon));
        EditText input = sheet.findViewById(R.id.et_chat_input);
        assertEquals("走心评论，说好听的哦~", input.getHint().toString());
        assertTrue(screen(sheet.findViewById(R.id.tv_click)).contains(screen(input)));
        TextView send = wordOn(sheetRoot, "发送", sheet.findViewById(R.id.tv_chat_send));
        assertTrue(screen(face).right <= screen(input).left && screen(input).right <= screen(send).left);
        assertTrue(screen(sheet.findViewById(R.id.list_view)).bottom <= screen(input).top);
    }

    /** The comment sheet of a dynamic with a comment, open when the system recreates the discovery tab (a rotation), opens again with its comments. */
    @Test
    public void dynamicCommentSheetRecreated() throws Exception {
        AppStart app = toMain();
        Store store = StandInServer.start().store;
        JsonObject zoe = store.find("dynamics", "dynamicid", 30003);
        long replies = zoe.get("replynum").getAsLong();
        synchronized (store) { // Leo's comment on Zoe's dynamic, counted on it; taken back at the end
            com.ixvavel.sixninexiu.messages.MessagesScreensTest.leoComments(store, 30003);
            zoe.addProperty("replynum", replies + 1);
        }
        try {
            Activity main = app.openTab(1);
            RecyclerView square = dynamicSquare(app, main);
            tap(app, shownRow(square, R.id.ll_freshnews_comment).findViewById(R.id.ll_freshnews_comment));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            main.recreate();
            app.advance(Duration.ofSeconds(2));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            ViewGroup comments = sheet.findViewById(R.id.list_view);
            assertTrue(comments.getChildCount() > 0);
            assertShows(comments.getChildAt(0).findViewById(R.id.send_content));
        } finally {
            synchronized (store) {
                zoe.addProperty("replynum", replies);
                store.table("dynamic_comments").remove(store.table("dynamic_comments").size() - 1);
            }
        }
    }

    /** The dynamics square, the discovery tab's second page, shown at once and let load. */
    private static RecyclerView dynamicSquare(AppStart app, Activity main) throws Exception {
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(1, false);
        app.advance(Duration.ofSeconds(2));
        return AppStart.find(shownPage(pages).findViewById(R.id.vp_discovery_child), RecyclerView.class);
    }

    /** The page of the pager the user sees. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page of " + pager + " on screen");
    }

    /** The hall's header, the game centre, watch history and search: each control shows its word over it, in the order the screen is used. */
    @Test
    public void hallHeaderGameCentreHistoryAndSearchShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        Activity main = app.openTab(0);
        View header = main.findViewById(R.id.rl_title);
        wordOn(header, "游戏", main.findViewById(R.id.iv_hall_game));
        wordOn(header, "历史", main.findViewById(R.id.iv_hall_history));
        wordOn(header, "搜索", main.findViewById(R.id.iv_hall_search));
        assertTrue(screen(header).bottom <= screen(main.findViewById(R.id.moretab_viewPager)).top);
        // the selected tab's white reads on the header's band
        TextView hot = word(main.findViewById(R.id.moretab_indicator), "热门");
        int band = ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor();
        assertTrue(Math.abs(luminance(hot.getCurrentTextColor()) - luminance(band)) > 0.5);

        // the game centre: its back button's word on its title bar
        Activity games = tap(app, main.findViewById(R.id.iv_hall_game));
        wordOn(games.getWindow().getDecorView(), "返回", games.findViewById(R.id.left_back_icon));
        app.back();

        // watch history: back and title above the rows; a row's live mark small beside the name, its follow word
        Activity history = tap(app, main.findViewById(R.id.iv_hall_history));
        View bar = history.findViewById(R.id.title_bar);
        wordOn(bar, "返回", bar.findViewById(R.id.left_btn));
        assertTrue(screen(word(bar, "观看历史")).bottom <= screen(history.findViewById(R.id.subscribe_list)).top);
        View row = shownRow(history.findViewById(R.id.subscribe_list), R.id.context_layout);
        View mark = row.findViewById(R.id.iv_beging);
        assertShows(mark);
        assertTrue(mark.getWidth() * 8 < row.getWidth());
        assertFalse(android.graphics.Rect.intersects(screen(mark), screen(row.findViewById(R.id.anchor_name))));
        wordOn(row, "关注", row.findViewById(R.id.ll_subscribe_btn));
        app.back();

        // search: the input's hint, the search and cancel words in one bar above the recommended anchors
        Activity search = tap(app, main.findViewById(R.id.iv_hall_search));
        EditText input = search.findViewById(R.id.search_input);
        assertShows(input);
        assertEquals("搜索主播昵称或房间号", input.getHint().toString());
        View searchBar = (View) input.getParent();
        TextView go = wordOn(searchBar, "搜索", search.findViewById(R.id.search_icon_iv));
        TextView cancel = word(searchBar, "取消");
        assertTrue(screen(input).right <= screen(go).left && screen(go).right <= screen(cancel).left);
        assertTrue(screen(searchBar).bottom <= screen(search.findViewById(R.id.recommend)).top);
    }

    /** Discovery's header and a dynamic's row, and the follow tab's title bar: each control shows its word, in the order the screen is used. */
    @Test
    public void discoveryAndFollowTabsShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        Activity main = app.openTab(1);
        View title = main.findViewById(R.id.ll_title);
        TextView history = wordOn(title, "历史", main.findViewById(R.id.iv_hall_history));
        View tabs = main.findViewById(R.id.moretab_indicator);
        assertTrue(screen(history).right <= screen(tabs).left);
        word(tabs, "动态");
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);
        assertTrue(screen(title).bottom <= screen(pages).top);

        // a dynamic: author and time, its text, then praise, comment and share side by side at its foot
        pages.setCurrentItem(1, false);
        app.advance(Duration.ofSeconds(2));
        RecyclerView square = AppStart.find(shownPage(pages).findViewById(R.id.vp_discovery_child), RecyclerView.class);
        View dynamic = shownRow(square, R.id.ll_freshnews_report);
        square.scrollBy(0, dynamic.getBottom() - square.getHeight()); // the row's foot at the list's foot
        app.advance(Duration.ofSeconds(1));
        TextView share = word(dynamic.findViewById(R.id.ll_freshnews_report), "分享");
        TextView comment = word(dynamic.findViewById(R.id.ll_freshnews_comment), "评论");
        TextView praise = (TextView) dynamic.findViewById(R.id.love_num);
        RoomViewsTest.shows(praise);
        assertTrue(screen(praise).right <= screen(comment).left && screen(comment).right <= screen(share).left);
        View text = dynamic.findViewById(R.id.tv_dynamic_textAndImage_text);
        assertTrue(top(dynamic.findViewById(R.id.tv_anthor_name)) < top(text) && top(text) < top(comment));

        // the ranks page: the period button's word where the history button stood
        pages.setCurrentItem(3, false);
        app.advance(Duration.ofSeconds(1));
        wordOn(title, "日榜", main.findViewById(R.id.tv_rank_top_btn));
        assertFalse(main.findViewById(R.id.iv_hall_history).isShown());

        // the follow tab: its two tabs and the search button on its title bar, above its pages
        Activity follow = app.openTab(3);
        View bar = follow.findViewById(R.id.title);
        word(bar, "关注");
        word(bar, "动态");
        wordOn(bar, "搜索", follow.findViewById(R.id.iv_hall_search));
        assertTrue(screen(bar).bottom <= screen(follow.findViewById(R.id.dynamic_viewPager)).top);
    }

    /** Zoe follows no one: the follow tab's list opens with its title row and see-all word above the no-follows word, the login prompt hidden. */
    @Test
    public void followTabWithNoFollowsShowsItsHeaderWords() throws Exception {
        AppStart app = AppStart.launch().as("anchor_zoe", "123456");
        app.toMain();
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        Activity follow = app.openTab(3);
        app.advance(Duration.ofSeconds(2));
        View list = shownPage((ViewPager) follow.findViewById(R.id.dynamic_viewPager)).findViewById(R.id.rv_expand_view);
        View title = list.findViewById(R.id.rl_title);
        MineViewsTest.assertWordsInOrder(app, (View) title.getParent(), "我的关注", "查看全部", "暂无关注的主播");
        wordOn(title, "查看全部", title);
        assertFalse(list.findViewById(R.id.rl_login).isShown());
        assertEquals("com.ixvavel.sixninexiu.fragment.discovery.SubscribeLiveFragment", String.valueOf(tap(app, title).getIntent().getSerializableExtra("CLASSFRAMENT")).replace("class ", ""));
    }

    /** The reader's main screen: its four tabs' words along the bottom, under the page; its search bar's words above the lists. */
    @Test
    public void readerMainAndSearchShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.clickText("阅读");
        ReceptionParams params = new ReceptionParams(LZXReadSDKRute.RUTE_MAIN_ACTIVITY);
        params.setShowTitleBar(1);
        Activity main = app.start(new Intent(app.current(), ZXReaderMainActivity.class).putExtra("params", params));
        View bar = main.findViewById(com.lzx.sdk.R.id.rg_main_activity_navigation);
        int[] tabs = {com.lzx.sdk.R.id.rb_bookshelf, com.lzx.sdk.R.id.rb_bookstore, com.lzx.sdk.R.id.rb_category, com.lzx.sdk.R.id.rb_mine};
        String[] words = {"书架", "书城", "分类", "我的"};
        int left = -1;
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = main.findViewById(tabs[i]);
            assertEquals(words[i], tab.getText().toString());
            assertTrue(screen(tab).left > left);
            left = screen(tab).left;
        }
        assertTrue(screen(main.findViewById(com.lzx.sdk.R.id.rm_fragmentContainer)).bottom <= screen(bar).top);
        assertEquals(main.getWindow().getDecorView().getHeight(), screen(bar).bottom);

        // search: back, the input's hint and clear in one bar, the history's delete word, above the lists
        Activity search = tap(app, main.findViewById(com.lzx.sdk.R.id.btn_home_search));
        View root = search.getWindow().getDecorView();
        EditText input = search.findViewById(com.lzx.sdk.R.id.et_search_activity_input);
        assertEquals("输入书名或作者", input.getHint().toString());
        TextView back = wordOn(root, "返回", search.findViewById(com.lzx.sdk.R.id.ibtn_search_activity_back));
        TextView clear = word(root, "清除");
        TextView delete = wordOn(root, "清空记录", search.findViewById(com.lzx.sdk.R.id.ibtn_srarch_history_delete));
        assertTrue(screen(back).right <= screen(input).left && screen(input).right <= screen(clear).left);
        assertTrue(screen(input).bottom <= screen(delete).top && screen(delete).bottom <= top(search.findViewById(com.lzx.sdk.R.id.recycler_search_history)));
    }

    /**
     * The hall's lists from the start: a hot section's title before its "see all" on one row, over its cards (poster, then
     * name); make friends' ranks word on the button that opens the ranks, the ranks page's title above its tabs; a channel's
     * back, history and search words on their controls above its tabs and cards; a section's full list under its back word;
     * the city picker's back and locate words above the cities; a watch-history row whose unfollow word shows only when swiped in.
     */
    @Test
    public void hallListsChannelRanksAndCityShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        Activity main = app.openTab(0);
        ExpandableListView hot = main.findViewById(R.id.expand_listview);
        int hotSection = hot.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4));
        scrollTo(app, hot, hotSection);
        View section = hot.getChildAt(0);
        MineViewsTest.assertWordsInOrder(app, section, "热门", "查看全部");
        View card = hot.getChildAt(1).findViewById(R.id.item_left);
        assertTrue(screen(card.findViewById(R.id.icon)).bottom <= screen(card.findViewById(R.id.anchor_name)).top);
        hot.performItemClick(section, hotSection, hot.getItemIdAtPosition(hotSection));
        app.advance(Duration.ofSeconds(1));
        Activity all = app.current();
        View page = all.findViewById(R.id.main); // the sub-page's fragment, under the host's own bar
        wordOn(page, "返回", page.findViewById(R.id.left_btn));
        assertTrue(screen(word(all.getWindow().getDecorView(), "热门主播")).bottom <= screen(all.findViewById(R.id.lv_hotTable)).top);
        app.back();

        // make friends: the ranks word on the row of the top anchors' heads, which opens the ranks
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(2, false);
        app.advance(Duration.ofSeconds(1));
        View header = AppStart.find(shownPage(pages), RecyclerView.class).getChildAt(0);
        TextView ranksWord = wordOn(header, "主播排行榜", header.findViewById(R.id.ll_phb));
        assertTrue(screen(ranksWord).right <= screen(header.findViewById(R.id.rv_header)).left);
        Activity ranks = tap(app, header.findViewById(R.id.ll_phb));
        MineViewsTest.assertWordsInOrder(app, ranks.getWindow().getDecorView(), "排行榜", "主播日榜", "主播月榜", "用户日榜", "用户月榜");
        app.back();

        // a channel: back, history and search on one bar, its tabs below, the cards below them
        pages.setCurrentItem(1, false);
        scrollTo(app, hot, 0);
        Activity channel = tap(app, ((RecyclerView) main.findViewById(R.id.rl_child_item)).getChildAt(0).findViewById(R.id.parent));
        View root = channel.getWindow().getDecorView();
        TextView channelBack = wordOn(root, "返回", channel.findViewById(R.id.iv_hall_back));
        TextView history = wordOn(root, "历史", channel.findViewById(R.id.iv_hall_history));
        TextView search = wordOn(root, "搜索", channel.findViewById(R.id.iv_hall_search));
        assertTrue(screen(channelBack).right <= screen(history).left && screen(history).right <= screen(search).left);
        View tabs = channel.findViewById(R.id.moretab_indicator);
        assertTrue(screen(search).bottom <= screen(word(tabs, "畅聊")).top);
        assertTrue(screen(tabs).bottom <= screen(channel.findViewById(R.id.moretab_viewPager)).top);
        app.back();

        // the city picker: back and title, then the locate row, above the cities
        Activity cities = app.openSubPage("com.ixvavel.sixninexiu.fragment.CityChangeFragment", null);
        View picker = cities.findViewById(R.id.main);
        MineViewsTest.assertWordsInOrder(app, picker, "返回", "更改城市", "重新定位");
        wordOn(picker, "重新定位", cities.findViewById(R.id.again_location_tv));
        assertTrue(screen(cities.findViewById(R.id.again_location_tv)).bottom <= screen(cities.findViewById(R.id.quick_listview_noSwipe)).top);
        app.back();

        // watch history: a row's content fills the row; its unfollow word comes in when the row is swiped left
        Activity watched = tap(app, main.findViewById(R.id.iv_hall_history));
        View row = shownRow(watched.findViewById(R.id.subscribe_list), R.id.swipeView);
        SwipeView swipe = row.findViewById(R.id.swipeView);
        View unfollow = row.findViewById(R.id.cacel_attention);
        assertEquals(swipe.getWidth(), row.findViewById(R.id.context_layout).getWidth());
        assertFalse(unfollow.getGlobalVisibleRect(new android.graphics.Rect()));
        swipeLeft(app, swipe);
        TextView unfollowWord = wordOn(swipe, "取消关注", unfollow);
        assertTrue(screen(swipe).contains(screen(unfollowWord)));
    }

    /** A user who chose 北京 earlier starts with location off: the city page's header shows the city, then the locate word that opens the settings, above the anchors. */
    @Test
    public void cityPageWithLocationOffShowsItsLocateWord() throws Exception {
        AppStart app = AppStart.launch();
        com.ixvavel.sixninexiu.common.AppConfig.getInstance().setNeary("北京");
        app.toMain();
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        ViewPager pages = app.openTab(0).findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(0, false);
        app.advance(Duration.ofSeconds(2));
        View header = shownPage(pages).findViewById(R.id.group_layout);
        TextView locate = wordOn(header, "开启定位", header.findViewById(R.id.iv_title_ico));
        assertTrue(screen(word(header, "北京")).right <= screen(locate).left);
        assertTrue(screen(header).bottom <= screen(shownPage(pages).findViewById(R.id.rclv_daily_anchor)).top);
        locate.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app.current()).getNextStartedActivity().getAction());
    }

    /**
     * Discovery's families, ranks and short videos from the start: the family hall's search, my-family and rank words on their
     * controls; the family search's bar; a member's manage dialog; the PK board's rules word; a family's page (notice, rich rank, honours, join or manage, anchors and members with their "see all") in
     * the order used; its rich rank's back and title above its periods; the manager page's rows, its notice editor and applications; the members' search; a rank row's follow word; my videos' record word
     * and a replay's bars and input words; a short video's back and more above its side
     * buttons (like, comment, share) and its input bar; the comments sheet's close word, count and input; the topic
     * page's back and share above its tabs and its join button at the foot.
     */
    @Test
    public void familiesRanksAndShortVideosShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        Activity main = app.openTab(1);
        ViewPager pages = main.findViewById(R.id.moretab_viewPager);
        pages.setCurrentItem(0, false);
        app.advance(Duration.ofSeconds(1));
        ViewPager children = shownPage(pages).findViewById(R.id.vp_discovery_child);
        children.setCurrentItem(1, false);
        app.advance(Duration.ofSeconds(1));
        RecyclerView hall = AppStart.find(shownPage(children), RecyclerView.class);
        View head = hall.getChildAt(0);
        TextView search = wordOn(head, "搜索家族", head.findViewById(R.id.iv_hall_search));
        TextView mine = wordOn(head, "我的家族", head.findViewById(R.id.iv_left));
        TextView rank = wordOn(head, "家族排行", head.findViewById(R.id.iv_right));
        assertTrue(screen(search).right <= screen(mine).left && screen(mine).right <= screen(rank).left);
        // the family search: its hinted input, 搜索 and 取消 on one bar above the results
        Activity familySearch = tap(app, head.findViewById(R.id.iv_hall_search));
        View searchPage = familySearch.findViewById(R.id.main);
        EditText familyInput = searchPage.findViewById(R.id.et_search_content);
        assertEquals("输入家族名称或ID", familyInput.getHint().toString());
        TextView go = wordOn(searchPage, "搜索", searchPage.findViewById(R.id.iv_search));
        TextView cancel = wordOn(searchPage, "取消", searchPage.findViewById(R.id.tv_cacle));
        assertTrue(screen(familyInput).right <= screen(go).left && screen(go).right <= screen(cancel).left);
        assertTrue(screen(cancel).bottom <= screen(searchPage.findViewById(R.id.recycler_view)).top);
        app.back();

        // Starlight's page, opened by its patriarch: its words in the order used, each on its control
        Activity family = tap(app, hall.getChildAt(1));
        View page = family.findViewById(R.id.main);
        MineViewsTest.assertWordsInOrder(app, page, "返回", "家族详情", "家族公告", "家族富豪榜", "家族荣誉", "管理家族", "家族主播", "查看全部", "族长", "家族成员", "查看全部", "家族简介");
        wordOn(page, "家族富豪榜", page.findViewById(R.id.fl_family));
        wordOn(page, "家族荣誉", page.findViewById(R.id.fl_rich));
        wordOn(page, "管理家族", page.findViewById(R.id.fl_join));
        wordOn(page, "家族成员", page.findViewById(R.id.ll_member));
        Activity rich = tap(app, page.findViewById(R.id.fl_family)); // the rich rank: back beside its title, above the periods
        View richPage = rich.findViewById(R.id.main);
        TextView richBack = wordOn(richPage, "返回", richPage.findViewById(R.id.left_btn));
        assertTrue(screen(richBack).right <= screen(richPage.findViewById(R.id.title)).left);
        assertTrue(screen(richBack).bottom <= screen(richPage.findViewById(R.id.family_rich_rank_indicator)).top);
        app.back();
        Activity manager = tap(app, page.findViewById(R.id.fl_join));
        View rows = manager.findViewById(R.id.main);
        MineViewsTest.assertWordsInOrder(app, rows, "返回", "家族管理", "入族审核", "家族公告", "家族海报", "家族简介", "成员管理", "成员头衔", "解散家族");
        wordOn(rows, "成员管理", rows.findViewById(R.id.manager));
        Activity notice = tap(app, rows.findViewById(R.id.notice)); // the notice editor: back and publish above its input
        View noticePage = notice.findViewById(R.id.main);
        EditText noticeInput = noticePage.findViewById(R.id.family_editor_et);
        assertEquals("请输入内容", noticeInput.getHint().toString());
        assertTrue(screen(wordOn(noticePage, "返回", noticePage.findViewById(R.id.left_btn))).bottom <= screen(noticeInput).top);
        assertTrue(screen(wordOn(noticePage, "发布", noticePage.findViewById(R.id.right_tv))).bottom <= screen(noticeInput).top);
        app.back();
        View auditPage = tap(app, rows.findViewById(R.id.audit)).findViewById(R.id.main); // the applications: back above the list
        assertTrue(screen(wordOn(auditPage, "返回", auditPage.findViewById(R.id.left_btn))).bottom <= screen(auditPage.findViewById(R.id.listview)).top);
        app.back();
        Activity members = tap(app, rows.findViewById(R.id.manager));
        View list = members.findViewById(R.id.main);
        assertTrue(screen(wordOn(list, "搜索成员", list.findViewById(R.id.family_search))).bottom <= screen(list.findViewById(R.id.lv_content)).top);
        Activity memberSearch = tap(app, list.findViewById(R.id.family_search));
        EditText input = memberSearch.findViewById(R.id.main).findViewById(R.id.family_search_input);
        assertEquals("输入成员昵称或ID", input.getHint().toString());
        assertTrue(screen(input).right <= screen(wordOn(memberSearch.findViewById(R.id.main), "搜索", memberSearch.findViewById(R.id.main).findViewById(R.id.family_member_btn))).left);
        app.back();
        // a member's manage dialog: its title and kick word above the roles, cancel and confirm at its foot
        android.widget.ListView memberRows = AppStart.find(list.findViewById(R.id.lv_content), android.widget.ListView.class);
        memberRows.performItemClick(memberRows.getChildAt(0), 0, 0);
        app.advance(Duration.ofSeconds(1));
        Dialog manage = ShadowDialog.getLatestDialog();
        View box = manage.getWindow().getDecorView();
        MineViewsTest.assertWordsInOrder(app, box, "管理成员", "踢出家族", "取消", "确定");
        wordOn(box, "取消", manage.findViewById(R.id.txt_standard_dialog_cancel));
        wordOn(box, "确定", manage.findViewById(R.id.txt_standard_dialog_confirm));
        tap(app, manage.findViewById(R.id.txt_standard_dialog_cancel));
        assertFalse(manage.isShowing());
        app.back();
        app.back();
        app.back();

        // the ranks: a row's follow word at its right, after the name
        pages.setCurrentItem(3, false);
        app.advance(Duration.ofSeconds(2));
        RecyclerView ranks = AppStart.find(shownPage(pages).findViewById(R.id.vp_discovery_child), RecyclerView.class);
        View fourth = ranks.getChildAt(1).findViewById(R.id.rl_totle);
        TextView follow = (TextView) fourth.findViewById(R.id.tv_subscribe);
        assertEquals("关注", follow.getText().toString());
        assertEquals("已关注", fourth.findViewById(R.id.iv_attention).getContentDescription().toString());
        assertTrue(screen(fourth.findViewById(R.id.tv_nickname)).right <= screen(fourth.findViewById(R.id.rl_btn_gz)).left);
        // the PK board: its rules word under the top three, which opens the rules page
        View rankPage = shownPage(pages);
        ((RecyclerView) rankPage.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        app.advance(Duration.ofSeconds(2));
        RecyclerView pkRows = AppStart.find(shownPage((ViewPager) rankPage.findViewById(R.id.vp_discovery_child)), RecyclerView.class);
        View podium = pkRows.getChildAt(0);
        TextView pkRules = word(podium, "PK规则");
        assertTrue(screen(podium.findViewById(R.id.rank_one)).bottom <= screen(pkRules).top);
        assertEquals("PK规则", tap(app, pkRules).getIntent().getStringExtra("title"));
        app.back();

        // my videos (mine tab): the record word on its button above the videos; a replay's words
        Activity mineTab = app.openTab(4);
        Activity myVideos = tap(app, mineTab.findViewById(R.id.layout_my_short_video));
        View videoPage = myVideos.findViewById(R.id.main);
        TextView record = wordOn(videoPage, "拍视频", videoPage.findViewById(R.id.bt_play_live));
        RecyclerView myList = videoPage.findViewById(R.id.recycler_view);
        assertTrue(screen(record).bottom <= screen(myList).top);
        Activity replay = tap(app, myList.getChildAt(0));
        tap(app, replay.findViewById(R.id.click_areas)); // the bars hide a second after the page opens; a tap shows them
        View replayRoot = replay.getWindow().getDecorView();
        wordOn(replayRoot, "返回", replay.findViewById(R.id.tv_videoinfo_back));
        wordOn(replayRoot, "分享", replay.findViewById(R.id.iv_videoinfo_share));
        TextView barrage = wordOn(replayRoot, "弹幕", replay.findViewById(R.id.rl_video_danmu_switch_root));
        assertTrue(screen(barrage).bottom <= screen(replay.findViewById(R.id.videoinfo_indicator)).top);
        TextView gift = word(replayRoot, "礼物");
        assertTrue(screen(replay.findViewById(R.id.videoinfo_viewPager)).bottom <= screen(gift).top);
        wordOn(replayRoot, "表情", replay.findViewById(R.id.live_face_icon));
        // its gift panel: the balances over the gifts, then the count and give
        tap(app, replay.findViewById(R.id.live_chat_gift));
        PopupWindow replayGifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MineViewsTest.assertWordsInOrder(app, replayGifts.getContentView(), "九币", "游戏币", "数量", "赠送");
        replayGifts.dismiss();
        app.back();
        app.back();
        main = app.openTab(1);

        // a short video: back and more at the top, the side buttons' words in order, the input bar at the foot
        pages.setCurrentItem(2, false);
        app.advance(Duration.ofSeconds(2));
        RecyclerView videos = AppStart.find(shownPage(pages), RecyclerView.class);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the player's symbols repost every frame
        try {
            videos.getChildAt(1).performClick();
            app.pump();
            app.advance(Duration.ofSeconds(2));
            Activity player = app.current();
            View root = player.getWindow().getDecorView();
            wordOn(root, "返回", player.findViewById(R.id.iv_back));
            wordOn(root, "更多", player.findViewById(R.id.iv_more));
            View side = player.findViewById(R.id.rl_right);
            MineViewsTest.assertWordsInOrder(app, side, "点赞", "评论", "分享");
            assertTrue(screen(player.findViewById(R.id.iv_like)).bottom <= screen(word(side, "点赞")).top);
            wordOn(side, "评论", player.findViewById(R.id.iv_comment_bt));
            wordOn(side, "分享", player.findViewById(R.id.ll_share));
            assertEquals("说点什么…", ((EditText) player.findViewById(R.id.et_input)).getHint().toString());
            TextView face = wordOn(root, "表情", player.findViewById(R.id.iv_input_face));
            assertEquals("发送", ((TextView) player.findViewById(R.id.bt_mb_liveroom_input_send)).getText().toString());
            assertTrue(screen(side).bottom <= screen(face).top);

            // the comments sheet: its close word on the dimmed area above, the count, the list, the input
            tap(app, player.findViewById(R.id.iv_comment_bt));
            View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            wordOn(sheet, "关闭", sheet.findViewById(R.id.rl_comment_close));
            TextView unit = word(sheet, "条评论");
            assertTrue(screen(unit).bottom <= screen(sheet.findViewById(R.id.ptrpFrameLayout)).top);
            assertTrue(screen(sheet.findViewById(R.id.ptrpFrameLayout)).bottom <= screen(sheet.findViewById(R.id.et_input)).top);
            wordOn(sheet, "表情", sheet.findViewById(R.id.iv_input_face));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

            // the video's topic: back and share above its tabs, its join button at the foot
            Activity topic = tap(app, player.findViewById(R.id.ll_topic));
            View top = topic.getWindow().getDecorView();
            TextView back = wordOn(top, "返回", topic.findViewById(R.id.iv_back));
            wordOn(top, "分享", topic.findViewById(R.id.iv_share));
            assertTrue(screen(back).bottom <= screen(word(top, "热门")).top);
            TextView join = wordOn(top, "参与话题", topic.findViewById(R.id.iv_join_activity));
            assertTrue(screen(topic.findViewById(R.id.view_pager)).bottom <= screen(join).top);
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /**
     * A web page's bar and the reader's other screens from the start: the bookshop's back and search over its banner and its four list
     * buttons under it; the category tab's back, search input and search word above the categories; the mine tab's
     * exchange and its rows in order, its account page (back, exchange, records); a novel's detail (back and collect on its bar, catalogue and latest chapter,
     * add to shelf and read at the foot), its all comments (a hot comment's praise word after its name, write at the foot); a priced chapter's buy dialog with its choices, recharge,
     * auto-buy and buy words in order.
     */
    @Test
    public void webPageAndReaderScreensShowTheirControlsWords() throws Exception {
        AppStart app = toMain();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        // a web page from the game list: its back word and title on a bar above the page, its share marked
        app.clickText("幸运转盘");
        app.advance(Duration.ofSeconds(1));
        Activity web = app.current();
        View bar = web.findViewById(R.id.rl_titlebar);
        TextView webBack = wordOn(bar, "返回", web.findViewById(R.id.left_btn));
        assertTrue(screen(webBack).right <= screen(web.findViewById(R.id.title)).left);
        assertEquals("分享", web.findViewById(R.id.iv_share_button).getContentDescription().toString());
        assertEquals(0, screen(bar).top - screen(web.findViewById(android.R.id.content)).top);
        app.back();
        app.clickText("阅读");
        Activity main = app.start(com.ixvavel.sixninexiu.reader.JobSteps.readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        app.advance(Duration.ofSeconds(2));
        View shop = main.findViewById(com.lzx.sdk.R.id.rm_fragmentContainer);
        TextView back = word(shop, "返回");
        TextView search = word(shop, "搜索");
        assertTrue(screen(back).right <= screen(search).left);
        MineViewsTest.assertWordsInOrder(app, shop, "人气榜", "收藏榜", "连载中", "已完结");
        assertTrue(screen(search).bottom <= screen(word(shop, "人气榜")).top);
        // the reads rank: back beside its title, then each row's mark, title, introduction and author beside its cover
        Activity rank = tap(app, word(shop, "人气榜"));
        MineViewsTest.assertWordsInOrder(app, rank.getWindow().getDecorView(), "返回", "人气榜", "1", "山海旧梦", "少年循着一张旧地图走进群山。", "林间客", "2", "星河信使");
        View book = ((ViewGroup) rank.findViewById(com.lzx.sdk.R.id.recycler_novel_list)).getChildAt(0);
        assertTrue(screen(book.findViewById(com.lzx.sdk.R.id.iv_item_novel_list)).right <= screen(word(book, "山海旧梦")).left);
        app.back();

        tap(app, main.findViewById(com.lzx.sdk.R.id.rb_category));
        View category = main.findViewById(com.lzx.sdk.R.id.rl_category_search);
        EditText input = category.findViewById(com.lzx.sdk.R.id.et_category_search_input);
        assertEquals("输入书名或作者", input.getHint().toString());
        TextView go = wordOn(category, "搜索", category.findViewById(com.lzx.sdk.R.id.btn_category_search));
        assertTrue(screen(input).right <= screen(go).left);
        assertTrue(screen(category).bottom <= screen(main.findViewById(com.lzx.sdk.R.id.recycler_category)).top);

        tap(app, main.findViewById(com.lzx.sdk.R.id.rb_mine));
        View mine = main.findViewById(com.lzx.sdk.R.id.rm_fragmentContainer);
        MineViewsTest.assertWordsInOrder(app, mine, "兑换", "我的账户", "我的收藏", "阅读记录"); // this app id's recharge is the exchange
        wordOn(mine, "我的收藏", mine.findViewById(com.lzx.sdk.R.id.fm_rl_collect));
        Activity account = tap(app, mine.findViewById(com.lzx.sdk.R.id.fm_rl_account)); // back, the balance's exchange, then the records
        MineViewsTest.assertWordsInOrder(app, account.getWindow().getDecorView(), "返回", "兑换", "购买记录", "充值记录");
        wordOn(account.getWindow().getDecorView(), "充值记录", account.findViewById(com.lzx.sdk.R.id.ll_account_activity_recharge_record));
        app.back();

        // the priced novel's detail, then its latest chapter's buy dialog
        Activity detail = app.start(com.ixvavel.sixninexiu.reader.JobSteps.readerPage(com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, "103"));
        app.advance(Duration.ofSeconds(2));
        View page = detail.getWindow().getDecorView();
        TextView detailBack = word(page, "返回");
        TextView collect = word(page, "收藏");
        assertTrue(screen(detailBack).right <= screen(collect).left);
        View novel = detail.findViewById(com.lzx.sdk.R.id.and_recyclerview);
        View head = (View) novel.findViewById(com.lzx.sdk.R.id.hnd_ll_catalog).getParent(); // the list's header: the novel
        TextView catalog = wordOn(head, "目录", head.findViewById(com.lzx.sdk.R.id.hnd_ll_catalog));
        TextView latest = wordOn(head, "最新章节", head.findViewById(com.lzx.sdk.R.id.hnd_ll_lastest_chapter));
        assertTrue(screen(collect).bottom <= screen(catalog).top && screen(catalog).bottom <= screen(latest).top);
        TextView shelf = word(page, "加入书架");
        TextView read = word(page, "立即阅读");
        assertTrue(screen(shelf).right <= screen(read).left && screen(novel).bottom <= screen(read).top);
        tap(app, detail.findViewById(com.lzx.sdk.R.id.hnd_share)); // the share sheet: its two ways in its group, then cancel
        Dialog share = ShadowDialog.getLatestDialog();
        MineViewsTest.assertWordsInOrder(app, share.getWindow().getDecorView(), "微信好友", "朋友圈", "取消");
        assertEquals(share.findViewById(com.lzx.sdk.R.id.ds_rg_1), share.findViewById(com.lzx.sdk.R.id.dsk_rb_wxZone).getParent());
        tap(app, share.findViewById(com.lzx.sdk.R.id.ds_tv_close));
        assertFalse(share.isShowing());
        Activity comments = tap(app, head.findViewById(com.lzx.sdk.R.id.hnd_tv_checkAllComment)); // all comments: write at the foot
        TextView write = wordOn(comments.getWindow().getDecorView(), "写评论", comments.findViewById(com.lzx.sdk.R.id.aac_rb_writeComment));
        assertTrue(screen(comments.findViewById(com.lzx.sdk.R.id.aac_srl)).bottom <= screen(write).top);
        View hot = comments.findViewById(com.lzx.sdk.R.id.hac_rv); // a hot comment: its name, then the praise word
        assertTrue(screen(hot.findViewById(com.lzx.sdk.R.id.icf_tv_nickName)).right <= screen(word(hot, "赞")).left);
        app.back();
        tap(app, head.findViewById(com.lzx.sdk.R.id.hnd_ll_lastest_chapter));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        MineViewsTest.assertWordsInOrder(app, buy.getWindow().getDecorView(), "购买本章", "购买全部章节", "充值", "自动购买下一章", "购买");
        android.widget.RadioGroup choices = buy.findViewById(com.lzx.sdk.R.id.db_rg_chooseStyle);
        assertEquals(choices, buy.findViewById(com.lzx.sdk.R.id.db_rb_buySingle).getParent());
        assertEquals(com.lzx.sdk.R.id.db_rb_buyAllChapters, choices.getCheckedRadioButtonId());
        assertTrue(((android.widget.RadioButton) buy.findViewById(com.lzx.sdk.R.id.db_rb_buyAllChapters)).isChecked());
        buy.findViewById(com.lzx.sdk.R.id.db_rb_buySingle).performClick(); // the single chapter, at its price
        assertEquals(com.lzx.sdk.R.id.db_rb_buySingle, choices.getCheckedRadioButtonId());
        assertEquals("20", ((TextView) buy.findViewById(com.lzx.sdk.R.id.dbc_tv_price)).getText().toString());
    }

    /** Drags the view from near its right edge to its left edge as a finger does, and lets it settle. */
    private static void swipeLeft(AppStart app, View v) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, v.getWidth() - 10 - i * (v.getWidth() - 20) / 10f, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        app.advance(Duration.ofSeconds(1));
    }

    /** The TextView under root whose text is exactly text, shown and on screen. */
    static TextView word(View root, String text) {
        TextView found = exactShown(root, text);
        assertNotNull("no word " + text + " shown under " + root, found);
        assertTrue(text + " lies outside its window" + MineViewsTest.chain(found), found.getGlobalVisibleRect(new android.graphics.Rect()));
        RoomViewsTest.shows(found);
        return found;
    }

    private static TextView exactShown(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = exactShown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The word shown under root lies under the control, so that a tap on the word taps the control. */
    static TextView wordOn(View root, String text, View control) {
        TextView w = word(root, text);
        assertShows(control);
        assertTrue(text + " is not on its control", screen(control).contains(screen(w).centerX(), screen(w).centerY()));
        return w;
    }

    static android.graphics.Rect screen(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue(v + " lies outside its window", v.getGlobalVisibleRect(r));
        return r;
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    private static double luminance(int color) {
        return (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color) + 0.114 * android.graphics.Color.blue(color)) / 255;
    }
}
