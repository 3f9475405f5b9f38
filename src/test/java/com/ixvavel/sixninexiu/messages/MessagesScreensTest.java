package com.ixvavel.sixninexiu.messages;

import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.ANN;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.MIA;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.TOM;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.clickText;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.openFriendDetails;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.switchUser;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.tap;
import static com.ixvavel.sixninexiu.messages.MessagesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.start.AppStart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.imsdk.TIMManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.Store;

/**
 * The messages tab's other screens from the app's start: its header rows (system messages, interaction
 * notices, settings), friend details, anchor reminders and the IM life cycle. What another user or
 * the IM service would deliver is put into the backend stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreensTest {

    /** Online friends, system messages 20 a page with load-more, the three interaction notice pages (Leo comments, Tom likes, Ann follows), private settings and clearing records. */
    @Test
    public void headerRowsOpenSystemMessagesNoticesAndSettings() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        switchUser(app, "anchor_mia", MIA);
        Store store = StandInServer.get().store;
        synchronized (store) {
            JsonArray pushes = store.table("push_messages");
            for (int i = 1; i <= 23; i++) {
                JsonObject m = pushes.get(0).getAsJsonObject().deepCopy();
                m.addProperty("tm_id", 1765152000000L + i);
                m.addProperty("title", "通知" + i);
                pushes.add(m);
            }
            commentAndPraise(store, 30001);
        }
        imNotice(store, "500000", MIA, "{\"msgType\":\"IRM\",\"acttype\":\"3\",\"extra\":{\"action_type\":3,\"uid\":\"10005\",\"name\":\"Ann\",\"portrait\":\"\",\"acttime\":1765152000,\"isAnchor\":0}}");
        JsonObject tomOnline = new JsonObject();
        tomOnline.addProperty("uid", TOM);
        tomOnline.addProperty("session", "tom-phone");
        synchronized (store) {
            store.table("im_sessions").add(tomOnline);
        }
        app.openTab(2);
        app.advance(Duration.ofSeconds(4));
        ((ViewPager) app.current().findViewById(R.id.messagecenter_viewpager)).setCurrentItem(1);
        waitFor(app, "Tom");
        assertTrue(app.visibleTexts().contains("Tom"));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.messagecenter_iv_unreadinteractivenews).getVisibility());

        tap(app, R.id.messagecenter_clv_systemnotification);
        app.pump();
        RecyclerView list = app.current().findViewById(R.id.sys_recycle);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
        // a pull-up on the list: the refresh layout calls the screen's load-more listener
        SmartRefreshLayout refresh = app.current().findViewById(R.id.refresh_layout);
        ((OnRefreshLoadMoreListener) app.visibleFragments().get(0)).onLoadMore(refresh);
        app.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(1765152000023L, store.find("push_reads", "uid", MIA).get("tm_id").getAsLong());
        app.back();

        tap(app, R.id.messagecenter_clv_interactivenews);
        app.pump();
        ViewPager pages = app.current().findViewById(R.id.viewpager);
        waitFor(app, "唱得真好");
        assertTrue(app.visibleTexts().contains("唱得真好"));
        // the notice's time as the page words it, not the stand-in's seconds
        java.time.ZonedDateTime at = java.time.Instant.ofEpochSecond(1765152000).atZone(java.time.ZoneId.systemDefault());
        assertTrue(app.visibleTexts().contains(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(at)));
        pages.setCurrentItem(1);
        app.pump();
        assertTrue(app.visibleTexts().contains("Tom"));
        pages.setCurrentItem(2);
        app.pump();
        assertTrue(app.visibleTexts().contains("Ann"));
        app.back();

        tap(app, R.id.messagecenter_fv_setting);
        app.pump();
        tap(app, R.id.tim_setting_rv_privateset);
        app.pump();
        clickText(app, "我的粉丝");
        app.pump();
        assertTrue(app.visibleTexts().toString(), option(store, MIA, 3));
        app.back();
        assertTrue(!TIMManager.getInstance().getConversationList().isEmpty());
        tap(app, R.id.tim_setting_tv_clearrecord);
        AppStart.clickInDialog(R.id.tv_confirm);
        app.pump();
        assertTrue(TIMManager.getInstance().getConversation(com.tencent.imsdk.TIMConversationType.C2C, "500000").getLastMsg() == null);
        assertEquals(AppStart.MAIN, app.current().getClass().getName());
    }

    /** Tom renames his friend Ann, reports her, opens the chat and its settings, then deletes her. */
    @Test
    public void friendDetailsRemarkReportChatAndDelete() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        openFriendDetails(app, "viewer_tom", TOM, "Ann");
        tap(app, R.id.btn_friend_details_remark);
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ed_remake)).setText("安娜");
        AppStart.clickInDialog(R.id.tv_sure);
        app.pump();
        Store store = StandInServer.get().store;
        assertEquals("安娜", friendRow(store, TOM, ANN).get("remark_name").getAsString());

        waitFor(app, "安娜");
        clickText(app, "安娜");
        waitFor(app, "昵称：Ann");
        tap(app, R.id.btn_friend_details_req);
        app.pump();
        assertEquals("ReportActivity", app.current().getClass().getSimpleName());
        app.back();
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
        tap(app, R.id.friend_icon);
        app.pump();
        app.waitUntil(() -> app.visibleTexts().contains("安娜") || app.visibleTexts().contains("Ann"));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("聊天设置")
                && (app.visibleTexts().contains("安娜") || app.visibleTexts().contains("Ann")));
        app.back();
        app.back();

        tap(app, R.id.btn_friend_details_delete);
        AppStart.clickInDialog(R.id.tv_confirm);
        app.pump();
        assertNull(friendRow(store, TOM, ANN));
        app.waitUntil(() -> !app.visibleTexts().contains("安娜"));
        assertTrue(!app.visibleTexts().contains("安娜"));
    }

    /** An anchor's go-live reminder of today shows in the anchor message list of the message centre. */
    @Test
    public void anchorReminderShowsInTheMessageCentre() throws Exception {
        AppStart app = AppStart.launch();
        messageCentreWithLeosReminder(app);
        assertTrue(app.visibleTexts().contains("Leo"));
        // the reminder's row: the anchor's name (the time at its right) over the message
        View page = app.current().getWindow().getDecorView();
        TextView message = page.findViewById(R.id.anchor_content);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, page, "Leo", message.getText().toString());
    }

    /** Mia, signed in, gets Leo's go-live reminder of now and opens the message centre, which shows it; returns now in seconds. */
    private static long messageCentreWithLeosReminder(AppStart app) throws Exception {
        app.toMain();
        switchUser(app, "anchor_mia", MIA);
        long now = System.currentTimeMillis() / 1000;
        imNotice(StandInServer.get().store, "400000", MIA, "{\"title\":\"开播提醒\",\"content\":\"Leo开播了\",\"extra\":{\"uid\":\"10002\",\"nickname\":\"Leo\",\"rid\":\"20002\",\"status\":\"1\",\"usercount\":\"12\",\"time\":\"" + now + "\",\"room_type\":\"1\"}}");
        app.advance(Duration.ofSeconds(4));
        app.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ixvavel.sixninexiu.activity.MessageCenterActivity"));
        waitFor(app, "Leo");
        return now;
    }

    /** A notification added while its list shows comes in as a row: a go-live reminder under Leo's, an activity notice on the empty activity list. */
    @Test
    public void aNotificationAddedWhileItsListShowsComesInAsARow() throws Exception {
        AppStart app = AppStart.launch();
        long now = messageCentreWithLeosReminder(app);
        RecyclerView reminders = app.current().findViewById(R.id.msglist);
        com.ixvavel.sixninexiu.bean.AnchorNotification zoe = new com.ixvavel.sixninexiu.bean.AnchorNotification();
        zoe.setName("Zoe");
        zoe.setBody("Zoe开播了");
        zoe.setTime(String.valueOf(now));
        ((com.ixvavel.sixninexiu.adapter.AnchorNotificationAdapter) reminders.getAdapter()).addNotification(zoe);
        app.pump();
        assertEquals(2, reminders.getChildCount());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Zoe开播了"));

        android.app.Activity activities = app.openSubPage("com.ixvavel.sixninexiu.fragment.ActivityNoticeFragment", null);
        android.widget.ListView notices = activities.findViewById(R.id.msglist);
        com.ixvavel.sixninexiu.bean.ActivityNotification notice = new com.ixvavel.sixninexiu.bean.ActivityNotification();
        notice.setTitle("周年庆");
        notice.setBody("周年庆开始了");
        ((com.ixvavel.sixninexiu.fragment.ActivityNoticeFragment.NotificationAdapter) notices.getAdapter()).addNotification(notice);
        app.pump();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("周年庆开始了"));
        NineShowApplication.activityNotifications.remove(notice);
    }

    /** The IM login sets the reminder sound the app ships; a login of the same user elsewhere forces this one offline and ends the session. */
    @Test
    public void imLoginSoundAndForcedOffline() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        switchUser(app, "viewer_tom", TOM);
        try (InputStream sound = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(TIMManager.getInstance().getOfflinePushSettings().getC2cMsgRemindSound())) {
            assertTrue(sound.read() >= 0);
        }
        String token = NineShowApplication.currentUser.getToken();
        HttpURLConnection c = (HttpURLConnection) new URL("http://im.host.example/im/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"uid\":\"" + TOM + "\",\"sig\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        app.advance(Duration.ofSeconds(4));
        app.waitUntil(() -> NineShowApplication.currentUser == null);
        assertNull(TIMManager.getInstance().getLoginUser());
        assertNull(NineShowApplication.currentUser);
    }

    /** The recent chats listen for new messages once while they show: the messages tab opened again after another tab adds no second listener. */
    @Test
    public void recentChatsListenOnceWhenTheTabOpensAgain() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.openTab(2);
        java.lang.reflect.Field listeners = TIMManager.class.getDeclaredField("messageListeners");
        listeners.setAccessible(true);
        int listening = ((java.util.List<?>) listeners.get(TIMManager.getInstance())).size();
        app.openTab(0);
        app.openTab(2);
        assertEquals(listening, ((java.util.List<?>) listeners.get(TIMManager.getInstance())).size());
    }

    /** Ann's last message to Tom is one custom element marking her a friend anchor: its push bears her nickname, and Tom opens the chat from his recent chats as an anchor's chat. */
    @Test
    public void aChatWhoseLastMessageIsOneCustomElementOpensAsAnAnchorsChat() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        Store store = StandInServer.get().store;
        switchUser(app, "viewer_tom", TOM);
        imNotice(store, ANN, TOM, "你好");
        synchronized (store) {
            JsonArray msgs = store.table("im_messages");
            JsonObject elem = msgs.get(msgs.size() - 1).getAsJsonObject().getAsJsonArray("elems").get(0).getAsJsonObject();
            elem.addProperty("data", "{\"isAnchor\":\"1\",\"isFriend\":\"1\",\"selfNickName\":\"Annie\"}");
        }
        app.advance(Duration.ofSeconds(4));
        // the push for it is titled with the nickname its one element carries
        android.app.NotificationManager nm = (android.app.NotificationManager) app.current().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<String> titles = new java.util.ArrayList<>();
        org.robolectric.Shadows.shadowOf(nm).getAllNotifications().forEach(n -> titles.add(n.extras.getString(android.app.Notification.EXTRA_TITLE)));
        assertTrue(titles.toString(), titles.contains("Annie"));
        app.openTab(2);
        app.pump();
        com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout list = AppStart.find(app.current().getWindow().getDecorView(),
                com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout.class);
        assertEquals(ANN, list.getAdapter().getItem(0).getId());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.pump();
        assertEquals("ConversationActivity", app.current().getClass().getSimpleName());
        assertTrue(app.current().getIntent().getBooleanExtra("isAnchor", false));
    }

    // ---- what others and the IM service deliver, put into the stand-in's store ----

    /** Leo's comment "唱得真好" on the dynamic, a row without commentid and touid. */
    public static void leoComments(Store store, int dynamicid) {
        JsonObject comment = new JsonObject();
        comment.addProperty("dynamicid", dynamicid);
        comment.addProperty("uid", 10002);
        comment.addProperty("content", "唱得真好");
        comment.addProperty("addtime", "1765152000");
        store.table("dynamic_comments").add(comment);
    }

    /** Leo comments on the dynamic and Tom praises it. */
    public static void commentAndPraise(Store store, int dynamicid) {
        leoComments(store, dynamicid);
        JsonObject praise = new JsonObject();
        praise.addProperty("dynamicid", dynamicid);
        praise.addProperty("uid", 10004);
        praise.addProperty("addtime", 1765152000);
        store.table("dynamic_praises").add(praise);
    }

    /** A custom message from a system account, as the IM service keeps it (seq follows the table). */
    private static void imNotice(Store store, String from, String to, String desc) {
        synchronized (store) {
            JsonArray msgs = store.table("im_messages");
            JsonObject e = new JsonObject();
            e.addProperty("type", "Custom");
            e.addProperty("data", "");
            e.addProperty("desc", desc);
            e.addProperty("ext", "");
            JsonArray elems = new JsonArray();
            elems.add(e);
            JsonObject m = new JsonObject();
            m.addProperty("seq", msgs.size() + 1);
            m.addProperty("from", from);
            m.addProperty("to", to);
            m.addProperty("time", System.currentTimeMillis() / 1000);
            m.addProperty("read", false);
            m.add("elems", elems);
            msgs.add(m);
        }
    }

    private static boolean option(Store store, String uid, int index) {
        for (JsonElement e : store.table("privacy_settings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("index").getAsInt() == index) {
                return o.get("on").getAsBoolean();
            }
        }
        return false;
    }

    private static JsonObject friendRow(Store store, String uid, String friend) {
        for (JsonElement e : store.table("friends")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("friend").getAsString().equals(friend)) {
                return o;
            }
        }
        return null;
    }

    /** The messages tab: its header's words and its rows in the order used, the chat lists' tabs below them; its settings' rows. */
    @Test
    public void messagesTabShowsTheWordsOfItsControlsInOrder() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        android.app.Activity main = app.openTab(2);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, main.findViewById(R.id.realtabcontent),
                "全部已读", "消息", "好友", "设置", "系统通知", "互动消息", "最近聊天", "在线好友");
        app.clickText("设置");
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, app.current().getWindow().getDecorView(),
                "返回", "设置", "私信设置", "清空聊天记录");
    }
}
