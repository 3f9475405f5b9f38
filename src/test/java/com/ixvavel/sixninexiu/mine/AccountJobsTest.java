package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.click;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.newUserAtMain;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.settle;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.toLogin;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.common.util.SignInUtil;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.storage.GiftUserDb;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** From the app's start: the account jobs of the mine tab (registration, logout and login, the daily sign-in, binding a phone). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void newUserRegistersLogsOutAndLogsInWithThePassword() throws Exception {
        AppStart app = toLogin();
        StandInServer server = StandInServer.get();
        String phone = "13900000001";

        Activity register = click(app, R.id.quick_regist);
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.regist_account, phone);
        type(register, R.id.regist_password, "abc123");
        click(app, R.id.get_vercation_code);
        type(register, R.id.regist_verifyCode, server.store.smsCode(phone));
        click(app, R.id.register_regist_btn);
        Activity main = settle(app);
        assertEquals(MainTabActivity.class, main.getClass());
        assertEquals(phone, NineShowApplication.currentUser.getUsername());
        assertEquals(NineShowApplication.currentUser.getUid(), GiftUserDb.getInstance(main).getUserInfo().getUid());

        app.openTab(4);
        Activity settings = click(app, R.id.iv_setting);
        assertEquals(SettingActivity.class, settings.getClass());
        click(app, R.id.bt_login_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump();
        assertNull(NineShowApplication.currentUser);
        assertNull(GiftUserDb.getInstance(main).getUserInfo());

        Activity login = click(app, R.id.ll_login_layout);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.login_account, phone);
        click(app, R.id.login_login_btn);
        assertEquals(login.getString(R.string.ERROR_CODE_4110), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong1");
        click(app, R.id.login_login_btn);
        assertEquals("错误码 ：4113   错误信息 = wrong account name or password", ShadowToast.getTextOfLatestToast());
        assertNull(NineShowApplication.currentUser);
        type(login, R.id.login_password, "abc123");
        click(app, R.id.login_login_btn);
        assertNotNull(NineShowApplication.currentUser);
        assertEquals(phone, NineShowApplication.currentUser.getUsername());
    }

    /** A registration the stand-in refuses (a wrong SMS code) shows its message, and the thread that read the reply ends. */
    @Test
    public void aRefusedRegistrationShowsItsMessageAndLeavesNoThreadWaiting() throws Exception {
        AppStart app = toLogin();
        Store store = StandInServer.get().store;
        String phone = "13900000004";
        Activity register = click(app, R.id.quick_regist);
        type(register, R.id.regist_account, phone);
        type(register, R.id.regist_password, "abc123");
        click(app, R.id.get_vercation_code);
        String code = store.smsCode(phone);
        type(register, R.id.regist_verifyCode, code.substring(1) + (code.charAt(0) == '1' ? '2' : '1'));
        click(app, R.id.register_regist_btn);
        app.waitUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        app.waitUntil(() -> registerCallbackThreads() == 0);
        assertEquals(0, registerCallbackThreads());
        assertEquals(register, app.current());
    }

    /** Live threads other than this one that are inside RegisterActivity's code. */
    private static long registerCallbackThreads() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey() != Thread.currentThread())
                .filter(e -> java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(RegisterActivity.class.getName())))
                .count();
    }

    /** The days the user has signed (the stand-in's sign_ins rows). */
    private static java.util.List<String> signedDays(Store store, JsonObject user) {
        java.util.List<String> days = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.table("sign_ins")) {
                if (e.getAsJsonObject().get("uid").equals(user.get("uid"))) {
                    days.add(e.getAsJsonObject().get("date").getAsString());
                }
            }
        }
        return days;
    }

    /** The sign-in page opens from the mine tab with the days signed; today's sign-in pays the day's reward, a second one is refused, and yesterday is made up for its price. */
    @Test
    public void dailySignInAndTheMakeUpSignIn() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "signer01", 5000);
        Activity main = app.openTab(4);
        View signDot = main.findViewById(R.id.iv_personal_sign_remind);
        app.waitUntil(() -> signDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, signDot.getVisibility()); // not signed today
        click(app, R.id.rl_sign);
        assertEquals(main, MineTestSupport.back(app)); // the sign page seen and left unsigned: the dot goes on the next refresh
        app.waitUntil(() -> signDot.getVisibility() == View.GONE);
        assertEquals(View.GONE, signDot.getVisibility());
        Activity sign = click(app, R.id.rl_sign);
        assertEquals(SignActivity.class, sign.getClass());
        TextView days = sign.findViewById(R.id.tv_sign_days);
        assertEquals("已连续签到0天", days.getText().toString());

        click(app, R.id.btn_sign);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到1天", days.getText().toString());
        assertEquals(java.util.Collections.singletonList(LocalDate.now().toString()), signedDays(store, user));
        assertEquals(5100, user.get("money").getAsLong()); // the first day's reward

        String[] again = new String[1];
        SignInUtil.getInstance().signIn(new SignInUtil.SignInCallback() {
            @Override
            public void onSuccess(String raw) {
                again[0] = raw;
            }

            @Override
            public void onFailure() {
            }
        });
        app.waitUntil(() -> again[0] != null);
        assertTrue(again[0], again[0].contains("\"code\":4601") && again[0].contains("今天已经签到过了"));

        click(app, R.id.btn_rep_sign);
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到2天", days.getText().toString());
        assertTrue(signedDays(store, user).contains(LocalDate.now().minusDays(1).toString()));
        assertEquals(4100, user.get("money").getAsLong()); // the make-up's price
    }

    /** A user binds a phone from the settings with the SMS code the stand-in sent, then unbinds it the same way. */
    @Test
    public void bindAPhoneWithTheSmsCodeThenUnbindIt() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "binder01", 0);
        String phone = "13900000002";
        app.openTab(4);
        click(app, R.id.iv_setting);
        Activity bind = click(app, R.id.layout_mobile_register);
        assertEquals(RegisterActivity.class, bind.getClass());
        type(bind, R.id.regist_account, phone);
        click(app, R.id.get_vercation_code);
        type(bind, R.id.regist_verifyCode, store.smsCode(phone));
        click(app, R.id.register_regist_btn);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, user.get("phone").getAsString());
        assertEquals(phone, NineShowApplication.currentUser.getPhone());

        Activity unbind = click(app, R.id.layout_mobile_register);
        assertEquals("139****0002", ((TextView) unbind.findViewById(R.id.regist_account)).getText().toString());
        click(app, R.id.get_vercation_code);
        type(unbind, R.id.regist_verifyCode, store.smsCode(phone));
        click(app, R.id.register_regist_btn);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", user.get("phone").getAsString());
    }

    /** A user signed up by one key binds a phone in the settings' bind dialog with the SMS code the stand-in sent and a password, sent in the request's body. */
    @Test
    public void oneKeyUserBindsAPhoneInTheBindDialog() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "onekey01", 0);
        String phone = "13900000005";
        NineShowApplication.setUseOnkeyRegist(true); // as after a one-key sign-up
        NineShowApplication.setOnkeyRegistChangePwd(false);
        app.openTab(4);
        click(app, R.id.iv_setting);
        click(app, R.id.bt_login_out); // such an account is asked to bind a phone first
        android.app.Dialog bind = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) bind.findViewById(R.id.et_phoneNumber)).setText(phone);
        bind.findViewById(R.id.get_vercation_code).performClick();
        app.waitUntil(() -> store.smsCode(phone) != null);
        ((android.widget.EditText) bind.findViewById(R.id.et_authcode)).setText(store.smsCode(phone));
        ((android.widget.EditText) bind.findViewById(R.id.et_pwd)).setText("pw5678");
        bind.findViewById(R.id.bt_regist_ok).performClick();
        app.waitUntil(() -> !bind.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, user.get("phone").getAsString());
        assertEquals(phone, NineShowApplication.currentUser.getPhone());
        NineShowApplication.setUseOnkeyRegist(false);
    }

    /** The user's prop row of this stocktype at the stand-in, or null. */
    private static JsonObject prop(Store store, JsonObject user, int stocktype) {
        synchronized (store) {
            for (JsonElement e : store.table("user_props")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").equals(user.get("uid")) && row.get("stocktype").getAsInt() == stocktype) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The texts of the rows my props shows. */
    private static java.util.List<String> propRows(Activity props) {
        androidx.recyclerview.widget.RecyclerView list = AppStart.find(props.findViewById(R.id.myprops_viewpager), androidx.recyclerview.widget.RecyclerView.class);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_carname)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_validity)).getText());
        }
        return rows;
    }

    /** In the shop a user buys a month of VIP and a stealth card: the coins fall by their prices and my props lists both with 30 days left; with too few coins the buy is refused for the recharge screen. */
    @Test
    public void shopBuysShowInMyPropsAndTooFewCoinsAreRefused() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "buyer01", 200000);
        Activity main = app.openTab(4);
        Activity shop = click(app, R.id.rl_shop);
        click(app, R.id.shop_now_open);
        AppStart.clickInDialog(R.id.confirm);
        app.pump();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(150000, user.get("money").getAsLong()); // gold VIP, one month
        assertEquals(1, user.get("viplevel").getAsInt());

        AppStart.find(shop.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(3);
        click(app, R.id.invisibility_card_buy);
        AppStart.clickInDialog(R.id.shop_super_buy);
        app.pump();
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, user.get("money").getAsLong()); // the stealth card, one month
        assertEquals(30 * 86400, prop(store, user, 11).get("endtime").getAsLong() - System.currentTimeMillis() / 1000, 60);

        click(app, R.id.invisibility_card_buy);
        AppStart.clickInDialog(R.id.shop_super_buy);
        app.pump();
        assertEquals("com.ixvavel.sixninexiu.pay.ZhifuActivity", app.current().getClass().getName());
        assertEquals(50000, user.get("money").getAsLong());
        assertEquals(30 * 86400, prop(store, user, 11).get("endtime").getAsLong() - System.currentTimeMillis() / 1000, 60);
        app.back();
        app.back();

        assertEquals(main, app.current());
        Activity props = click(app, R.id.layout_my_props);
        app.waitUntil(() -> propRows(props).size() == 2);
        assertEquals(java.util.Arrays.asList("黄金会员 有效期:30天", "隐身卡 有效期:30天"), propRows(props));
    }

    /** Waits for a text to show on the current screen (or a dialog over it). */
    private static void waitForText(AppStart app, String text) throws Exception {
        app.waitUntil(() -> app.visibleTexts().contains(text));
        assertTrue(text + " not in " + app.visibleTexts(), app.visibleTexts().contains(text));
    }

    /** The anchor's album lists her photos, the secret one locked; she picks one in the delete mode and deletes it, and the stand-in's album keeps the others. */
    @Test
    public void albumListsThePhotosAndOneIsDeleted() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        settle(app);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("uid", "10001");
        extras.putInt("flag", 1);
        Activity album = app.openSubPage("com.ixvavel.sixninexiu.fragment.AnchorPhotoFragment", extras);
        android.widget.ListView list = album.findViewById(R.id.listview);
        app.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.anchor_iv3).getVisibility()); // three photos in the first row
        app.advance(java.time.Duration.ofSeconds(1));
        // the delete page: back and the count on its bar, then the row's three photos side by side, then the delete bar's word
        View bar = album.findViewById(R.id.photo_delete_title_rl);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, bar, "返回", "选择照片（0）");
        Rect last = new Rect();
        assertTrue(bar.getGlobalVisibleRect(last));
        for (int id : new int[] {R.id.anchor_iv1, R.id.anchor_iv2, R.id.anchor_iv3}) {
            Rect photo = new Rect();
            assertTrue(list.getChildAt(0).findViewById(id).getGlobalVisibleRect(photo) && photo.height() > 0);
            assertTrue(photo + " after " + last, id == R.id.anchor_iv1 ? photo.top >= last.bottom : photo.left >= last.right && photo.top == last.top);
            last = photo;
        }
        TextView delete = com.ixvavel.sixninexiu.view.MineViewsTest.shownText(album.findViewById(R.id.rl_photo_delete), "删除", java.util.Collections.emptySet());
        Rect word = new Rect();
        assertTrue(delete != null && delete.isShown() && delete.getGlobalVisibleRect(word) && word.top >= last.bottom);
        View secret = list.getChildAt(1); // the secret photo: its word 私密 on it, no select mark, and a tap does not pick it
        assertTrue(com.ixvavel.sixninexiu.view.MineViewsTest.shownText(secret, "私密", java.util.Collections.emptySet()).isShown() && !secret.findViewById(R.id.photo_delete_iv_delete_icon1).isShown());
        secret.findViewById(R.id.anchor_iv1).performClick();
        list.getChildAt(0).findViewById(R.id.anchor_iv1).performClick();
        assertEquals("选择照片（1）", ((TextView) album.findViewById(R.id.photo_delete_selected_number_tv)).getText().toString());
        click(app, R.id.rl_photo_delete);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        java.util.List<String> left = new java.util.ArrayList<>();
        for (JsonElement e : StandInServer.get().store.table("album_photos")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == 10001) {
                left.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        assertEquals(java.util.Arrays.asList("70002", "70003", "70005"), left);
    }

    /** Leo's personal home page shows his name, fans and records; the anchor's my-live page her fans and guards, and her videos page her short video. */
    @Test
    public void homePageRecordsVideosAndMyLiveShow() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        settle(app);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("uid", "10002");
        Activity home = app.openSubPage("com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment", extras);
        waitForText(app, "Leo");
        assertEquals(StandInServer.get().store.followCount(10002, true) + "  粉丝", ((TextView) home.findViewById(R.id.tv_fans_num)).getText().toString());
        waitForText(app, "成都"); // his records' home town
        app.back();

        Activity myLive = app.openSubPage("com.ixvavel.sixninexiu.fragment.AnchorMyLiveFragment", null);
        waitForText(app, "我的守护");
        android.widget.ExpandableListView fans = AppStart.find(myLive.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        android.view.View guard = fans.getExpandableListAdapter().getChildView(0, 0, true, null, fans);
        assertEquals("Tom", ((TextView) guard.findViewById(R.id.user_name)).getText().toString()); // the guard of her room
        app.back();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.AnchorVideoFragment", null);
        waitForText(app, "Short video 1");
    }

    /** With a third video (an odd count) on her videos page, the last row's view, built with its left video alone, shows the first row's two videos when the list scrolls back up. */
    @Test
    public void videosPageWithAnOddCountRebindsTheLastRowsViewForAFullRow() throws Exception {
        JsonObject third = StandInServer.start().store.find("videos", "videoid", "40001").deepCopy();
        third.addProperty("videoid", "40009");
        third.addProperty("title", "Short video 9");
        StandInServer.get().store.table("videos").add(third);
        try {
            AppStart app = AppStart.launch();
            app.toMain();
            settle(app);
            Activity videos = app.openSubPage("com.ixvavel.sixninexiu.fragment.AnchorVideoFragment", null);
            waitForText(app, "Short video 1");
            android.widget.ListView list = videos.findViewById(R.id.listview);
            android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                    ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            View last = adapter.getView(1, null, list);
            assertEquals("Short video 9", ((TextView) last.findViewById(R.id.item_left).findViewById(R.id.video_title)).getText().toString());
            View row = adapter.getView(0, last, list);
            assertEquals("Short video 1", ((TextView) row.findViewById(R.id.item_left).findViewById(R.id.video_title)).getText().toString());
            assertEquals("Friday party replay", ((TextView) row.findViewById(R.id.item_right).findViewById(R.id.video_title)).getText().toString());
        } finally {
            StandInServer.get().store.table("videos").remove(third);
        }
    }

    /** The album grid of the photo browser (its second adapter) loads each photo's thumbnail into its cell. */
    @Test
    public void albumGridLoadsEachPhotosThumbnail() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        settle(app);
        java.util.ArrayList<com.ixvavel.sixninexiu.bean.AnchorPhotoInfo> photos = new java.util.ArrayList<>();
        for (String id : new String[] {"70001", "70002", "70003"}) {
            com.ixvavel.sixninexiu.bean.AnchorPhotoInfo photo = new com.ixvavel.sixninexiu.bean.AnchorPhotoInfo();
            photo.setPhotothumburl(Store.IMAGE_BASE + "photo_" + id + ".png");
            photos.add(photo);
        }
        Activity screen = app.current();
        View row = new com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter2(screen, photos, com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter2.MODE_BROWSE, null, "10001", null)
                .getView(0, null, new android.widget.ListView(screen));
        android.widget.ImageView[] cells = {row.findViewById(R.id.anchor_iv1), row.findViewById(R.id.anchor_iv2), row.findViewById(R.id.anchor_iv3)};
        app.waitUntil(() -> cells[0].getDrawable() != null && cells[1].getDrawable() != null && cells[2].getDrawable() != null);
        for (android.widget.ImageView cell : cells) {
            assertNotNull(cell.getDrawable());
        }
    }

    /** Mia blocks Tom from the chat's settings; her black list in the settings shows him. */
    @Test
    public void blackListShowsTheUserBlockedFromAChat() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        settle(app);
        com.ixvavel.sixninexiu.messaging.ImManager.getInstance().login("10001", NineShowApplication.currentUser.getToken());
        app.pump();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("uid", "10004");
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend2.ChatSettingsFragment", extras);
        click(app, R.id.ll_block);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        app.waitUntil(() -> StandInServer.get().store.table("im_blacklist").size() > 0);

        while (!(app.current() instanceof MainTabActivity)) {
            app.back();
        }
        app.openTab(4);
        click(app, R.id.iv_setting);
        click(app, R.id.layout_blacklist);
        waitForText(app, "Tom");
    }

    /** A voice engine's log on the device is uploaded from the settings: upload tokens, then the storage service keeps it. */
    @Test
    public void feedbackLogIsUploaded() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        settle(app);
        java.io.File log = new java.io.File(com.ixvavel.sixninexiu.common.util.LogDirUtils.getLiveLogDir(), "zegoavlog1.txt");
        log.getParentFile().mkdirs();
        java.nio.file.Files.write(log.toPath(), "room 20001 publish failed".getBytes());
        int stored = StandInServer.get().store.table("photos").size();
        app.openTab(4);
        click(app, R.id.iv_setting);
        click(app, R.id.layout_upload_log);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        app.waitUntil(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(stored + 1, StandInServer.get().store.table("photos").size());
    }

    /** The newer-user tasks list what the user has done; the registration task's reward is claimed with the captcha and adds to the wealth. */
    @Test
    public void newerTaskRewardIsClaimedWithTheCaptcha() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "tasker01", 0);
        // nothing in the app opens the task list (README: opened by nothing); it is started as its manifest entry allows
        Activity tasks = app.start(new android.content.Intent(app.current(), com.ixvavel.sixninexiu.activity.NewerTaskActivity.class));
        android.widget.ListView list = tasks.findViewById(R.id.tasklist);
        app.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.taskstate)).getText().toString());
        assertEquals("未完成", ((TextView) list.getChildAt(2).findViewById(R.id.taskstate)).getText().toString()); // no phone yet

        app.advance(java.time.Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.taskbtn).performClick();
        app.pump();
        android.app.Dialog captcha = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) captcha.findViewById(R.id.edittext)).setText(lastRow(store, "captchas").get("code").getAsString()); // as the user reads the image
        captcha.findViewById(R.id.confirm).performClick();
        app.pump();
        assertEquals("领取奖励成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("100", user.get("wealth").getAsString());
        assertEquals("已领取", ((TextView) list.getChildAt(0).findViewById(R.id.taskstate)).getText().toString());
    }

    private static JsonObject lastRow(Store store, String table) {
        synchronized (store) {
            com.google.gson.JsonArray rows = store.table(table);
            return rows.get(rows.size() - 1).getAsJsonObject();
        }
    }

    /** A car bought in the shop shows in my props with its 30 days; the user drives it from there and the stand-in sets it as the user's car. */
    @Test
    public void carBoughtInTheShopIsSetInMyProps() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "driver01", 30000);
        app.openTab(4);
        Activity shop = click(app, R.id.rl_shop);
        AppStart.find(shop.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(2);
        app.pump();
        android.widget.ExpandableListView cars = shop.findViewById(R.id.shop_car_listView);
        app.waitUntil(() -> cars.getExpandableListAdapter() != null && cars.findViewById(R.id.buy_car) != null);
        click(app, R.id.buy_car); // the first car, 小黄鸭 at 20000 a month
        AppStart.clickInDialog(R.id.shop_super_buy);
        app.pump();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, user.get("money").getAsLong());
        app.back();

        Activity props = click(app, R.id.layout_my_props);
        app.waitUntil(() -> propRows(props).size() == 1);
        assertEquals(java.util.Collections.singletonList("小黄鸭 有效期:30天"), propRows(props));
        click(app, R.id.card_view);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        app.waitUntil(() -> prop(store, user, 6).get("isactive").getAsInt() == 1);
        assertEquals(301, user.get("carId").getAsInt());
        assertEquals("驾驶中", ((TextView) props.findViewById(R.id.tv_using)).getText().toString());
    }
    /** The shop's page (in its pager) holding the view with this id. */
    private static android.view.View shopPage(Activity shop, int id) {
        android.view.View v = shop.findViewById(id);
        while (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** In the shop's guard tab a user picks an anchor they follow and opens a month of her guard: the coins fall by its price and my guards lists her room with its 30 days. */
    @Test
    public void guardBoughtInTheShopShowsInMyGuards() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "guardian01", 300000);
        store.setFollowing(user.get("uid").getAsLong(), 10001, true); // the user follows Mia
        Activity main = app.openTab(4);
        Activity shop = click(app, R.id.rl_shop);
        AppStart.find(shop.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(1);
        app.pump();
        android.view.View guardPage = shopPage(shop, R.id.choosePeopleLayout);
        click(app, R.id.choosePeopleLayout);
        android.widget.ListView anchors = app.current().findViewById(R.id.shop_pop_listview);
        anchors.performItemClick(anchors.getAdapter().getView(0, null, anchors), 0, 0);
        app.pump();
        assertEquals(shop, app.current());
        assertEquals("Mia", ((TextView) guardPage.findViewById(R.id.choosePeopleName)).getText().toString());
        guardPage.findViewById(R.id.shop_now_open).performClick();
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, user.get("money").getAsLong()); // a month of the normal guard
        app.back();

        assertEquals(main, app.current());
        click(app, R.id.layout_guard);
        click(app, R.id.rl_guard_me);
        waitForText(app, "守护: Mia");
        assertTrue(app.visibleTexts().contains("还有 30 天到期"));
    }

    /** In the shop's premium-id tab a user buys a month of a seven-digit id: the coins fall, my props lists it with its 30 days, and using it there makes it the account id. */
    @Test
    public void premiumIdBoughtInTheShopBecomesTheAccountId() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "lucky01", 15000);
        Activity main = app.openTab(4);
        Activity shop = click(app, R.id.rl_shop);
        AppStart.find(shop.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class).setCurrentItem(4);
        app.pump();
        click(app, R.id.tv_title_item_7);
        app.clickText("1314520  10000");
        AppStart.clickInDialog(R.id.shop_super_buy);
        app.pump();
        assertEquals("购买靓号成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, user.get("money").getAsLong());
        app.back();

        assertEquals(main, app.current());
        Activity props = click(app, R.id.layout_my_props);
        app.waitUntil(() -> propRows(props).size() == 1);
        assertEquals(java.util.Collections.singletonList("1314520 有效期:30天"), propRows(props));
        click(app, R.id.card_view);
        AppStart.clickInDialog(android.R.id.button1);
        app.pump();
        app.waitUntil(() -> "1314520".equals(user.get("accountid").getAsString()));
        assertEquals("1314520", user.get("accountid").getAsString());
        assertEquals("已启用", ((TextView) props.findViewById(R.id.tv_using)).getText().toString());
    }
    /** A user replaces the avatar on the profile's edit page with a picked photo and saves: upload token, the storage keeps it, the profile is saved, and the mine tab shows the new avatar. */
    @Test
    public void avatarUploadedOnTheEditPageShowsOnTheMineTab() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "face01", 0);
        Activity main = app.openTab(4);
        click(app, R.id.head_img);
        Activity edit = click(app, R.id.iv_right);
        androidx.recyclerview.widget.RecyclerView photos = edit.findViewById(R.id.recycler_view);
        app.waitUntil(() -> photos.getChildAt(0) != null); // the page's photos come from the stand-in
        android.view.View avatar = photos.getChildAt(0);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long t = android.os.SystemClock.uptimeMillis();
            photos.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, avatar.getLeft() + 5, avatar.getTop() + 5, 0));
        }
        AppStart.clickInDialog(R.id.tv_second); // 拍照/相册
        app.pump();
        java.io.File picked = new java.io.File(edit.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        app.back(); // the picker: its pick comes back to the page as the library answers it
        android.content.Intent pick = new android.content.Intent(edit, com.welretia.picture.ui.PhotoPickerActivity.class);
        org.robolectric.Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult",
                new java.util.ArrayList<>(java.util.Collections.singletonList(new com.welretia.picture.entity.Photo(picked.getPath())))));
        type(edit, R.id.et_nickname, "Face"); // the page counts "user…" as 9/7: a fitting name goes with it
        click(app, R.id.tv_save);
        app.waitUntil(() -> user.has("backimg"));
        String url = user.get("headimage120").getAsString();
        assertTrue(url, url.startsWith(Store.IMAGE_BASE + "headimage/" + user.get("uid").getAsString() + "/"));
        assertEquals(url, user.getAsJsonArray("backimg").get(0).getAsString()); // the profile saved with it

        AppStart.clickInDialog(R.id.tv_confirm);
        while (app.current() != main) {
            MineTestSupport.back(app);
        }
        app.waitUntil(() -> url.equals(NineShowApplication.currentUser.getAvatarUrl120()) && avatarLoaded(url));
        assertEquals(url, NineShowApplication.currentUser.getAvatarUrl120()); // what the mine tab's head shows
        assertTrue(avatarLoaded(url));
    }

    private static boolean avatarLoaded(String url) {
        return !com.nostra13.universalimageloader.utils.MemoryCacheUtils.findCachedBitmapsForImageUri(url, NineShowApplication.getImageLoader().getMemoryCache()).isEmpty();
    }
    /** Gives the user a prop row at the stand-in (the test's input: a prop the server handed out), days from now. */
    private static JsonObject giveProp(Store store, JsonObject user, int stocktype, String gid, int num, long days) {
        JsonObject row = new JsonObject();
        row.addProperty("id", 68001 + store.table("user_props").size());
        row.add("uid", user.get("uid"));
        row.addProperty("stocktype", stocktype);
        row.addProperty("gid", gid);
        row.addProperty("giftname", gid);
        row.addProperty("imgurl", Store.IMAGE_BASE + gid + ".png");
        row.addProperty("price", 0);
        row.addProperty("endtime", System.currentTimeMillis() / 1000 + days * 86400);
        row.addProperty("isactive", 0);
        row.addProperty("num", num);
        synchronized (store) {
            store.table("user_props").add(row);
        }
        return row;
    }

    /** A user with two top cards uses one from my props on a room: the day's first free hour is taken for it and one card is left. */
    @Test
    public void topCardIsUsedFromMyProps() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "topper01", 0);
        JsonObject card = giveProp(store, user, 13, "card_top", 2, 7);
        app.openTab(4);
        Activity props = click(app, R.id.layout_my_props);
        app.waitUntil(() -> props.findViewById(R.id.card_view) != null);
        assertEquals("x2", ((TextView) props.findViewById(R.id.tv_prop_num)).getText().toString());
        click(app, R.id.card_view);
        android.app.Dialog use = ShadowDialog.getLatestDialog();
        app.waitUntil(() -> ((TextView) use.findViewById(R.id.tv_period)).getText().toString().matches("\\d\\d:00-\\d\\d:00")
                && use.findViewById(R.id.tv_sure).isEnabled()); // the day's first free hour
        String period = ((TextView) use.findViewById(R.id.tv_period)).getText().toString();
        // the dialog's words from its title down to its button: the room, the day and the hour, then use
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, use.getWindow().getDecorView(), "使用置顶卡", "房间号", "日期", "时段", period, "确定使用");
        ((android.widget.EditText) use.findViewById(R.id.et_rid)).setText("20001");
        use.findViewById(R.id.tv_sure).performClick();
        app.pump();
        assertEquals("启用成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, card.get("num").getAsInt());
        JsonObject taken = lastRow(store, "use_cards");
        assertEquals(java.util.Arrays.asList("20001", LocalDate.now().toString(), period),
                java.util.Arrays.asList(taken.get("rid").getAsString(), taken.get("date").getAsString(), taken.get("period").getAsString()));
        assertEquals("x1", ((TextView) props.findViewById(R.id.tv_prop_num)).getText().toString());
    }

    /** In the settings' notices a user turns the live remind of a followed anchor on, then off again; the stand-in keeps each. */
    @Test
    public void liveRemindIsSwitchedInTheNoticeSettings() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "reminded01", 0);
        store.setFollowing(user.get("uid").getAsLong(), 10001, true); // the user follows Mia
        app.openTab(4);
        click(app, R.id.iv_setting);
        Activity notices = click(app, R.id.layout_notify);
        android.widget.ListView anchors = notices.findViewById(R.id.listview);
        app.waitUntil(() -> anchors.getAdapter() != null && anchors.getAdapter().getCount() > 0);
        android.view.View row = anchors.getAdapter().getView(0, null, anchors);
        assertEquals("Mia", ((TextView) row.findViewById(R.id.anchor_name)).getText().toString());
        android.widget.ImageView box = row.findViewById(R.id.iv_checkbox);
        box.performClick();
        app.pump();
        assertEquals(R.drawable.checkbox_pressed, org.robolectric.Shadows.shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(1, reminds(store, user));
        app.advance(java.time.Duration.ofSeconds(1));
        box.performClick();
        app.pump();
        assertEquals(R.drawable.checkbox_normal, org.robolectric.Shadows.shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(0, reminds(store, user));
    }

    private static int reminds(Store store, JsonObject user) {
        int n = 0;
        synchronized (store) {
            for (JsonElement e : store.table("live_reminds")) {
                n += e.getAsJsonObject().get("uid").equals(user.get("uid")) ? 1 : 0;
            }
        }
        return n;
    }

    /** A user holding a stealth card switches stealth off and on again on the mine tab: the stand-in keeps the state and the switch shows it. */
    @Test
    public void stealthIsSwitchedOnTheMineTab() throws Exception {
        AppStart app = AppStart.launch();
        Store store = StandInServer.get().store;
        JsonObject user = newUserAtMain(app, "hidden01", 0);
        JsonObject card = giveProp(store, user, 11, "card_stealth", 1, 30);
        synchronized (store) {
            user.addProperty("stealthState", 1); // as the card's buy makes its holder stealthed
            user.add("stealthDueTime", card.get("endtime"));
        }
        Activity main = app.openTab(4);
        com.ixvavel.sixninexiu.view.MyToggleButton toggle = main.findViewById(R.id.layout_my_stealth).findViewById(R.id.mytogglebutton);
        app.waitUntil(toggle::getStatus);
        assertTrue(toggle.getStatus());

        click(app, R.id.layout_my_stealth);
        assertEquals("进入在线状态", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.get("stealthState").getAsInt());
        app.waitUntil(() -> NineShowApplication.currentUser.getStealthState() == 2);
        click(app, R.id.layout_my_stealth);
        AppStart.clickInDialog(android.R.id.button1); // 隐身状态消费不进入榜单
        app.pump();
        assertEquals("进入隐身状态", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("stealthState").getAsInt());
        assertTrue(toggle.getStatus());
    }

    /** A user turns the parents' mode on in the settings with the account's password: the stand-in keeps it and the page says it is on. */
    @Test
    public void parentsModeIsSwitchedOnWithThePassword() throws Exception {
        AppStart app = AppStart.launch();
        JsonObject user = newUserAtMain(app, "parent01", 0);
        app.openTab(4);
        click(app, R.id.iv_setting);
        Activity parents = click(app, R.id.rl_parentsmodle_out);
        assertEquals("家长模式未开启", ((TextView) parents.findViewById(R.id.parentsafe_tv_title)).getText().toString());
        Activity password = click(app, R.id.parentsafe_btn_confrim);
        type(password, R.id.et_password, "pw1234");
        click(app, R.id.tv_finish);
        assertEquals("密码正确，已开启家长模式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("family_module").getAsInt());
        assertEquals(parents, app.current()); // the password page has closed
        app.back();
        Activity again = click(app, R.id.rl_parentsmodle_out);
        assertEquals("家长模式已开启", ((TextView) again.findViewById(R.id.parentsafe_tv_title)).getText().toString());
    }
}
