/*
 * Drives the reader SDK's screens end to end under Robolectric. Each test launches the app through
 * AppStart and reaches the reader with JobSteps.toReader or tapOnDetail. It then opens reader
 * pages with readerPage intents and taps views through step. It checks the screen with shows and
 * visibleTexts, and checks StandInServer's store afterwards. Tests call app.back() after each
 * sub-screen so the next step acts on a held activity such as main or detail again. Later checks
 * in a test depend on taps made earlier in the same test. The private collected helper reads
 * reader_collects for the reader user's uid.
 */
package com.ixvavel.sixninexiu.reader;

import static com.ixvavel.sixninexiu.reader.JobSteps.readerPage;
import static com.ixvavel.sixninexiu.reader.JobSteps.readerUser;
import static com.ixvavel.sixninexiu.reader.JobSteps.shows;
import static com.ixvavel.sixninexiu.reader.JobSteps.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.start.AppStart;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.reader_business.adapter.TitledFragmentTabAdapter;
import com.lzx.sdk.reader_business.ui.AdvertWebViewAct;
import com.lzx.sdk.reader_business.ui.CommonFragmentAct;
import com.lzx.sdk.reader_business.ui.ExchangeJiuXiuAct;
import com.lzx.sdk.reader_business.ui.allofcomments.AllofCommentsActivity;
import com.lzx.sdk.reader_business.ui.cataloglistact.CatalogListActActivity;
import com.lzx.sdk.reader_business.ui.novelcollect.NovelCollectActivity;
import com.lzx.sdk.reader_business.ui.noveldetial.NovelDetialActivity;
import com.lzx.sdk.reader_business.ui.RechargeAct;
import com.lzx.sdk.reader_business.ui.novellist.NovelListActivity;
import com.lzx.sdk.reader_business.ui.orderlist.OrderListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.RegionBean;
import com.lzx.sdk.reader_business.recharge.AlipayPayDialog;
import com.lzx.sdk.reader_business.utils.dbUtils.DaoDbHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzx.sdk.reader_business.ui.readhistoryact.ReadHistoryActActivity;
import com.lzx.sdk.reader_business.ui.zxreadermain.ZXReaderMainActivity;
import com.lzx.sdk.reader_widget.ReadPageActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The reader's other screens, past its app-key check, with the backend stand-in's novels and user. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensJobsTest {

    /**
     * One session covers the bookshop, categories, search, a novel's detail and the mine tab. The
     * collection and history lists checked under mine expect 山海旧梦, so they rely on the collect and
     * read-now taps made on the detail page.
     */
    @Test
    public void readerScreensShowTheStandInsNovels() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.toReader(app);
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        // the bookshop's banner opens its page in the reader's web page
        Banner banner = AppStart.find(main.getWindow().getDecorView(), Banner.class);
        AppStart.find(banner, ImageView.class).performClick();
        // pump lets the click's work and the started page run before app.current() is read.
        app.pump();
        assertEquals(AdvertWebViewAct.class, app.current().getClass());
        WebView page = AppStart.find(app.current().getWindow().getDecorView(), WebView.class);
        // The last loaded URL shows that the banner's link from the server data reached the
        // WebView.
        assertEquals("https://h5games.standin.example/act/reader_banner.html", shadowOf(page).getLastLoadedUrl());
        app.back();
        // categories: the stand-in's category, and its novels
        step(app, main, com.lzx.sdk.R.id.rb_category);
        app.clickText("奇幻冒险");
        assertEquals(NovelListActivity.class, app.current().getClass());
        // shows is the condition and visibleTexts the message, so a failure prints every text on
        // the screen.
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        // search from the bookshop
        step(app, main, com.lzx.sdk.R.id.rb_bookstore);
        step(app, main, com.lzx.sdk.R.id.btn_home_search);
        EditText input = app.current().findViewById(com.lzx.sdk.R.id.et_search_activity_input);
        input.setText("城南");
        // IME_ACTION_SEARCH plays the keyboard's search key, the action the search page answers.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.pump();
        // The negative check on 山海旧梦 proves the list is filtered by the query and does not show
        // the whole catalogue.
        assertTrue(app.visibleTexts().toString(), shows(app, "城南小馆") && !app.visibleTexts().contains("山海旧梦"));
        app.back();
        // the detail: collect it, its catalogue, its comments, and a read that goes into the history
        Activity detail = app.start(readerPage(NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, "101"));
        // Tapped once here; NovelCollectActivity must then list the novel.
        step(app, detail, com.lzx.sdk.R.id.hnd_collection);
        step(app, detail, com.lzx.sdk.R.id.hnd_ll_catalog);
        assertEquals(CatalogListActActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "第2章 第二章 山口"));
        app.back();
        step(app, detail, com.lzx.sdk.R.id.hnd_tv_checkAllComment);
        assertEquals(AllofCommentsActivity.class, app.current().getClass());
        app.back();
        step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_read_now);
        assertTrue(app.current() instanceof ReadPageActivity);
        // Two backs: the first leaves the read page, the second leaves the detail so main is on
        // top again.
        app.back();
        app.back();
        // mine: the collection, the history, and the coin exchange with the host account's balance
        step(app, main, com.lzx.sdk.R.id.rb_mine);
        step(app, main, com.lzx.sdk.R.id.fm_rl_collect);
        assertEquals(NovelCollectActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        step(app, main, com.lzx.sdk.R.id.fm_rl_readRecord);
        assertEquals(ReadHistoryActActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "山海旧梦"));
        app.back();
        step(app, main, com.lzx.sdk.R.id.fm_tv_recharge);
        assertEquals(ExchangeJiuXiuAct.class, app.current().getClass());
        // The expected balance comes from the host app's current user and is not fixed, so the
        // check holds for any starting amount.
        long coins = NineShowApplication.currentUser.getMoney();
        // 600贝壳 priced at 6000九币 shows a rate of ten host coins per reader coin, the rate the
        // 1000-for-100 exchange below relies on.
        assertTrue(app.visibleTexts().toString(), shows(app, String.valueOf(coins)) && shows(app, "600贝壳")
                && app.visibleTexts().contains("售价 6000九币"));
        // exchanging 1000 of the host account's coins for 100 reader coins
        Activity exchangePage = app.current();
        app.clickText("100贝壳");
        step(app, exchangePage, com.lzx.sdk.R.id.fej_tv_confirm);
        // button1 is the positive button of the confirm dialog.
        assertTrue(AppStart.clickInDialog(android.R.id.button1));
        // The exchange answers later, so the clock moves in 500 ms steps, at most ten times (5 s),
        // until the success toast shows; if it never shows, the assert after the loop fails.
        for (int i = 0; i < 10 && !"兑换成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            app.advance(Duration.ofMillis(500));
        }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The server balance must drop by exactly 1000: 100 reader coins at 10 host coins each.
        assertEquals(coins - 1000, StandInServer.get().store.user(NineShowApplication.currentUser.getUid()).get("money").getAsLong());
        assertTrue(app.visibleTexts().toString(), shows(app, "余额:100贝壳"));
        // the account's recharge records (the wallet list) hold the paid exchange
        step(app, main, com.lzx.sdk.R.id.fm_rl_account);
        // The account page opened by the previous step is on top, so its record row is found
        // through app.current().
        step(app, app.current(), com.lzx.sdk.R.id.ll_account_activity_recharge_record);
        assertEquals(OrderListActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "+100贝壳"));
        app.back();
        // Two backs leave the order list and the account page.
        app.back();
        // more than the account holds: the reader tells the app, which opens its recharge page
        step(app, main, com.lzx.sdk.R.id.fm_tv_recharge);
        exchangePage = app.current();
        // 600贝壳 costs 6000 host coins, and the assert below expects the insufficient-funds toast
        // after the 1000 already spent.
        app.clickText("600贝壳");
        step(app, exchangePage, com.lzx.sdk.R.id.fej_tv_confirm);
        assertEquals("九币不足，请先充值！", ShadowToast.getTextOfLatestToast());
        // The host app's pay screen, ZhifuActivity, ends on top.
        assertEquals(ZhifuActivity.class, app.current().getClass());
    }

    /** The bookshop's collections rank: a novel the user collects moves ahead of one nobody collects. */
    @Test
    public void rankPageRanksByCollections() throws Exception {
        AppStart app = AppStart.launch();
        // Novel 104 is collected before the rank page loads, so the ranking can reflect it.
        JobSteps.tapOnDetail(app, "104", com.lzx.sdk.R.id.hnd_collection);
        assertTrue(collected("104"));
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        shows(app, "山海旧梦");
        step(app, main, com.lzx.sdk.R.id.btn_header_home_2);
        assertEquals(NovelListActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "竹林剑客"));
        List<String> ranked = new ArrayList<>();
        // The adapter's data list is read directly, so the order does not depend on which rows are
        // laid out.
        for (Object novel : ((BaseQuickAdapter<?, ?>) ((RecyclerView) app.current().findViewById(com.lzx.sdk.R.id.recycler_novel_list)).getAdapter()).getData()) {
            ranked.add(((Novel) novel).getTitle());
        }
        // indexOf returns -1 for a missing title, hence the >= 0 check. Without it, a missing 竹林剑客
        // would still pass the "comes before" comparison.
        assertTrue(ranked.toString(), ranked.indexOf("竹林剑客") >= 0 && ranked.indexOf("竹林剑客") < ranked.indexOf("星河信使") && !ranked.contains("城南小馆"));
    }

    /** The bookshop keeps the stand-in's regions (provinces and their cities) in the reader's database. */
    @Test
    public void bookshopKeepsTheRegions() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.toReader(app);
        app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        List<String> names = new ArrayList<>();
        // Regions are stored later, so the reader's database is polled every 500 ms, up to 20
        // times (10 s), until seven rows are present.
        for (int i = 0; i < 20 && names.size() < 7; i++) {
            app.advance(Duration.ofMillis(500));
            // names is rebuilt on each pass, so after the loop it holds the last snapshot and does
            // not pile up earlier reads.
            names.clear();
            for (RegionBean r : DaoDbHelper.getInstance().getSession().getRegionBeanDao().loadAll()) {
                names.add(r.getName() + "/" + r.getLevel());
            }
        }
        // The expected pairs give provinces level 1 and cities level 2; exactly seven rows in all.
        assertTrue(names.toString(), names.contains("广东省/1") && names.contains("深圳市/2") && names.size() == 7);
    }

    /** A novel taken off the collection shelf in its edit mode leaves the shelf and the user's collection. */
    @Test
    public void removingANovelFromTheShelf() throws Exception {
        AppStart app = AppStart.launch();
        // Novel 102 is collected first so it is on the shelf.
        JobSteps.tapOnDetail(app, "102", com.lzx.sdk.R.id.hnd_collection);
        Activity main = app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        step(app, main, com.lzx.sdk.R.id.rb_mine);
        step(app, main, com.lzx.sdk.R.id.fm_rl_collect);
        Activity shelf = app.current();
        assertTrue(app.visibleTexts().toString(), shows(app, "城南小馆"));
        // 编辑 turns on the shelf's edit mode, where rows can be checked for the delete button.
        app.clickText("编辑");
        // delete with nothing checked deletes nothing and stays to be tapped
        step(app, shelf, com.lzx.sdk.R.id.rb_bookshelf_delete);
        assertTrue(shelf.findViewById(com.lzx.sdk.R.id.rb_bookshelf_delete).isClickable());
        // Checking 城南小馆 marks its row for the second delete tap.
        app.clickText("城南小馆");
        step(app, shelf, com.lzx.sdk.R.id.rb_bookshelf_delete);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("城南小馆"));
        // collected reads the server store, so this proves the delete also removed the collection
        // on the server, not just the row.
        assertFalse(collected("102"));
    }

    /** The reader's titled tab adapter pages its fragments on the screen it is given the fragment manager of. */
    @Test
    public void titledTabAdapterShowsItsPages() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.toReader(app);
        // The cast gives access to getSupportFragmentManager, which TitledFragmentTabAdapter
        // takes.
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null));
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(main);
        // A generated id gives the pager a container id that the adapter's fragment transactions
        // can target.
        pager.setId(View.generateViewId());
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        TitledFragmentTabAdapter adapter = new TitledFragmentTabAdapter(main.getSupportFragmentManager());
        // The public fragments field is filled with one fragment before setAdapter, so the pager
        // finds it when it populates.
        adapter.fragments = java.util.Collections.singletonList(new androidx.fragment.app.Fragment());
        pager.setAdapter(adapter);
        app.pump();
        // isAdded proves the adapter committed the fragment through main's fragment manager.
        assertTrue(adapter.fragments.get(0).isAdded());
    }

    /** The bookshelf page lies under a clear status bar with dark icons, which a translucent bar would keep light. */
    @Test
    public void bookshelfPageShowsDarkStatusBarIcons() throws Exception {
        AppStart app = AppStart.launch();
        // tapOnDetail has already tapped add-to-bookshelf once; the second tap opens the shelf
        // page.
        Activity detail = JobSteps.tapOnDetail(app, "101", com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        assertEquals(CommonFragmentAct.class, app.current().getClass());
        Window window = app.current().getWindow();
        // Masking with FLAG_TRANSLUCENT_STATUS yields 0 only when that bit is off.
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both the flag that draws the system bar backgrounds and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // must be set.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0
                && (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /** Recharge from a priced chapter's buy dialog through the Alipay H5 page: the record stays unpaid, no coins come. */
    @Test
    public void rechargeThroughH5PayStaysUnpaid() throws Exception {
        AppStart app = AppStart.launch();
        // Tapping novel 103's latest chapter opens the buy dialog, whose recharge view the next
        // click uses.
        JobSteps.tapOnDetail(app, "103", com.lzx.sdk.R.id.hnd_ll_lastest_chapter);
        // The starting reader balance is 0 when the user record has no money field, the same rule
        // used when it is read again at the end.
        int coins = readerUser().has("money") ? readerUser().get("money").getAsInt() : 0;
        assertTrue(AppStart.clickInDialog(com.lzx.sdk.R.id.fm_tv_recharge));
        app.pump();
        assertEquals(RechargeAct.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), shows(app, "100贝壳"));
        app.clickText("100贝壳");
        RecyclerView ways = app.current().findViewById(com.lzx.sdk.R.id.recycler_pay);
        // Child index 1 picks the second pay way of the list laid out after the amount tap.
        ways.getChildAt(1).findViewById(com.lzx.sdk.R.id.ll_item_pay_root).performClick(); // 支付宝支付
        app.pump();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlipayPayDialog);
        // the Alipay page ends (its script tells the dialog), then the dialog waits for the pay to be confirmed
        WebView page = ShadowDialog.getLatestDialog().findViewById(com.lzx.sdk.R.id.ldwr_wv_WxObserver);
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidJs");
        // Reflection reaches the bridge's finish method without a compile-time type; setAccessible
        // allows the call even if the bridge class is not public.
        Method finish = bridge.getClass().getMethod("finish");
        finish.setAccessible(true);
        finish.invoke(bridge);
        app.pump();
        // The system clock jumps 60 s so time-based waits in the dialog elapse. The loop then
        // gives up to ten more 500 ms steps for the 抱歉~订单稍后可在 text.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        for (int i = 0; i < 10 && !String.valueOf(app.visibleTexts()).contains("抱歉~订单稍后可在"); i++) {
            app.advance(Duration.ofMillis(500));
        }
        assertTrue(app.visibleTexts().toString(), String.valueOf(app.visibleTexts()).contains("抱歉~订单稍后可在"));
        // the pay dialog: its title above the waiting words and the pay-again button
        android.app.Dialog paying = ShadowDialog.getLatestDialog();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, paying.getWindow().getDecorView(), "支付宝充值", "重新支付");
        TextView status = paying.findViewById(com.lzx.sdk.R.id.ldwr_tv_StatusMsg);
        // isShown together with bottom <= top checks that the status text is visible and laid out
        // above the pay-again button.
        assertTrue(status.isShown() && status.getBottom() <= paying.findViewById(com.lzx.sdk.R.id.ldwr_btn_rePay).getTop());
        JsonObject record = null;
        // The loop keeps the last reader_records row of this uid in table order. With no such row,
        // record stays null and the next line fails.
        for (JsonElement e : StandInServer.get().store.table("reader_records")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(readerUser().get("uid").getAsString())) {
                record = e.getAsJsonObject();
            }
        }
        assertEquals(1, record.get("money").getAsInt());
        assertEquals(1, record.get("payType").getAsInt());
        assertFalse(record.get("paid").getAsBoolean());
        // The balance is read with the same default of 0 as at the start, so an unchanged balance
        // means no coins came.
        assertEquals(coins, readerUser().has("money") ? readerUser().get("money").getAsInt() : 0);
    }

    /** Whether the stand-in holds the novel in the reader user's collection. */
    private static boolean collected(String nid) {
        // Scans the whole reader_collects table; a match needs both the reader user's uid and the
        // novel id, compared as strings.
        for (JsonElement e : StandInServer.get().store.table("reader_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsString().equals(readerUser().get("uid").getAsString()) && c.get("nid").getAsString().equals(nid)) {
                return true;
            }
        }
        // Also the result for an empty table.
        return false;
    }

    /** Turned (the activity made anew, its fragments restored), the reader's main screen shows one tab at a time. */
    @Test
    public void turnedReaderMainShowsOneTab() throws Exception {
        AppStart app = AppStart.launch();
        JobSteps.toReader(app);
        // recreate() rebuilds the main activity and restores its fragments; pump lets the new
        // instance start before app.current() is used.
        app.start(readerPage(ZXReaderMainActivity.class, LZXReadSDKRute.RUTE_MAIN_ACTIVITY, null)).recreate();
        app.pump();
        step(app, app.current(), com.lzx.sdk.R.id.rb_category);
        List<String> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : app.visibleFragments()) {
            // Only fragments in rm_fragmentContainer count, so fragments hosted elsewhere do not
            // change the list.
            if (f.getId() == com.lzx.sdk.R.id.rm_fragmentContainer) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        // A single entry means no restored tab fragment stayed visible beside the chosen category
        // tab.
        assertEquals("[CategoryFragment]", shown.toString());
    }

    /** A novel taken off the bookshelf goes back on it from its detail page (its row is still stored). */
    @Test
    public void novelTakenOffTheBookshelfGoesBackOn() throws Exception {
        AppStart app = AppStart.launch();
        Activity detail = JobSteps.tapOnDetail(app, "102", com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        // The second tap on add-to-bookshelf opens the shelf.
        step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        Activity shelf = app.current();
        assertTrue(app.visibleTexts().toString(), shows(app, "城南小馆"));
        // The long click turns on the shelf's edit mode; the click that follows checks this row
        // for deletion.
        shelf.findViewById(com.lzx.sdk.R.id.ic_rootlayout).performLongClick();
        shelf.findViewById(com.lzx.sdk.R.id.ic_rootlayout).performClick();
        step(app, shelf, com.lzx.sdk.R.id.rb_bookshelf_delete);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("城南小馆"));
        detail = app.start(readerPage(NovelDetialActivity.class, LZXReadSDKRute.RUTE_NOVEL_DETAIL, "102"));
        // On a fresh detail page the tap puts novel 102 back; the button then reads 查看书架, the text
        // expected once it is on the shelf.
        step(app, detail, com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf);
        assertEquals("查看书架", ((TextView) detail.findViewById(com.lzx.sdk.R.id.btn_novel_detial_add_to_bookshelf)).getText().toString());
    }
}
