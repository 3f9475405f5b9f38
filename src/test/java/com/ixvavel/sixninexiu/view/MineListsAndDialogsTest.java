/*
 * Drives the app from its mine tab through the fans, follows, true love, props, badges, guards,
 * shop, profile, settings, friend and reminder pages, and checks that lists fill, dialogs open and
 * the visible words appear in the expected order. Each test starts from MineViewsTest.toMineTab,
 * then moves with tap and app.back and reads whichever Activity or dialog is current, taking
 * dialogs from ShadowDialog.getLatestDialog right after the tap that opens them. Data reaches the
 * screens from StandInServer's store: table rows are added while synchronized on the store, and
 * rows added through addProp are removed in finally blocks. networkDown sends the app's HTTP
 * client to a port where nothing listens, and runWhile advances the app clock in half-second steps
 * while a condition holds.
 */
package com.ixvavel.sixninexiu.view;

import static com.ixvavel.sixninexiu.view.MineViewsTest.assertShows;
import static com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder;
import static com.ixvavel.sixninexiu.view.MineViewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.fragment.HotRankFragment;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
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

    /**
     * Uses one session for every page: each page is left with app.back(), so main, captured once,
     * is again the activity whose views are tapped next.
     */
    @Test
    public void listsOfTheMineTabAndTheProfileDialogsShow() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity main = app.current();
        // Set before any page loads, so the profile opened at the end reads this frame for user
        // 10001 and its dialog names it.
        StandInServer.get().store.user(10001).addProperty("headframe", "2"); // the data set's gold frame

        Activity fans = tap(app, main.findViewById(R.id.tv_fans_count));
        ListView fanList = fans.findViewById(R.id.attention_list);
        assertShows(fanList);
        // The count of rows the server's fan data gives for user 10001; the adapter count covers
        // all rows, not only those laid out.
        assertEquals(3, fanList.getAdapter().getCount());
        assertShows(fanList.getChildAt(0));
        app.back();

        Activity follows = tap(app, main.findViewById(R.id.tv_attention)); // the anchors the user follows
        ListView followList = follows.findViewById(R.id.attention_list);
        assertShows(followList.getChildAt(0));
        app.back();

        Activity trueLove = tap(app, main.findViewById(R.id.layout_truelove_anchor));
        ListView loves = trueLove.findViewById(R.id.subscribe_list);
        // ListView counts header views among its children, so the first data row sits at the
        // header count; with one header that is child 1.
        assertShows(loves.getChildAt(loves.getHeaderViewsCount()));
        app.back();

        JsonObject bagGift = new JsonObject(); // a gift in the user's bag
        bagGift.addProperty("uid", 10001);
        bagGift.addProperty("gid", 101);
        bagGift.addProperty("num", 2);
        // Synchronized on the store so this add cannot interleave with other code that
        // synchronizes on the same store object.
        synchronized (StandInServer.get().store) {
            StandInServer.get().store.table("user_gifts").add(bagGift);
        }
        Activity props = tap(app, main.findViewById(R.id.layout_my_props));
        // The props pager's page is reached by searching for a RecyclerView under the pager, not
        // by an id.
        RecyclerView propList = AppStart.find(props.findViewById(R.id.myprops_viewpager), RecyclerView.class);
        assertShows(propList.getChildAt(0));
        app.back();

        Activity badges = tap(app, main.findViewById(R.id.layout_my_badge));
        HeaderGridView grid = badges.findViewById(R.id.badges_gv);
        assertShows(grid);
        assertShows(grid.findViewById(R.id.user_title)); // the header row: the user's avatar
        View header = grid.getChildAt(0); // the header row spans the grid, the first badge starts below it
        // The header spans the grid's content width, that is its width minus left and right
        // padding; for example, 720 wide with 16 padding on each side gives 688.
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), header.getWidth());
        // The header's row takes the first getNumColumns() child positions, so that index is the
        // first badge; with 4 columns it is child 4.
        assertShows(grid.getChildAt(grid.getNumColumns()));
        // A top at or below the header's bottom shows that the first badge does not overlap the
        // header row.
        assertTrue(grid.getChildAt(grid.getNumColumns()).getTop() >= header.getBottom());
        app.back();

        Activity guards = tap(app, main.findViewById(R.id.layout_guard));
        // The guard page's avatar is looked up by type anywhere in the window's view tree.
        assertShows(AppStart.find(guards.getWindow().getDecorView(), CircularImageView.class));
        app.back();

        Activity shop = tap(app, main.findViewById(R.id.rl_shop));
        LoopRotarySwitchView tiers = shop.findViewById(R.id.vp_vip_title);
        assertShows(tiers);
        assertShows(tiers.getChildAt(0));
        tap(app, tiers); // the next tier comes to the front
        assertShows(tiers.getChildAt(1));
        // After the switch the first tier is INVISIBLE rather than GONE, so it is hidden but keeps
        // its place in the carousel's layout.
        assertEquals(View.INVISIBLE, tiers.getChildAt(0).getVisibility());
        app.back();

        Activity profile = tap(app, main.findViewById(R.id.head_img));
        HeadBoxView framed = AppStart.find(profile.getWindow().getDecorView(), HeadBoxView.class); // wraps the avatar
        assertShows(framed);
        assertShows(framed.getIv_head());
        // Tapping the avatar inside the frame view opens the frame dialog, which is read as the
        // latest dialog straight after the tap.
        tap(app, framed.getIv_head());
        Dialog frame = ShadowDialog.getLatestDialog();
        assertEquals(HeadBoxDialog.class, frame.getClass());
        assertShows(AppStart.find(frame.getWindow().getDecorView(), HeadBoxView.class));
        // The name follows from the headframe value set on user 10001 at the start of this test.
        assertEquals("Gold frame", ((TextView) frame.findViewById(R.id.tv_box_name)).getText().toString());
        tap(app, frame.findViewById(R.id.iv_close));

        tap(app, profile.findViewById(R.id.iv_v));
        Dialog greet = ShadowDialog.getLatestDialog();
        assertEquals(GreetDialog.class, greet.getClass());
        assertShows(greet.findViewById(R.id.iv_head));
        // The greet dialog shows user 10001's nickname.
        assertEquals("Mia", ((TextView) greet.findViewById(R.id.tv_name)).getText().toString());
        tap(app, greet.findViewById(R.id.iv_help));
        // Robolectric's application shadow records the most recent PopupWindow, which is the help
        // window the tap just opened.
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
    }
    @Test
    public void shopTabsAndTheBuySheetShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity shop = tap(app, app.current().findViewById(R.id.rl_shop));
        androidx.viewpager.widget.ViewPager pages = shop.findViewById(R.id.shop_viewPager);
        // The window's words must appear in this order: the back control, the title, then the five
        // tab labels.
        assertWordsInOrder(app, shop.getWindow().getDecorView(), "返回", "商城", "VIP", "守护", "座驾", "道具", "靓号");
        // page() narrows the search to the VIP tab's own page, so words on neighbouring pages that
        // the pager keeps alive are not matched.
        assertWordsInOrder(app, page(shop, R.id.vp_vip_title), "黄金VIP", "点击卡片查看下一等级", "黄金VIP特权", "选择开通时长",
                "1个月", "3个月", "6个月", "12个月", "为好友开通", "立即开通");
        assertEquals("输入好友的靓号", ((android.widget.EditText) shop.findViewById(R.id.shop_vip_friendid)).getHint().toString());
        tap(app, page(shop, R.id.vp_vip_title).findViewById(R.id.shop_now_open)); // under the word 立即开通
        // The confirmation dialog is read right after the tap, before anything else can show a
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertWordsInOrder(app, confirm.getWindow().getDecorView(), "确认开通", "开通账号", "Mia", "开通类型", "黄金会员", "价格", "取消", "确认开通");
        confirm.dismiss();
        pages.setCurrentItem(1, false); // a swipe to the next tab
        assertWordsInOrder(app, page(shop, R.id.choosePeopleLayout), "守护主播", "选择", "普通守护", "钻石守护", "守护特权",
                "身份标识", "专属座驾", "防踢防禁言", "私密相册", "选择开通时长", "1个月", "3个月", "6个月", "12个月", "立即开通");
        pages.setCurrentItem(2, false);
        View cars = page(shop, R.id.shop_car_listView);
        // The car list fills asynchronously, so the test waits until a buy button exists before
        // reading the words.
        app.waitUntil(() -> cars.findViewById(R.id.buy_car) != null);
        // Two car names are listed, and "购买" appears twice, once per car row.
        assertWordsInOrder(app, cars, "普通座驾", "小黄鸭", "敞篷跑车", "购买", "购买");
        // findViewById returns the first buy button, so the sheet is for the first car listed.
        tap(app, cars.findViewById(R.id.buy_car));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertWordsInOrder(app, sheet.getWindow().getDecorView(), "赠送对象", "Mia", "送给别人", "购买方式", "按月", "按年",
                "购买时长", "－", "1", "＋", "月", "价格", "九币", "余额", "九币", "立即购买");
        sheet.dismiss();
        // Page index 3 is the props tab, whose page holds the stealth card's buy row.
        pages.setCurrentItem(3, false);
        assertWordsInOrder(app, page(shop, R.id.invisibility_card_buy), "隐身卡", "100000九币/月", "购买");
        pages.setCurrentItem(4, false);
        // Page index 4 is the premium number tab, with its search and its three- and four-digit
        // groups.
        assertWordsInOrder(app, page(shop, R.id.shop_superaccount_listView), "搜索", "三位靓号", "四位靓号");
        assertEquals("输入想要的靓号（至少3位）", ((android.widget.EditText) shop.findViewById(R.id.shop_super_chooseAccount)).getHint().toString());
    }

    @Test
    public void myPropsBadgesAndTheBlackListShowTheWordsOfTheirRows() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity main = app.current();
        JsonObject card = new JsonObject(); // a stealth card of the user's, 30 days left
        card.addProperty("id", 69001);
        card.addProperty("uid", 10001);
        card.addProperty("stocktype", 11);
        card.addProperty("gid", "invisibility");
        card.addProperty("giftname", "隐身卡");
        card.addProperty("imgurl", "");
        card.addProperty("price", 100000);
        card.addProperty("isactive", 0);
        card.addProperty("num", 1);
        // endtime is in epoch seconds: now plus 30 × 86400 = 2,592,000 seconds, which is 30 days.
        card.addProperty("endtime", System.currentTimeMillis() / 1000 + 30 * 86400);
        JsonObject blocked = new JsonObject(); // Leo on the user's black list
        blocked.addProperty("uid", 10001);
        blocked.addProperty("peer", 10002);
        // Both rows are added under one lock on the store before any page that reads them opens.
        synchronized (StandInServer.get().store) {
            StandInServer.get().store.table("user_props").add(card);
            StandInServer.get().store.table("im_blacklist").add(blocked);
        }

        Activity props = tap(app, main.findViewById(R.id.layout_my_props));
        // Waits for a card row to exist, since the props list loads after the page opens.
        app.waitUntil(() -> props.findViewById(R.id.card_view) != null);
        assertWordsInOrder(app, AppStart.find(props.findViewById(R.id.myprops_viewpager), RecyclerView.class).getChildAt(0), "隐身卡", "续费");
        app.back();

        Activity badges = tap(app, main.findViewById(R.id.layout_my_badge));
        assertWordsInOrder(app, badges.getWindow().getDecorView(), "返回", "我的徽章", "主播徽章", "用户徽章", "Mia", "已获得徽章：");
        app.back();

        tap(app, main.findViewById(R.id.iv_setting));
        app.clickText("黑名单");
        // Moves the app clock one second so the black list page can open and ask for its data.
        app.advance(java.time.Duration.ofSeconds(1));
        // The nickname is read from the store instead of being written in the test, so the check
        // follows the data set.
        String leo = StandInServer.get().store.user(10002).get("nickname").getAsString();
        app.waitUntil(() -> app.visibleTexts().contains(leo));
        assertWordsInOrder(app, app.current().getWindow().getDecorView(), "黑名单", leo, "移出黑名单");
    }

    /** My props with an eight-digit premium number (no badge style of its own): the number shows. */
    @Test
    public void myPropsShowAnEightDigitNumber() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        // Stock type 12 with the number itself as gid, giving a premium number prop with an
        // eight-digit value.
        JsonObject number = addProp(prop(69003, 12, "12345678", "靓号"));
        // The try/finally removes the row even when an assertion fails, leaving user 10001's props
        // as the other tests expect.
        try {
            tap(app, app.current().findViewById(R.id.layout_my_props));
            app.waitUntil(() -> app.visibleTexts().contains("12345678"));
            assertTrue(app.visibleTexts().contains("12345678"));
        } finally {
            removeProp(number);
        }
    }

    /** My props showing Mia's car, then given a list with a stealth card: the card shows in its place, in the car's row, and a tap on it asks nothing of the car. */
    @Test
    public void myPropsGivenANewListShowIt() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        JsonObject car = addProp(prop(69002, 6, "301", "小黄鸭"));
        try {
            Activity props = tap(app, app.current().findViewById(R.id.layout_my_props));
            RecyclerView list = AppStart.find(props.findViewById(R.id.myprops_viewpager), RecyclerView.class);
            // Waits for at least one laid-out row before taking child 0.
            app.waitUntil(() -> list.getChildCount() > 0);
            View carRow = list.getChildAt(0); // cars come first
            // The bean is built locally and handed straight to the adapter, bypassing the server.
            com.ixvavel.sixninexiu.bean.MyProps card = new com.ixvavel.sixninexiu.bean.MyProps();
            card.setStocktype(11);
            card.setGid("invisibility");
            card.setGiftname("隐身卡");
            card.setImgurl("");
            card.setDeadLine(30);
            ((com.ixvavel.sixninexiu.adapter.MyPropsRvAdapter) list.getAdapter()).setProps(new java.util.ArrayList<>(java.util.Collections.singletonList(card)));
            // One second on the app clock lets the adapter's change be bound and laid out.
            app.advance(java.time.Duration.ofSeconds(1));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("隐身卡", ((TextView) list.getChildAt(0).findViewById(R.id.tv_carname)).getText().toString());
            // Identity comparison: the very same row view that showed the car is now bound to the
            // card.
            assertTrue(carRow == list.getChildAt(0));
            // Records the latest dialog before the tap, so an identical one afterwards means the
            // tap opened no dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            tap(app, carRow.findViewById(R.id.card_view));
            assertTrue(before == ShadowDialog.getLatestDialog()); // no 确定启用/禁用该座驾?
        } finally {
            removeProp(car);
        }
    }

    /** Adds a prop to the stand-in's store; the other tests read Mia's rows in order, so each test takes its own out again. */
    private static JsonObject addProp(JsonObject p) {
        // Returns its argument so the caller can pass the same object to removeProp.
        synchronized (StandInServer.get().store) {
            StandInServer.get().store.table("user_props").add(p);
        }
        return p;
    }

    /**
     * Removes the row that addProp returned, from the same table, again synchronized on the store.
     */
    private static void removeProp(JsonObject p) {
        synchronized (StandInServer.get().store) {
            StandInServer.get().store.table("user_props").remove(p);
        }
    }

    /** A prop of Mia's in the stand-in's store, 30 days left. */
    private static JsonObject prop(int id, int stocktype, String gid, String name) {
        // Every prop built here belongs to user 10001, is inactive, and has a count of one.
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("uid", 10001);
        p.addProperty("stocktype", stocktype);
        p.addProperty("gid", gid);
        p.addProperty("giftname", name);
        p.addProperty("imgurl", "");
        p.addProperty("isactive", 0);
        p.addProperty("num", 1);
        // Epoch seconds, 30 days from now, as in the stealth card row of the props and badges
        // test.
        p.addProperty("endtime", System.currentTimeMillis() / 1000 + 30 * 86400);
        return p;
    }

    @Test
    public void accountCancellationAndAGuardPrivilegeShowTheWordsOfTheirControls() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity main = app.current();
        com.ixvavel.sixninexiu.application.NineShowApplication.setUseOnkeyRegist(true); // as after a one-key sign-up
        Activity settings = tap(app, main.findViewById(R.id.iv_setting));
        Activity cancel = tap(app, settings.findViewById(R.id.rl_logout)); // the row 注销账号
        assertWordsInOrder(app, cancel.getWindow().getDecorView(), "注销账号",
                "注销后账号的资料、余额与记录将被清除且无法恢复，请确认后继续。", "下一步");
        // the SMS step: Mia has no phone bound, so she types it above the code
        Activity code = tap(app, cancel.findViewById(R.id.btn_logout_next));
        assertWordsInOrder(app, code.getWindow().getDecorView(), "返回", "注销账号", "获取验证码", "确认注销");
        assertEquals("请输入手机号", ((TextView) code.findViewById(R.id.et_phoneNumber)).getHint().toString());
        // The phone input row must end at or above the top of the code field's container, so the
        // phone number is typed above the code.
        assertTrue(code.findViewById(R.id.ll_input_phone).getBottom() <= ((View) code.findViewById(R.id.et_code).getParent()).getTop());
        assertEquals("请输入验证码", ((TextView) code.findViewById(R.id.et_code)).getHint().toString());
        app.back(); // to the settings: the notice closed when the SMS step opened
        tap(app, settings.findViewById(R.id.bt_login_out)); // an account made by one-key sign-up is asked to bind a phone first
        Dialog bind = ShadowDialog.getLatestDialog();
        assertWordsInOrder(app, bind.getWindow().getDecorView(), "绑定手机", "绑定手机号，账号更安全", "获取验证码", "绑定");
        assertEquals("请输入手机号", ((TextView) bind.findViewById(R.id.et_phoneNumber)).getHint().toString());
        assertEquals("请输入验证码", ((TextView) bind.findViewById(R.id.et_authcode)).getHint().toString());
        assertEquals("请输入密码", ((TextView) bind.findViewById(R.id.et_pwd)).getHint().toString());
        tap(app, bind.findViewById(R.id.iv_del_button)); // under its ×
        // Tapping the × dismisses the bind dialog.
        assertTrue(!bind.isShowing());
        // Clears the one-key sign-up flag set at the start of this test before it returns to the
        // mine tab.
        com.ixvavel.sixninexiu.application.NineShowApplication.setUseOnkeyRegist(false);
        app.back();

        Activity shop = tap(app, main.findViewById(R.id.rl_shop));
        ((androidx.viewpager.widget.ViewPager) shop.findViewById(R.id.shop_viewPager)).setCurrentItem(1, false);
        tap(app, page(shop, R.id.choosePeopleLayout).findViewById(R.id.rl_god_mode)); // under the word 防踢防禁言
        Dialog told = ShadowDialog.getLatestDialog();
        assertWordsInOrder(app, told.getWindow().getDecorView(), "防踢防禁言", "在守护的直播间内不会被踢出或禁言");
        assertShows(told.findViewById(R.id.iv_delet));
        // The close control of the privilege dialog is text showing ×.
        assertEquals("×", ((TextView) told.findViewById(R.id.iv_delet)).getText().toString());
    }

    @Test
    public void friendPagesShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity settings = tap(app, app.current().findViewById(R.id.iv_setting));
        tap(app, settings.findViewById(R.id.layout_im_setting)); // the row 好友设置: who may ask to be friends
        assertWordsInOrder(app, app.current().getWindow().getDecorView(), "返回", "好友设置", "所有人可以加我为好友",
                "不允许任何人加我为好友", "只允许主播加我为好友", "只允许一定等级以上的用户加我为好友");
        // Two backs: the first leaves the friend settings page and the second leaves the settings
        // page.
        app.back();
        app.back();

        android.os.Bundle tom = new android.os.Bundle(); // Tom, Mia's friend
        tom.putString("targetUid", "10004");
        tom.putString("uid", "10004");
        // openSubPage opens the fragment by class name with the bundle as its arguments, here
        // Tom's uid twice.
        Activity details = app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.FriendDetailsFragment", tom);
        TextView name = details.findViewById(R.id.tv_friend_head_info_nickname);
        // Waits for Tom's nickname to load, then uses the shown text as an expected word on this
        // page and on the chat settings page.
        app.waitUntil(() -> name.getText().length() > 0);
        assertWordsInOrder(app, details.getWindow().getDecorView(), "返回", "好友详情", name.getText().toString(),
                "修改备注", "举报", "删除好友", "发消息");
        app.back();

        Activity chat = app.openSubPage("com.ixvavel.sixninexiu.fragment.friend2.ChatSettingsFragment", tom);
        // The add-friends button going GONE is the sign that Tom's friend status has loaded.
        app.waitUntil(() -> chat.findViewById(R.id.tv_add_friends).getVisibility() == View.GONE);
        assertWordsInOrder(app, chat.getWindow().getDecorView(), "返回", "聊天设置", name.getText().toString(),
                "修改备注", "删除好友", "加入黑名单", "举报");
        app.back();

        // Opened with null arguments, since the search page needs no target user.
        Activity search = app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.SearchFriendFragment", null);
        assertWordsInOrder(app, search.getWindow().getDecorView(), "返回", "添加好友", "搜索");
        android.widget.EditText input = search.findViewById(R.id.et_search);
        assertEquals("输入对方的ID或昵称", input.getHint().toString());
        input.setText("Zoe");
        // pump lets the text change reach the page, which then offers a search row for the typed
        // word.
        app.pump();
        assertWordsInOrder(app, search.getWindow().getDecorView(), "搜索：Zoe");
    }

    @Test
    public void followsTrueLoveAndRemindersShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity main = app.current();
        Activity follows = tap(app, main.findViewById(R.id.tv_attention));
        String leo = StandInServer.get().store.user(10002).get("nickname").getAsString(); // the anchor Mia follows
        app.waitUntil(() -> app.visibleTexts().contains(leo));
        // Leo's row shows between the tab labels and its two controls.
        assertWordsInOrder(app, follows.getWindow().getDecorView(), "返回", "关注管理", "关注的主播", "关注的用户", leo, "取消关注", "开播提醒");
        app.back();

        Activity trueLove = tap(app, main.findViewById(R.id.layout_truelove_anchor));
        assertWordsInOrder(app, trueLove.getWindow().getDecorView(), "返回", "真爱主播", "说明");
        // Leo's row: the name with its live mark, then set representative and renew at the right; the club's badge, my level and points, the end date under the name
        app.waitUntil(() -> app.visibleTexts().contains(leo));
        assertWordsInOrder(app, trueLove.getWindow().getDecorView(), "说明", leo, "直播中", "设为代言", "续费");
        assertWordsInOrder(app, trueLove.getWindow().getDecorView(), leo, "LeoPride", "LV1", "真爱值", "80");
        app.back();

        Activity reminders = app.openSubPage("com.ixvavel.sixninexiu.fragment.MessageListAnchorFragment", null); // as the message center opens it
        // Moves the clock one second so the reminders page can load before its words are read.
        app.advance(java.time.Duration.ofSeconds(1));
        assertWordsInOrder(app, reminders.getWindow().getDecorView(), "返回", "开播提醒", "编辑", "管理关注的主播");
        // The settings button on the reminders page opens the follows management page.
        tap(app, reminders.findViewById(R.id.btn_remind_setting));
        assertWordsInOrder(app, app.current().getWindow().getDecorView(), "关注管理", "关注的主播", "关注的用户");
    }

    /** While the network is down (nothing answers at the stand-in's address), a pull to refresh of my videos keeps them (no 您还没有小视频~), and one of the hot rank on a video's page ends its spinner. */
    @Test
    public void refreshesWhileTheNetworkIsDownEndAndKeepWhatShows() throws Exception {
        AppStart app = MineViewsTest.toMineTab();
        Activity videos = tap(app, app.current().findViewById(R.id.layout_my_short_video));
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // Waits for the video list to load, then keeps its count to compare after the failed
        // refresh.
        app.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        int count = list.getAdapter().getItemCount();
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = videos.findViewById(R.id.refresh_layout);
        networkDown(true);
        try {
            refresh.autoRefresh();
            app.advance(java.time.Duration.ofSeconds(1)); // the header comes down and the list is asked for again
            // Runs the app until the failed refresh ends, up to 30 s of app clock.
            runWhile(app, refresh::isRefreshing);
            // Same count and the content state show the failed refresh kept the videos and did not
            // switch to an empty view.
            assertEquals(count, list.getAdapter().getItemCount());
            assertEquals(StateView.STATE_CONTENT, ((StateView) videos.findViewById(R.id.sv_state_view)).getState());
        } finally {
            networkDown(false);
        }

        // Gives the list a fixed 720 × 1280 size and lays it out so child 0 has bounds that a tap
        // can hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        Activity page = tap(app, list.getChildAt(0)); // the live replay's page, its comments and hot rank
        androidx.fragment.app.Fragment info = ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.main);
        // The hot rank is a child fragment of the page's main fragment; get() throws if no
        // HotRankFragment is present.
        View rank = info.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof HotRankFragment).findFirst().get().getView();
        PtrFrameLayout frame = rank.findViewById(R.id.ptrpFrameLayout);
        networkDown(true);
        try {
            frame.autoRefresh();
            runWhile(app, frame::isRefreshing);
            // If the spinner were still on after runWhile's 60 steps, this fails.
            assertFalse(frame.isRefreshing());
        } finally {
            networkDown(false);
        }
    }

    /** Points the app's HTTP client at a port where nothing listens (the network down), or back at the stand-in. */
    private static void networkDown(boolean down) throws Exception {
        // Starts from the server's own port, which is used when down is false.
        int port = StandInServer.get().httpPort;
        if (down) {
            // Binding port 0 lets the system pick a free port, and the socket closes when the try
            // block ends, so nothing listens there; for example, 54321 is picked, then closed, and
            // connections to it are refused.
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        NSAsyncHttpClient.getInstance().setProxy("127.0.0.1", port);
    }

    /** Lets the app run, its clock moving on, while the condition holds (up to 30 s). */
    private static void runWhile(AppStart app, java.util.function.BooleanSupplier holds) throws Exception {
        // The condition is checked before each step, so the loop stops at once if it is false; at
        // most 60 steps × 500 ms = 30 s of app clock.
        for (int i = 0; i < 60 && holds.getAsBoolean(); i++) {
            app.advance(java.time.Duration.ofMillis(500));
        }
    }

    /** The shop's page that holds this view. */
    private static View page(Activity shop, int id) {
        // The id must name a view inside the shop's pager: a missing id gives null, and a view
        // outside the pager climbs past the root, where the cast or the next getParent call
        // throws.
        View v = shop.findViewById(id);
        // Stops at the pager's direct child, which is that tab's whole page.
        while (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
