package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.back;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.click;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.settle;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.IntentFilter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.ActionNames;
import com.ixvavel.sixninexiu.room.RoomJobsTest;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** From the app's start: the signed-in user edits the nickname on the profile and sees it on the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    @Test
    public void editedNicknameShowsOnTheMineTab() throws Exception {
        AppStart app = AppStart.launch();
        StandInServer.get().store.register("nick_owner", "pw1234");
        app.as("nick_owner", "pw1234").toMain();
        settle(app);
        Activity main = app.openTab(4);

        Activity profile = click(app, R.id.head_img);
        assertEquals(PersonalInforActivity.class, profile.getClass());
        Activity edit = click(app, R.id.iv_right);
        assertEquals(SubPageActivity.class, edit.getClass());
        type(edit, R.id.et_nickname, "NewNick");
        click(app, R.id.tv_save);

        back(app);
        assertEquals(main, back(app));
        assertEquals("NewNick", ((TextView) main.findViewById(R.id.textView_personal_userName)).getText().toString());
    }

    /** In a room, the more menu's 修改昵称 popup, closed by its close area, asks the room to show its background again. */
    @Test
    public void closingTheRoomsNicknamePopupShowsTheRoomsBackgroundAgain() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = RoomJobsTest.enterRoomFromHall(app);
        List<String> sent = new ArrayList<>();
        BroadcastDispatcher dispatcher = BroadcastManager.getInstance().getDispatcher();
        dispatcher.registerReceiver(dispatcher.createReceiver((action, type, extras) -> sent.add(action)), new IntentFilter(ActionNames.SHOW_BACKGROUD_VIEW));
        RoomJobsTest.tapMoreItem(app, room, R.drawable.ns_live_more_edit);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.view_close_btn).performClick();
        app.pump();
        assertFalse(popup.isShowing());
        assertEquals(List.of(ActionNames.SHOW_BACKGROUD_VIEW), sent);
    }
}
