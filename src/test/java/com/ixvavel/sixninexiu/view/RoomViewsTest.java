package com.ixvavel.sixninexiu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.time.Duration;

import standin.RoomSocketStandIn;
import standin.StandInServer;

/** From the app's start: the shared views of the live room and the voice room show on the room with their data. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewsTest {

    /** v is on screen, laid out with a size. */
    static View shows(View v) {
        assertNotNull(v);
        assertTrue(v + " is not shown", v.isShown());
        assertTrue(v + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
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

    /** From the start: the hall's first daily anchor, tapped, opens the room. */
    static Activity enterRoom(AppStart app) throws Exception {
        app.toMain();
        app.openTab(0);
        View hall = null;
        for (Fragment f : app.visibleFragments()) {
            if ("HallFragment".equals(f.getClass().getSimpleName())) {
                hall = f.getView();
            }
        }
        RecyclerView daily = hall.findViewById(R.id.rclv_daily_anchor);
        tap(app, daily.findViewHolderForAdapterPosition(0).itemView);
        return app.current();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theRoomsChatGiftPanelMoreMenuAndShareDialogShow() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoom(app);
        app.advance(Duration.ofSeconds(1));
        // the chat (ChatMessageAdapter2): the user's own entry line
        showsText(room.findViewById(R.id.live_chat_container), "进入了直播间");

        // the gift panel: its pages (ViewListPagerAdapterAlt), the grid of gifts (GiftGridAdapter3)
        tap(app, room.findViewById(R.id.live_gift_button));
        View gifts = popup();
        shows(gifts.findViewById(R.id.live_room_gift_viewpager));
        shows(AppStart.find(gifts, AbsListView.class));
        showsText(gifts, "Rose");
        showsText(gifts, "1九币");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // the more menu (MoreGridAdapter2, its items ScaleLinearLayout)
        tap(app, room.findViewById(R.id.live_more));
        shows(room.findViewById(R.id.more_item));
        TextView recharge = showsText(room.findViewById(R.id.live_more_grid), "充值");
        assertEquals(R.id.more_item, ((View) recharge.getParent()).getId());
        tap(app, room.findViewById(R.id.live_more));

        // the share dialog's platforms (ShareStyleAdapter)
        tap(app, room.findViewById(R.id.live_share));
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shows(share.findViewById(R.id.gv_share));
        showsText(share, "微信");
        ShadowDialog.getLatestDialog().dismiss();

        // the more menu's zodiac game room: its wheel (ZodiacView), and a gift another user sends there
        // slides in on the first gift bar (GiftViewManager's slot one) with its sender, gift and count
        tap(app, room.findViewById(R.id.live_more));
        View zodiacItem = findText(room.findViewById(R.id.live_more_grid), "十二生肖");
        tap(app, (View) zodiacItem.getParent());
        Activity zodiac = app.current();
        shows(zodiac.findViewById(R.id.zodiacView));
        shows(zodiac.findViewById(R.id.a));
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
        StandInServer.get().rooms.broadcast("99001", RoomSocketStandIn.message(8, "99001", 10004, gift));
        for (int i = 0; i < 40 && findText(zodiac.getWindow().getDecorView(), "Tom 送出 Rose") == null; i++) {
            Thread.sleep(50);
            app.pump();
        }
        app.advance(Duration.ofMillis(500));
        View bar = shows(zodiac.findViewById(R.id.ll_showgift_one));
        showsText(bar, "Tom 送出 Rose");
        shows(bar.findViewById(R.id.senduser_icon_one));
        shows(bar.findViewById(R.id.iv_showgift_icon_one));
        assertEquals("x1", showsText(bar, "x1").getText().toString());
    }
}
