package com.ixvavel.sixninexiu.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.PersonalInforActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.TeenagersAcitvity;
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

    /**
     * Each word is the text of a shown view, brought on screen as a user scrolls to it, and the words
     * stand in this order: each one below the one before, or on its row to its right.
     */
    public static void assertWordsInOrder(AppStart app, View root, String... words) throws Exception {
        int[] last = null;
        java.util.Set<View> used = new java.util.HashSet<>();
        for (String word : words) {
            TextView t = shownText(root, word, used); // a word said twice is the next view with it
            used.add(t);
            assertNotNull("\"" + word + "\" is not shown: " + app.visibleTexts(), t);
            t.requestRectangleOnScreen(new Rect(0, 0, t.getWidth(), t.getHeight()), true); // scrolls its page at once
            assertShows(t);
            assertTrue("\"" + word + "\" is off the screen", t.getGlobalVisibleRect(new Rect()));
            int[] at = {0, 0};
            for (View v = t; v != root && v.getParent() instanceof View; v = (View) v.getParent()) {
                at[0] += v.getLeft();
                at[1] += v.getTop();
            }
            int[] box = {at[0], at[1], at[0] + t.getWidth(), at[1] + t.getHeight()};
            if (last != null) {
                boolean below = box[1] >= last[3] - 1;
                boolean rightOnRow = box[1] < last[3] && box[3] > last[1] && box[0] >= last[2] - 1;
                assertTrue("\"" + word + "\" stands before the word it follows: " + java.util.Arrays.toString(box) + " after " + java.util.Arrays.toString(last), below || rightOnRow);
            }
            last = box;
        }
    }

    /** The first shown TextView (in drawing order) whose text is this word, other than those given. */
    public static TextView shownText(View v, String word, java.util.Set<View> besides) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !besides.contains(v) && word.equals(((TextView) v).getText().toString().trim())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) v).getChildAt(i), word, besides);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A password input hides what is typed. */
    public static void assertHidesText(EditText input) {
        assertShows(input);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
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
        assertWordsInOrder(app, picker.getWindow().getDecorView(), "取消", "所在地", "确定");
        assertShows(wheels.get(0));
        assertShows(wheels.get(1));
        turn(wheels.get(0), 2);
        assertEquals("广东省", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);
        assertArrayEquals(new String[] {"广州市", "深圳市"}, wheels.get(1).getDisplayedValues());
        tap(app, picker.findViewById(R.id.picker_location_tv_submit));
        assertFalse(picker.isShowing());
        assertEquals("广东省 广州市", ((TextView) edit.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void mineTabSettingsAndTeensModeShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = toMineTab();
        Activity main = app.current();
        com.ixvavel.sixninexiu.bean.UserBase mia = com.ixvavel.sixninexiu.application.NineShowApplication.currentUser;
        standin.Store store = standin.StandInServer.get().store;
        // the title bar, the header (name, ID, the stand-in's counts of her follows and fans), the entries, then the menu
        assertWordsInOrder(app, main.findViewById(R.id.realtabcontent), "设置", "Mia", "ID : " + mia.getUid(),
                store.followCount(10001, false) + "  关注", store.followCount(10001, true) + "  粉丝", "开播提醒", "我的任务", "签到", "商城",
                "充值", "我的道具", "我的直播", "我的小视频", "我的徽章", "真爱主播", "我的守护", "隐身", "客服中心");

        Activity settings = tap(app, main.findViewById(R.id.iv_setting)); // under the word 设置
        assertEquals(SettingActivity.class, settings.getClass());
        assertWordsInOrder(app, settings.getWindow().getDecorView(), "设置", "修改密码", "绑定手机", "消息通知", "特效设置",
                "悬浮播放", "好友设置", "黑名单", "隐私设置", "青少年模式", "未开启", "家长模式", "清除视频缓存", "检查更新",
                "意见反馈", "问题反馈", "上传开播日志", "给我们评分", "关于我们", "用户协议", "隐私政策", "注销账号", "退出登录");

        app.clickText("青少年模式"); // the row under its word
        app.advance(Duration.ofSeconds(1));
        Activity teens = app.current();
        assertEquals(TeenagersAcitvity.class, teens.getClass());
        assertWordsInOrder(app, teens.getWindow().getDecorView(), "青少年模式", "青少年模式未开启", "打开青少年模式",
                "开启前需设置独立密码，如忘记密码可通过安全验证找回");
        app.clickText("打开青少年模式");
        app.advance(Duration.ofSeconds(1));
        assertWordsInOrder(app, app.current().getWindow().getDecorView(), "返回", "青少年模式", "设置密码", "启动青少年模式需要先设置密码");
    }

    @Test
    public void profileItsDetailsAndItsEditorShowTheWordsOfTheirControlsInOrder() throws Exception {
        AppStart app = toMineTab();
        // the tab bar marks the tab shown by its word's colour
        android.widget.TabWidget tabs = ((android.widget.TabHost) app.current().findViewById(R.id.tb_main)).getTabWidget();
        assertEquals(0xFFFF3D55, ((TextView) tabs.getChildAt(4).findViewById(R.id.textview)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) tabs.getChildAt(0).findViewById(R.id.textview)).getCurrentTextColor());
        Activity profile = tap(app, app.current().findViewById(R.id.head_img));
        View page = profile.getWindow().getDecorView();
        // the title bar (back, the name, edit on one's own page), the header, the tabs
        assertWordsInOrder(app, page, "返回", "Mia", "编辑", "Mia", "私信", "资料", "动态", "视频");
        app.clickText("资料");
        app.advance(Duration.ofSeconds(1));
        profile.findViewById(R.id.view_pager).computeScroll(); // a drawn frame ends the page's slide
        assertWordsInOrder(app, page, "资料", "我的信息", "ID", "复制", "房间号", "复制", "财富等级", "粉丝", "家族", "行业",
                "个性签名", "我的徽章", "全部徽章", "我的标签", "我感兴趣");

        Activity edit = tap(app, profile.findViewById(R.id.iv_right)); // under the word 编辑
        assertWordsInOrder(app, edit.getWindow().getDecorView(), "返回", "编辑资料", "保存", "点照片可更换或删除，点最后一格添加照片，长按拖动排序",
                "昵称", "个性签名", "基本信息", "生日", "性别", "所在地", "行业", "我的标签", "账号信息", "ID", "复制", "靓号", "复制",
                "家族", "财富等级");
        assertEquals("请输入昵称", ((EditText) edit.findViewById(R.id.et_nickname)).getHint().toString());
        assertEquals("写点什么介绍自己吧", ((EditText) edit.findViewById(R.id.et_sign)).getHint().toString());
        tap(app, edit.findViewById(R.id.fl_lable)); // the row 我的标签
        assertWordsInOrder(app, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消", "选择标签", "保存", "已选标签");
        ShadowDialog.getLatestDialog().dismiss();
        // the pickers' bars over their wheels: cancel, what is picked, confirm; cancel closes the picker
        String[][] pickers = {{"生日", "fl_birthday"}, {"性别", "fl_gender"}, {"行业", "fl_industry"}};
        for (String[] row : pickers) {
            tap(app, edit.findViewById(edit.getResources().getIdentifier(row[1], "id", edit.getPackageName())));
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(row[0], picker.isShowing());
            assertWordsInOrder(app, picker.getWindow().getDecorView(), "取消", row[0], "确定");
            tap(app, shownText(picker.getWindow().getDecorView(), "取消", java.util.Collections.emptySet()));
            assertFalse(row[0], picker.isShowing());
        }
    }

    /** The sign-in calendar (no screen shows it yet): a month paged to, back or on, or set is laid out as its own, so a tap on its 15th, open to a make-up sign-in, gives 15. */
    @Test
    public void calendarPagedToAMonthTakesTapsOnThatMonthsDays() {
        CalendarView calendar = new CalendarView(org.robolectric.RuntimeEnvironment.getApplication());
        List<Integer> taps = new ArrayList<>();
        calendar.setOnItemClickListener(taps::add);
        java.util.Map<String, Integer> open = new java.util.HashMap<>();
        for (int day = 0; day < 31; day++) {
            open.put(day + "", 0); // the status of day + 1: open to a make-up sign-in
        }
        calendar.setSignStatus(open, 0, 1);
        List<String> months = new ArrayList<>();
        for (int step = 0; step < 26; step++) { // a year on and back: a month from a Sunday, as every year has one, then others
            String month = step < 13 ? calendar.nextMonth() : calendar.previousMonth();
            tapDay(calendar, month, 15);
            months.add(month + ":" + taps);
            taps.clear();
        }
        for (String month : months) {
            assertTrue(months.toString(), month.endsWith(":[15]"));
        }
        calendar.setCalendarData(new java.util.GregorianCalendar(2027, java.util.Calendar.AUGUST, 20).getTime()); // a month set, one from a Sunday
        assertEquals("2027-8", calendar.getYearAndmonth());
        tapDay(calendar, "2027-8", 15);
        assertEquals(List.of(15), taps);
    }

    /** An avatar in a frame layout given a head frame: the avatar shrinks into the frame, and the frame keeps the avatar's size and place. */
    @Test
    public void headFrameOverAvatarInFrameLayoutKeepsItsSize() {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        com.ixvavel.sixninexiu.lib.view.CircularImageView avatar = new com.ixvavel.sixninexiu.lib.view.CircularImageView(activity);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(172, 172);
        params.leftMargin = 20;
        parent.addView(avatar, params);
        HeadBoxView frame = new HeadBoxView(activity);
        frame.setHeadImage(avatar);
        frame.loadBoxImage("1");
        assertEquals(frame, avatar.getParent());
        assertEquals(116, avatar.getLayoutParams().width);
        android.widget.FrameLayout.LayoutParams box = (android.widget.FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(172, box.width);
        assertEquals(172, box.height);
        assertEquals(20, box.leftMargin);
        assertEquals(-1, box.gravity);
    }

    /** The sign-in calendar's icons are this month's sign-ins: a month paged to shows none of them, and this month, paged back to, shows them again. */
    @Test
    public void calendarShowsSignInsOnlyOnThisMonth() {
        CalendarView calendar = new CalendarView(org.robolectric.RuntimeEnvironment.getApplication());
        calendar.setOnItemClickListener(day -> { });
        java.util.Map<String, Integer> signed = new java.util.HashMap<>();
        for (int day = 0; day < 31; day++) {
            signed.put(day + "", 1); // the status of day + 1: signed in
        }
        calendar.setSignStatus(signed, 1, java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
        assertTrue(icons(calendar) > 0);
        calendar.nextMonth();
        assertEquals(0, icons(calendar));
        calendar.previousMonth();
        assertTrue(icons(calendar) > 0);
    }

    /** The icons the calendar draws, laid out 700 px wide. */
    private static int icons(CalendarView calendar) {
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        int[] drawn = {0};
        calendar.draw(new android.graphics.Canvas() {
            @Override
            public void drawBitmap(android.graphics.Bitmap bitmap, float left, float top, android.graphics.Paint paint) {
                drawn[0]++;
            }
        });
        return drawn[0];
    }

    /** Taps the calendar's cell of this day of its month ("yyyy-M"): weeks from Sunday, a month that starts on a Sunday from its second row. */
    private static void tapDay(CalendarView calendar, String month, int day) {
        java.util.Calendar first = new java.util.GregorianCalendar(Integer.parseInt(month.split("-")[0]), Integer.parseInt(month.split("-")[1]) - 1, 1);
        int weekday = first.get(java.util.Calendar.DAY_OF_WEEK), offset = weekday == java.util.Calendar.SUNDAY ? 7 : weekday - 1;
        int cell = offset + day - 1, row = cell / 7 - (offset == 7 ? 1 : 0);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        Object style = ReflectionHelpers.getField(calendar, "style");
        float x = (cell % 7 + 0.5f) * ReflectionHelpers.<Float>getField(style, "cellWidth");
        float y = ReflectionHelpers.<Float>getField(style, "headerHeight") + (row + 0.5f) * ReflectionHelpers.<Float>getField(style, "cellHeight");
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            calendar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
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
