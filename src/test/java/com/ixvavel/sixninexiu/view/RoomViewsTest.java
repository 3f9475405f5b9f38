package com.ixvavel.sixninexiu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.LiveGiftFragment;
import com.ixvavel.sixninexiu.lib.view.FullScreenGiftScroller;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.time.Duration;

import standin.RoomSocketStandIn;
import standin.StandInServer;

/** From the app's start: the shared views of the live room and the voice room show on the room with their data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoomViewsTest {

    /** v is on screen, laid out with a size. */
    static View shows(View v) {
        assertNotNull(v);
        assertTrue(v + " is not shown", v.isShown());
        assertTrue(v + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(v + " lies outside its window", v.getGlobalVisibleRect(new Rect()));
        return v;
    }

    /** The TextView under root whose text contains text, shown with a size. */
    static TextView showsText(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull(text + " is not under " + root, found);
        shows(found);
        return found;
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps as a user does (a second past the last tap, the app's tap throttle) and lets what it opens lay out. */
    static void tap(AppStart app, View v) throws Exception {
        app.advance(Duration.ofSeconds(1));
        v.performClick();
        app.advance(Duration.ofSeconds(1));
    }

    /** Taps the more menu's item titled title (opening the menu first when it is closed). */
    static void moreItem(AppStart app, Activity room, String title) throws Exception {
        if (((ViewGroup) room.findViewById(R.id.live_more_container)).getChildCount() == 0) {
            tap(app, room.findViewById(R.id.live_more));
        }
        tap(app, (View) findText(room.findViewById(R.id.live_more_grid), title).getParent());
    }

    /** Taps the more menu's item titled title, types text into its popup and sends it. */
    static void sendFromMoreMenu(AppStart app, Activity room, String title, String text) throws Exception {
        moreItem(app, room, title);
        View popup = popup();
        ((TextView) popup.findViewById(R.id.editcontent)).setText(text);
        tap(app, popup.findViewById(R.id.submit));
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theRoomsChatGiftPanelMoreMenuAndShareDialogShow() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = com.ixvavel.sixninexiu.room.RoomJobsTest.enterRoomFromHall(app);
        app.advance(Duration.ofSeconds(1));
        // the chat (ChatMessageAdapter2): the user's own entry line
        showsText(room.findViewById(R.id.live_chat_container), "进入了直播间");

        // the gift panel: its pages (ViewListPagerAdapterAlt), the grid of gifts (GiftGridAdapter3)
        tap(app, room.findViewById(R.id.live_gift_button));
        View gifts = popup();
        shows(gifts.findViewById(R.id.live_room_gift_viewpager));
        AbsListView grid = (AbsListView) shows(AppStart.find(gifts, AbsListView.class));
        // a page's gifts stand four to a row
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
        showsText(gifts, "Rose");
        showsText(gifts, "1九币");
        // its words: the six tabs over the gifts, then the bar of balance, recharge, runway, receiver, count and give
        MineViewsTest.assertWordsInOrder(app, gifts, "热门", "趣味", "豪华", "超级", "专属", "背包", "Rose", "余额", "充值", "不上跑道", "送给", "数量", "赠送");
        // the count's picker (room_pop_chat_to's list) over the panel: the custom count, then the counts
        android.widget.PopupWindow giftPanel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(app, gifts.findViewById(R.id.count_layout));
        MineViewsTest.assertWordsInOrder(app, popup(), "自定义", "10", "30", "66");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        giftPanel.dismiss();

        // the more menu (MoreGridAdapter2, its items ScaleLinearLayout)
        tap(app, room.findViewById(R.id.live_more));
        shows(room.findViewById(R.id.more_item));
        TextView recharge = showsText(room.findViewById(R.id.live_more_grid), "充值");
        assertEquals(R.id.more_item, ((View) recharge.getParent()).getId());
        tap(app, room.findViewById(R.id.live_more));

        // a fly word crosses the video (ScrollTextView); a loudspeaker runs along the runway (TextViewRunway)
        sendFromMoreMenu(app, room, "弹幕", "fly high");
        showsText(room.findViewById(R.id.live_fly_layer), "fly high");
        sendFromMoreMenu(app, room, "广播", "hear ye");
        shows(room.findViewById(R.id.runway));
        showsText(room.findViewById(R.id.runway), "hear ye");

        // the share dialog's platforms (ShareStyleAdapter)
        tap(app, room.findViewById(R.id.live_share));
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shows(share.findViewById(R.id.gv_share));
        showsText(share, "微信");
        ShadowDialog.getLatestDialog().dismiss();

        // the more menu's zodiac game room: its wheel (ZodiacView), and a gift another user sends there
        // slides in on the first gift bar (GiftViewManager's slot one) with its sender, gift and count
        moreItem(app, room, "十二生肖");
        Activity zodiac = app.current();
        shows(zodiac.findViewById(R.id.zodiacView));
        shows(zodiac.findViewById(R.id.a));
        // its controls' words: effects, record and rules over the wheel, then the tabs below it
        MineViewsTest.assertWordsInOrder(app, zodiac.findViewById(R.id.ns_live_room_root), "特效", "记录", "说明", "公聊", "私聊", "礼物");
        // the bets: title and close, each animal's stakes in its row, then the last round's bets again
        tap(app, zodiac.findViewById(R.id.iv_tab_type));
        MineViewsTest.assertWordsInOrder(app, popup(), "押注", "关闭", "马", "100", "1000", "10000", "100000", "羊", "续押");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // the wheel's cells, each with its animal (or big, small), row by row; the records and the rules with their title and close
        MineViewsTest.assertWordsInOrder(app, zodiac.findViewById(R.id.zodiacView), "龙", "大", "鼠", "羊", "猪", "马", "狗", "蛇");
        tap(app, zodiac.findViewById(R.id.zodiac_history));
        MineViewsTest.assertWordsInOrder(app, popup(), "开奖记录", "关闭");
        tap(app, popup().findViewById(R.id.btn_close));
        tap(app, zodiac.findViewById(R.id.zodiac_instruction));
        MineViewsTest.assertWordsInOrder(app, popup(), "游戏说明", "关闭");
        tap(app, popup().findViewById(R.id.close));
        JsonObject gift = new JsonObject();
        gift.addProperty("srcuid", 10004);
        gift.addProperty("srcnickname", "Tom");
        gift.addProperty("srcheadimage", "https://img.standin.example/img/head_10004.png");
        gift.addProperty("srcwealth", "30");
        gift.addProperty("dstuid", 0);
        gift.addProperty("dstnickname", "");
        gift.addProperty("gid", 101);
        gift.addProperty("giftname", "Rose");
        gift.addProperty("giftcount", 1);
        gift.addProperty("giftprice", 1);
        gift.addProperty("restype", 1);
        gift.addProperty("issvg", 0);
        // the bar slides in once the gift queue's threads hand the gift to the screen; the queue's two threads
        // may poll before the gift is filed (the bar then waits for the next gift), so the gift comes again
        View slot = zodiac.findViewById(R.id.ll_showgift_one);
        for (int sent = 0; sent < 5 && !slot.isShown(); sent++) {
            StandInServer.get().rooms.broadcast("99001", RoomSocketStandIn.message(8, "99001", 10004, gift));
            for (int i = 0; i < 20 && !slot.isShown(); i++) {
                Thread.sleep(50);
                for (int k = 0; k < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
        }
        app.advance(Duration.ofMillis(500));
        View bar = shows(zodiac.findViewById(R.id.ll_showgift_one));
        showsText(bar, "Tom 送出 Rose");
        shows(bar.findViewById(R.id.senduser_icon_one));
        shows(bar.findViewById(R.id.iv_showgift_icon_one));
        assertEquals("x1", showsText(bar, "x1").getText().toString());

        // the zodiac room's gift page opens its gift panel: the gifts' pages scroll sideways (FullScreenGiftScroller)
        Fragment zodiacRoom = ((FragmentActivity) zodiac).getSupportFragmentManager().findFragmentById(R.id.main);
        for (Fragment page : zodiacRoom.getChildFragmentManager().getFragments()) {
            if (page instanceof LiveGiftFragment) {
                tap(app, page.getView());
            }
        }
        View zodiacGifts = popup();
        shows(AppStart.find(zodiacGifts, FullScreenGiftScroller.class));
        showsText(zodiacGifts, "1九币");
        // its words: the tabs on their light band over the gifts, then the count and give
        MineViewsTest.assertWordsInOrder(app, zodiacGifts, "热门", "趣味", "背包", "数量", "赠送");
    }

    /** Taps a top-bar entry of the room; returns its float panel. */
    static View panel(AppStart app, Activity room, int entry) throws Exception {
        tap(app, room.findViewById(entry));
        app.advance(Duration.ofSeconds(1));
        return shows(room.findViewById(R.id.fl_content_float));
    }

    @Test
    public void theTopBarsPanelsAndTheGuardSeatsShowTheRoomsPeople() throws Exception {
        AppStart app = AppStart.launch();
        // the anchor's room (its fans, club and guards in the stand-in), entered as the hall's anchors enter theirs
        Activity room = com.ixvavel.sixninexiu.room.RoomJobsTest.enterAnchorRoom(app, "20002");

        // the audience (AudienceListAdapter) and the fans rank (FansListAdapter): rows with name and avatar
        View audience = panel(app, room, R.id.live_audience);
        View mia = showsText(audience.findViewById(R.id.audienceListView), "Mia");
        while (mia.getParent() != audience.findViewById(R.id.audienceListView)) {
            mia = (View) mia.getParent(); // the row holding the name
        }
        shows(mia.findViewById(R.id.mb_audience_avatar));
        // a tap on the row opens the user's card (PersonalInforDialog) with the user's name and number
        AbsListView online = room.findViewById(R.id.audienceListView);
        app.advance(Duration.ofSeconds(1));
        online.performItemClick(mia, online.getPositionForView(mia), 0);
        app.advance(Duration.ofSeconds(1));
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("PersonalInforDialog", card.getClass().getSimpleName());
        View cardView = card.getWindow().getDecorView();
        showsText(cardView, "Mia");
        showsText(cardView, "20001");
        shows(cardView.findViewById(R.id.iv_head));
        card.dismiss();
        View fans = panel(app, room, R.id.live_fans_rank);
        View tom = (View) showsText(fans, "Tom").getParent();
        shows(tom.findViewById(R.id.fans_icon));

        // the true-love club: its banner (MZBannerView), the members' marquee (MarqueeView), the member's tasks
        View club = panel(app, room, R.id.live_true_love);
        shows(club.findViewById(R.id.banner));
        showsText(club.findViewById(R.id.marquee_textview), "Tom");
        showsText(club, "LeoPride");
        showsText(club.findViewById(R.id.task_daily_send_gift), "每日赠送任意礼物");
        // its words: the anchor and the club's page, its figures and the two ranks; my part with renew, then the tasks
        MineViewsTest.assertWordsInOrder(app, club, "Leo", "真爱团", "团员", "月排名", "真爱值", "粉丝榜", "魅力榜", "续费", "观看直播", "去观看");

        // the room's ranks: the tab strip (DiscoveryPagerTipsTabSrip) over its pages (RoomPagerAdapter)
        View ranks = panel(app, room, R.id.live_room_rank);
        showsText(ranks.findViewById(R.id.moretab_indicator), "今日主播榜单");
        shows(ranks.findViewById(R.id.moretab_viewPager));
        // its tabs over the first page's rows: the rank, then the anchor on the mic
        MineViewsTest.assertWordsInOrder(app, ranks, "出场主播", "主播月榜", "1", "Leo");

        // the seats panel: the anchor's level progress (MyRoundCornerProgressBar); its guard tab, the room's guard
        tap(app, room.findViewById(R.id.live_guard));
        shows(room.findViewById(R.id.pb_anchor_uplevel_progress));
        showsText(room.findViewById(R.id.tv_progress_tips), "升级还差");
        tap(app, room.findViewById(R.id.ll_guard_button));
        View guards = shows(room.findViewById(R.id.guard_listview));
        View guard = (View) showsText(guards, "Tom").getParent();
        shows(guard.findViewById(R.id.iv_guard_1));
    }

    @Test
    public void aVoiceRoomsSeatsAndGuestSeatShowAndTheSeatTakenShowsItsUser() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = com.ixvavel.sixninexiu.room.RoomJobsTest.enterVoiceRoom(app);

        // the compere's seat and the eight guest seats (VoiceMicAdapter, four a row), each with its number
        View compere = shows(room.findViewById(R.id.gv_voice_compere));
        shows(compere.findViewById(R.id.fl_root));
        RecyclerView seats = (RecyclerView) shows(room.findViewById(R.id.live_voice_gridview));
        assertEquals(8, seats.getAdapter().getItemCount());
        View third = seats.findViewHolderForAdapterPosition(2).itemView;
        shows(third.findViewById(R.id.fl_root));
        showsText(third, "3号麦");
        assertEquals(seats.getChildAt(0).getTop(), seats.getChildAt(3).getTop());
        assertTrue(seats.getChildAt(3).getLeft() > seats.getChildAt(2).getLeft());

        // the guest seat (GuestVoiceAdapter), tapped, opens the guest seat's dialog (LiveMoreVoiceGuestDialog) with its price
        AbsListView guest = room.findViewById(R.id.gv_voice_guest);
        View guestCell = guest.getChildAt(0);
        shows(guestCell.findViewById(R.id.user_empty_icon));
        app.advance(Duration.ofSeconds(1));
        guest.performItemClick(guestCell, 0, 0);
        app.advance(Duration.ofSeconds(1));
        android.app.Dialog guestDialog = ShadowDialog.getLatestDialog();
        assertEquals("LiveMoreVoiceGuestDialog", guestDialog.getClass().getSimpleName());
        showsText(guestDialog.getWindow().getDecorView(), "贵宾位");
        showsText(guestDialog.getWindow().getDecorView(), "成为贵宾需贡献20000九币");
        shows(guestDialog.findViewById(R.id.btn_lianmai_post));
        // its words: the seat, what it takes, then the take button
        MineViewsTest.assertWordsInOrder(app, guestDialog.getWindow().getDecorView(), "贵宾位", "成为贵宾需贡献20000九币，快去送礼上位吧", "抢贵宾位");
        guestDialog.dismiss();
        // the room's topic, which opens the topic's dialog, reads as the topic while there is none
        assertEquals("房间话题", ((TextView) shows(room.findViewById(R.id.tv_title))).getHint().toString());

        // the seat tapped takes the user, and shows the user's name and avatar (CircularImageView)
        tap(app, third.findViewById(R.id.fl_root));
        app.advance(Duration.ofSeconds(1));
        third = seats.findViewHolderForAdapterPosition(2).itemView;
        showsText(third, com.ixvavel.sixninexiu.application.NineShowApplication.currentUser.getNickname());
        shows(third.findViewById(R.id.user_icon));

        // the game list's cupid room: its game (CupidView) with the bet options (CupidBetAdapter), whose tap opens the chips (BetChipAdapter)
        app.openSubPage("com.ixvavel.sixninexiu.fragment.DiscoveryGameFragment", null);
        app.advance(Duration.ofSeconds(1));
        app.clickText("爱神之箭");
        app.advance(Duration.ofSeconds(2));
        Activity cupid = app.current();
        shows(cupid.findViewById(R.id.cv_gm_cupid));
        RecyclerView options = cupid.findViewById(R.id.rc_bet_on_choice);
        // the bet panel opens when the game socket starts the betting
        for (int i = 0; i < 20 && options.getHeight() == 0; i++) {
            app.pump();
        }
        app.advance(Duration.ofSeconds(1));
        shows(options);
        // the game's words: back, effects, record and rules on top, the bet button below them
        MineViewsTest.assertWordsInOrder(app, cupid.findViewById(R.id.ns_live_video_rela), "返回", "特效", "记录", "说明", "下注");
        tap(app, cupid.findViewById(R.id.iv_zodiac_history));
        MineViewsTest.assertWordsInOrder(app, popup(), "开奖记录", "关闭");
        tap(app, popup().findViewById(R.id.btn_close));
        tap(app, shows(options.getChildAt(0)));
        View chips = shows(popup().findViewById(R.id.lv_pop_chip_list));
        shows(((ViewGroup) chips).getChildAt(0));
    }

    @Test
    public void theRoomsPanelsShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = com.ixvavel.sixninexiu.room.RoomJobsTest.enterAnchorRoom(app, "20002");
        // the top bar: whose room and share, then the panels on their own row, each on the screen; the bottom bar's controls
        MineViewsTest.assertWordsInOrder(app, room.findViewById(R.id.live_top_bar), "Leo", "分享", "观众", "粉丝榜", "真爱团", "排行", "守护", "点歌", "私聊");
        MineViewsTest.assertWordsInOrder(app, room.findViewById(R.id.live_bottom_bar), "更多", "礼物", "退出");
        // the chat's input bar: gift, the input with its hint, faces, send (shown once there is text)
        TextView input = room.findViewById(R.id.live_chat_input);
        assertEquals("对所有人说", input.getHint().toString());
        input.setText("hi");
        app.advance(Duration.ofMillis(200));
        MineViewsTest.assertWordsInOrder(app, (View) input.getParent(), "表情", "发送");
        // the faces (FacePanel) under the bar: its tabs at the foot, the chosen one on the app's colour
        tap(app, room.findViewById(R.id.live_face_icon));
        View faces = (View) room.findViewById(R.id.live_room_face_viewpager).getParent();
        shows(faces.findViewById(R.id.live_room_face_viewpager));
        MineViewsTest.assertWordsInOrder(app, (View) faces.getParent(), "表情", "发送", "普通", "VIP", "彩条");
        // the VIP tab of a user without VIP: the tip to open VIP above the tabs
        tap(app, faces.findViewById(R.id.vip_face));
        MineViewsTest.assertWordsInOrder(app, faces, "VIP专属表情，点此开通VIP", "普通", "VIP", "彩条");
        tap(app, room.findViewById(R.id.live_face_icon));

        // the gift panel: its tabs above the gifts, then the bar of balance, recharge, runway, receiver, count and give
        tap(app, room.findViewById(R.id.live_gift_button));
        View gifts = popup();
        MineViewsTest.assertWordsInOrder(app, gifts, "热门", "背包", "Rose", "余额", "充值", "不上跑道", "送给", "Leo", "数量", "1", "赠送");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // the songs: the tabs and the rules, a song with its order button
        View songs = panel(app, room, R.id.live_songs);
        MineViewsTest.assertWordsInOrder(app, songs, "点歌", "已点", "点歌说明", "Old Friends", "点歌");

        // the seats panel: its tabs, then the sofas to occupy
        tap(app, room.findViewById(R.id.live_guard));
        MineViewsTest.assertWordsInOrder(app, (View) room.findViewById(R.id.ll_occupy_seat_button).getParent().getParent(), "沙发", "座驾", "守护", "抢沙发", "抢沙发", "抢沙发", "抢沙发");
        // a sofa's buy dialog: how many it takes, the count with its hint, then cancel and occupy
        tap(app, room.findViewById(R.id.occupy1));
        View buy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        showsText(buy, "至少需要");
        assertEquals("请输入沙发数量", ((TextView) shows(buy.findViewById(R.id.eidt))).getHint().toString());
        MineViewsTest.assertWordsInOrder(app, buy, "取消", "抢沙发");
        tap(app, buy.findViewById(R.id.cancel));

        // the more menu's nickname editor: its title and close over the nickname (hinted) and its confirm
        moreItem(app, room, "修改昵称");
        MineViewsTest.assertWordsInOrder(app, popup(), "修改昵称", "关闭", "确定");
        assertEquals("请输入昵称", ((TextView) shows(popup().findViewById(R.id.live_nick_name))).getHint().toString());
        tap(app, popup().findViewById(R.id.view_close_btn));

        // the more menu's report item: report, block, cancel from the top down
        moreItem(app, room, "举报拉黑");
        MineViewsTest.assertWordsInOrder(app, popup(), "举报", "拉黑", "取消");
        // its block: the dialog asks about the anchor, then cancel and block side by side
        tap(app, popup().findViewById(R.id.tv_pushto_backlist));
        View block = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MineViewsTest.assertWordsInOrder(app, block, "拉黑后将不再看到该主播的直播，确定拉黑吗？", "取消", "拉黑");
        tap(app, block.findViewById(R.id.cancel));
    }

    /** A tap on an entry or a toggle of the more grid (MoreGridAdapter) reaches the listener set on it. */
    @Test
    public void aMoreGridEntryTappedReachesItsListener() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<Integer> icons = java.util.List.of(R.drawable.live_more_task, R.drawable.live_more_switch_audio);
        com.ixvavel.sixninexiu.adapter.MoreGridAdapter adapter = new com.ixvavel.sixninexiu.adapter.MoreGridAdapter(host, icons, java.util.List.of("任务", "音频"), true);
        java.util.List<Object> tapped = new java.util.ArrayList<>();
        adapter.setListener(v -> tapped.add(v.getTag(R.id.tag_live_more)));
        for (int i = 0; i < icons.size(); i++) {
            adapter.getView(i, null, null).findViewById(R.id.more_item).performClick();
        }
        assertEquals(icons, tapped);
    }

    /** A guard shown in the cell that held the be-a-guard entry (GuardListAdapter) shows his level and opens no garage page. */
    @Test
    public void aGuardInTheEntrysFormerCellShowsHisLevelAndOpensNoGaragePage() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<com.ixvavel.sixninexiu.bean.GuardEntity> guards = new java.util.ArrayList<>();
        com.ixvavel.sixninexiu.adapter.GuardListAdapter adapter = new com.ixvavel.sixninexiu.adapter.GuardListAdapter(host, guards, host.getLayoutInflater(), new com.ixvavel.sixninexiu.bean.RoomInfo());
        View cell = adapter.getView(0, null, null);
        com.ixvavel.sixninexiu.bean.GuardEntity tom = new com.ixvavel.sixninexiu.bean.GuardEntity();
        tom.setNickname("Tom");
        guards.add(tom);
        assertEquals(cell, adapter.getView(0, cell, null));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_guard_item_type).getVisibility());
        cell.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The song input popup (PlaySongFragment) shows the song page's float layer (HostFragment) and takes it away when closed. */
    @Test
    public void theSongInputPopupClosedTakesAwayTheSongPagesFloatLayer() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        com.ixvavel.sixninexiu.fragment.PlaySongFragment songs = songPage(app);
        FragmentActivity page = songs.getActivity();
        songs.buyTypedSong("Old Friends");
        View floatLayer = page.findViewById(R.id.float_layout);
        assertEquals(View.VISIBLE, floatLayer.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(View.GONE, floatLayer.getVisibility());
    }

    /** A logged-out viewer taps a song's buy button: the login page opens, and the song page's window is not left dimmed. */
    @Test
    public void aLoggedOutBuyTapLeavesTheSongPageUndimmed() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        com.ixvavel.sixninexiu.fragment.PlaySongFragment songs = songPage(app);
        FragmentActivity page = songs.getActivity();
        com.ixvavel.sixninexiu.application.NineShowApplication.currentUser = null;
        android.widget.ListView list = songs.getView().findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Old Friends", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.btn).performClick();
        assertEquals("com.ixvavel.sixninexiu.login.LoginActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1.0f, page.getWindow().getAttributes().alpha, 0f);
    }

    /** The song page (PlaySongFragment) of room 20002, on the page that hosts its float layer (HostFragment). */
    private static com.ixvavel.sixninexiu.fragment.PlaySongFragment songPage(AppStart app) throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("ROOMID", "20002");
        FragmentActivity page = (FragmentActivity) app.openSubPage("com.ixvavel.sixninexiu.fragment.HostFragment", extras);
        com.ixvavel.sixninexiu.fragment.PlaySongFragment songs = new com.ixvavel.sixninexiu.fragment.PlaySongFragment();
        songs.setRoomInfo(0, "", "20002");
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, songs).commitNow();
        app.advance(Duration.ofSeconds(1));
        return songs;
    }

    @Test
    public void theRoomOfAnAnchorWhoIsNotLiveSaysSo() throws Exception {
        AppStart app = AppStart.launch();
        // Zoe's room (20003), not live, entered by its rid: the room's info says so and its empty page shows
        com.ixvavel.sixninexiu.bean.AnchorInfo anchor = new com.ixvavel.sixninexiu.bean.AnchorInfo();
        anchor.setRid("20003");
        CommonUtils.enterAnchorRoom(app.toMain(), anchor);
        app.waitUntil(() -> app.current().findViewById(R.id.view_touch) != null);
        app.advance(Duration.ofSeconds(1));
        assertEquals("主播暂未开播", ((TextView) shows(app.current().findViewById(R.id.view_touch))).getText().toString());
    }

    @Test
    public void aPksBattleAndResultShowTheirWordsInOrder() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = com.ixvavel.sixninexiu.room.RoomJobsTest.enterRoomFromHall(app);
        String rid = null;
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof com.ixvavel.sixninexiu.fragment.LiveRoomFragment) {
                    rid = ((com.ixvavel.sixninexiu.fragment.LiveRoomFragment) c).getRoomId();
                }
            }
        }
        for (int i = 0; i < 50 && StandInServer.get().rooms.count(rid) < 1; i++) {
            app.pump();
        }
        // the battle over the video: its theme and stage, then the two sides' scores on their bar
        StandInServer.get().rooms.startPk(rid, 31);
        app.advance(Duration.ofSeconds(1));
        View battle = room.findViewById(R.id.live_pk_container);
        MineViewsTest.assertWordsInOrder(app, battle, "才艺比拼", "PK环节", "我方 0", "0 对方");
        // the result: its title and close word, then each anchor's row with its button
        StandInServer.get().rooms.endPk(rid);
        app.advance(Duration.ofSeconds(1));
        MineViewsTest.assertWordsInOrder(app, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PK结果", "关闭", "去看他", "去看他");
    }
}
