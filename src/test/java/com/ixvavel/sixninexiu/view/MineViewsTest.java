package com.ixvavel.sixninexiu.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.start.AppStart;
import com.ixvavel.sixninexiu.view.banner.BGABanner;
import com.ixvavel.sixninexiu.view.dialog.PersonalLabelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** From the app's start: the shared views on the mine tab, the profile page and its editor show with their data. */
@RunWith(RobolectricTestRunner.class)
public class MineViewsTest {

    static void assertShows(View v) {
        assertNotNull(v);
        assertTrue(v + " is not shown", v.isShown());
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError(v + " has no size: " + v.getWidth() + "x" + v.getHeight() + chain(v));
        }
    }

    static String chain(View v) {
        StringBuilder b = new StringBuilder();
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) b.append("\n  ").append(p);
        return b.toString();
    }

    /** Taps as a user does (the app drops taps within 600 ms of the last one) and lets what it opens lay out. */
    static Activity tap(AppStart app, View v) throws Exception {
        app.advance(Duration.ofSeconds(1));
        v.performClick();
        app.advance(Duration.ofSeconds(1)); // lets the screen or dialog opened lay out
        return app.current();
    }

    static AppStart toMineTab() throws Exception {
        AppStart app = AppStart.launch();
        app.toMain();
        app.advance(Duration.ofSeconds(2));
        AppStart.clickInDialog(R.id.btn_teens_model_know);
        app.pump();
        if (app.current() instanceof SignActivity) {
            app.back();
        }
        app.openTab(4);
        return app;
    }

    @Test
    public void profileBannerTabsLabelsPhotosAndPickerShow() throws Exception {
        AppStart app = toMineTab();
        Activity main = app.current();
        assertShows(main.findViewById(R.id.head_img));
        assertShows(main.findViewById(R.id.mytogglebutton));

        Activity profile = tap(app, main.findViewById(R.id.head_img));
        assertEquals(PersonalInforActivity.class, profile.getClass());
        BGABanner banner = profile.findViewById(R.id.bg_banner);
        assertShows(banner);
        assertEquals(2, banner.getItemCount()); // the avatar and the background
        assertShows(banner.getViewPager().getChildAt(0));
        app.advance(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        DiscoveryPagerTipsTabSrip tabs = profile.findViewById(R.id.moretab_indicator);
        assertShows(tabs);
        assertEquals(3, tabs.getTabCount());
        assertShows(tabs.getTabView(2));

        Activity edit = tap(app, profile.findViewById(R.id.iv_right));
        RecyclerView photos = edit.findViewById(R.id.recycler_view);
        assertShows(photos);
        assertEquals(photos.getAdapter().getItemCount(), photos.getChildCount());
        assertShows(photos.getChildAt(0));

        tap(app, edit.findViewById(R.id.fl_lable));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(PersonalLabelDialog.class, dialog.getClass());
        ViewPager categories = dialog.findViewById(R.id.moretab_viewPager);
        assertShows(categories);
        assertShows(dialog.findViewById(R.id.moretab_indicator));
        LabelsView offered = AppStart.find(categories.getChildAt(0), LabelsView.class);
        assertShows(offered);
        TextView first = (TextView) offered.getChildAt(0);
        assertShows(first);
        String chosen = first.getText().toString();
        tap(app, first);
        assertTrue(offered.getChildAt(0).isSelected()); // the tab redraws its labels with the choice
        LabelsView picked = dialog.findViewById(R.id.lv_label);
        assertShows(picked);
        assertEquals(chosen, ((TextView) picked.getChildAt(0)).getText().toString());
        tap(app, dialog.findViewById(R.id.tv_save));

        LabelsView mine = edit.findViewById(R.id.lv_label);
        assertShows(mine);
        assertEquals(1, mine.getChildCount());
        assertEquals(chosen, ((TextView) mine.getChildAt(0)).getText().toString());

        tap(app, edit.findViewById(R.id.fl_position));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        assertEquals(2, wheels.size()); // province and city
        assertShows(wheels.get(0));
        assertShows(wheels.get(1));
        turn(wheels.get(0), 2);
        assertEquals("广东省", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);
        assertArrayEquals(new String[] {"广州市", "深圳市"}, wheels.get(1).getDisplayedValues());
        tap(app, picker.findViewById(R.id.picker_location_tv_submit));
        assertFalse(picker.isShowing());
        assertEquals("广东省 广州市", ((TextView) edit.findViewById(R.id.tv_position)).getText().toString());
    }

    /** Stops the wheel at this row as a finished fling does, telling its listener. */
    private static void turn(NumberPicker wheel, int row) {
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, row), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
