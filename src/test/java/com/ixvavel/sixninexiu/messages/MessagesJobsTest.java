package com.ixvavel.sixninexiu.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages part's jobs, driven from the app's start (AppStart: launcher, login as the data
 * set's anchor_mia, main screen). App classes are reached by name, as AppStart does.
 *
 * The app asks for the IM user sig at a URL the first commit hides (AppState.loadUserConfig), so
 * the IM login is made here with the app's own ImManager.login and the session token as the sig,
 * which is what the IM service stand-in accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    static final String MIA = "10001", TOM = "10004", ANN = "10005";

    /** Mia writes to her friend Tom; Tom finds the message in his conversation list and chat, and the unread count follows. */
    @Test
    public void messageToAFriendShowsInTheirConversationListAndChat() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        openFriendDetails(app, "anchor_mia", MIA, "Tom");
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
        ChatLayout chat = AppStart.find(app.current().getWindow().getDecorView(), ChatLayout.class);
        chat.getInputLayout().getInputText().setText("你好 Tom");
        chat.getInputLayout().getSendButton().performClick();
        app.pump();
        assertTrue(app.visibleTexts().contains("你好 Tom"));

        switchUser(app, "viewer_tom", TOM);
        app.back();
        app.back();
        app.back();
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, MIA).getUnreadMessageNum());
        TextView badge = tabBadge(app);
        assertEquals("1", badge.getText().toString());
        ConversationListLayout list = AppStart.find(app.current().getWindow().getDecorView(), ConversationListLayout.class);
        assertEquals(MIA, list.getAdapter().getItem(0).getId());
        assertEquals("你好 Tom", String.valueOf(list.getAdapter().getItem(0).getLastMessage().getExtra()));

        assertTrue(list.getHeight() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.pump();
        assertTrue(app.visibleTexts().contains("你好 Tom"));
        app.advance(Duration.ofSeconds(1));
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, MIA).getUnreadMessageNum());
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Mia and Leo ask Zoe to be friends; Zoe accepts Mia and refuses Leo from her new-friends list, and finds only Mia among her friends. */
    @Test
    public void friendRequestSentAcceptedAndRefused() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        switchUser(app, "anchor_mia", MIA);
        askZoe(app);
        switchUser(app, "anchor_leo", "10002");
        askZoe(app);

        switchUser(app, "anchor_zoe", "10003");
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.NewFriendFragment", null);
        // the heading 近期三天 over the requests, a row holding its word alone; Mia's request with its agree word
        View requests = app.current().getWindow().getDecorView();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, requests, "近期三天", "Mia");
        TextView heading = com.ixvavel.sixninexiu.view.MineViewsTest.shownText(requests, "近期三天", new java.util.HashSet<>());
        assertEquals(1, ((android.view.ViewGroup) heading.getParent()).getChildCount());
        View mia = (View) com.ixvavel.sixninexiu.view.MineViewsTest.shownText(requests, "Mia", new java.util.HashSet<>()).getParent().getParent();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, mia, "Mia", "同意");
        clickText(app, "Mia");
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, app.current().getWindow().getDecorView(), "返回", "举报", "拒绝", "接受");
        tap(app, R.id.btn_friend_add_wait_by_add);
        app.pump();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.NewFriendFragment", null);
        clickText(app, "Leo");
        tap(app, R.id.btn_friend_add_wait_by_cancel);
        app.pump();
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.FriendListFragment", null);
        waitFor(app, "Mia");
        assertTrue(app.visibleTexts().contains("Mia"));
        assertFalse(app.visibleTexts().contains("Leo"));
        int leoStatus = -1;
        for (com.google.gson.JsonElement e : standin.StandInServer.get().store.table("friend_requests")) {
            if (e.getAsJsonObject().get("src").getAsString().equals("10002")) {
                leoStatus = e.getAsJsonObject().get("status").getAsInt();
            }
        }
        assertEquals(2, leoStatus);
    }

    /** Search for Zoe, open her result and send the friend request. */
    private static void askZoe(AppStart app) throws Exception {
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend.SearchFriendFragment", null);
        ((EditText) app.current().findViewById(R.id.et_search)).setText("Zoe");
        tap(app, R.id.ll_search);
        app.pump();
        clickText(app, "ID:10003");
        // the result: Zoe's header, her fans and follows, then cancel and add friend under them
        View result = app.current().getWindow().getDecorView();
        app.waitUntil(() -> ((TextView) result.findViewById(R.id.tv_friend_head_info_nickname)).length() > 0);
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, result, "返回", "Zoe", "取消", "加好友");
        TextView fans = app.current().findViewById(R.id.tv_friend_head_info_fan);
        assertTrue(fans.getText().toString().endsWith("粉丝"));
        assertTrue(fans.getBottom() > 0 && ((View) fans.getParent()).getBottom() <= ((View) app.current().findViewById(R.id.btn_serch_result_add_friend).getParent()).getTop());
        tap(app, R.id.btn_serch_result_add_friend);
        app.pump();
        com.ixvavel.sixninexiu.view.MineViewsTest.assertWordsInOrder(app, app.current().getWindow().getDecorView(), "返回", "申请添加好友", "打招呼", "备注", "发送");
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
    }

    /** Ann blacklists Tom; Tom's message to her is refused by the IM service and marked failed. Ann unblocking him keeps her chat with him. */
    @Test
    public void messageToSomeoneWhoBlockedTheSenderFails() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        switchUser(app, "viewer_ann", ANN);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("uid", TOM);
        app.openSubPage("com.ixvavel.sixninexiu.fragment.friend2.ChatSettingsFragment", extras);
        tap(app, R.id.ll_block);
        AppStart.clickInDialog(android.R.id.button1);
        app.waitUntil(() -> app.current().getClass().getName().equals(AppStart.MAIN));

        openFriendDetails(app, "viewer_tom", TOM, "Ann");
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
        ChatLayout chat = AppStart.find(app.current().getWindow().getDecorView(), ChatLayout.class);
        chat.getInputLayout().getInputText().setText("还在吗");
        chat.getInputLayout().getSendButton().performClick();
        app.pump();
        assertTrue(chat.getMessageLayout().getMessages().get(0).getTIMMessage().isSendFailed());
        assertFalse(TIMManager.getInstance().getConversationList().isEmpty());

        // Ann writes to Tom, then unblocks him from the chat's settings: her chat with him and the settings stay
        app.back();
        app.back();
        app.back();
        openFriendDetails(app, "viewer_ann", ANN, "Tom");
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
        chat = AppStart.find(app.current().getWindow().getDecorView(), ChatLayout.class);
        chat.getInputLayout().getInputText().setText("在的");
        chat.getInputLayout().getSendButton().performClick();
        app.pump();
        tap(app, R.id.friend_icon);
        app.pump();
        tap(app, R.id.ll_unblock);
        AppStart.clickInDialog(android.R.id.button1);
        app.waitUntil(() -> standin.StandInServer.get().store.table("im_blacklist").size() == 0);
        app.pump();
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.ll_block).getVisibility());
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, TOM).getLastMsg() != null);
    }

    /** Opening a chat leaves the shared client waiting 10 s, so its own and later requests hold on a slow network. */
    @Test
    public void openingAChatKeepsTheSharedClientsTimeout() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        openFriendDetails(app, "anchor_mia", MIA, "Tom");
        tap(app, R.id.ly_apply_add_friend_send);
        app.pump();
        assertTrue(app.visibleFragments().stream().anyMatch(f -> f instanceof com.ixvavel.sixninexiu.fragment.friend2.FriendChatFragment));
        com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient client = com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.getInstance();
        assertTrue(client.getConnectTimeout() >= 10000 && client.getResponseTimeout() >= 10000);
    }

    // ---- the app's own login paths, by name ----

    static void imLogin(AppStart app, String uid) throws Exception {
        Object user = Class.forName("com.ixvavel.sixninexiu.application.NineShowApplication").getField("currentUser").get(null);
        String token = (String) user.getClass().getMethod("getToken").invoke(user);
        Class<?> im = Class.forName("com.ixvavel.sixninexiu.messaging.ImManager");
        Object manager = im.getMethod("getInstance").invoke(null);
        im.getMethod("login", String.class, String.class).invoke(manager, uid, token);
        app.pump();
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
    }

    /** Signs in as another account through LoginRequest.login (what the login screen calls), then to IM. */
    /** Signs in as the account, opens the messages tab's friend list and the friend's details page. */
    static void openFriendDetails(AppStart app, String account, String uid, String friend) throws Exception {
        switchUser(app, account, uid);
        app.openTab(2);
        tap(app, R.id.messagecenter_fv_friends);
        app.pump();
        clickText(app, friend);
        waitFor(app, "昵称：" + friend);
    }

    /** From a chat, Mia opens Ann's page (as the chat's avatar does) and follows her there: the button goes, the stand-in holds the follow. */
    @Test
    public void followingAUserFromTheChat() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        com.ixvavel.sixninexiu.activity.PersonalInforActivity.start(app.current(), false, Long.parseLong(ANN));
        app.pump();
        assertEquals("PersonalInforActivity", app.current().getClass().getSimpleName());
        View follow = app.current().findViewById(R.id.fl_attention);
        tap(app, R.id.fl_attention);
        app.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("关注成功"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("关注成功"));
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(standin.StandInServer.get().store.isFollowing(10001, 10005));
    }

    static void switchUser(AppStart app, String account, String uid) throws Exception {
        Class<?> request = Class.forName("com.ixvavel.sixninexiu.login.LoginRequest");
        Class<?> callback = Class.forName("com.ixvavel.sixninexiu.login.LoginRequest$RequestCallback");
        Object noop = java.lang.reflect.Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (p, m, a) -> null);
        Method login = request.getMethod("login", String.class, String.class, callback);
        login.invoke(null, account, "123456", noop);
        app.pump();
        settle(app);
        imLogin(app, uid);
    }

    /** Closes the main screen's daily prompts after a sign-in as a user does (teens notice, sign-in page). */
    static void settle(AppStart app) throws Exception {
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        if (app.current().getClass().getName().equals("com.ixvavel.sixninexiu.activity.SignActivity")) {
            app.back();
        }
    }

    static TextView tabBadge(AppStart app) {
        android.widget.TabHost host = AppStart.find(app.current().getWindow().getDecorView(), android.widget.TabHost.class);
        return host.getTabWidget().getChildAt(2).findViewById(R.id.tv_msg_count);
    }

    /** Pumps until a visible view shows text (the app's replies arrive on its HTTP threads). */
    static void waitFor(AppStart app, String text) throws Exception {
        app.waitUntil(() -> app.visibleTexts().contains(text));
    }

    /** Taps the view with id once the app's 600 ms double-tap guard (on the device clock) has passed. */
    static void tap(AppStart app, int id) throws Exception {
        app.advance(Duration.ofMillis(700));
        AppStart.click(app.current(), id);
    }

    static void clickText(AppStart app, String text) throws Exception {
        waitFor(app, text);
        app.advance(Duration.ofMillis(700));
        app.clickText(text);
    }
}
