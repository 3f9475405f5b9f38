package com.ixvavel.sixninexiu.mine;

import static com.ixvavel.sixninexiu.mine.MineTestSupport.back;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.click;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.settle;
import static com.ixvavel.sixninexiu.mine.MineTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
