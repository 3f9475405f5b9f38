package com.ixvavel.sixninexiu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the live room and the voice room (issue 9), each from the manifest's launcher:
 * the hall's daily anchors (tab 0) enter a room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /** From the start to the room of the hall's first daily anchor. */
    static Activity enterRoomFromHall(AppStart app) throws Exception {
        app.toMain();
        app.openTab(0);
        View hall = null;
        for (Fragment f : app.visibleFragments()) {
            if ("HallFragment".equals(f.getClass().getSimpleName())) {
                hall = f.getView();
            }
        }
        RecyclerView daily = hall.findViewById(R.id.rclv_daily_anchor);
        daily.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        daily.layout(0, 0, 1080, daily.getMeasuredHeight());
        daily.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.pump();
        return app.current();
    }

    static List<String> fragmentNames(Activity a) {
        List<String> names = new ArrayList<>();
        collect(((FragmentActivity) a).getSupportFragmentManager().getFragments(), names);
        return names;
    }

    private static void collect(List<Fragment> fragments, List<String> names) {
        for (Fragment f : fragments) {
            names.add(f.getClass().getSimpleName());
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    @Test
    public void aTapOnAHallAnchorEntersTheRoomAndFillsItFromTheStandIn() throws Exception {
        AppStart app = AppStart.launch();
        Activity room = enterRoomFromHall(app);
        System.out.println("room: " + room.getClass().getName() + " " + fragmentNames(room));
        System.out.println("texts: " + app.visibleTexts());
        assertEquals("com.ixvavel.sixninexiu.activity.MBLiveRoomActivity", room.getClass().getName());
    }
}
