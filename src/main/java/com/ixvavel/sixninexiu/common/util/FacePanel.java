/*
 * Builds and drives the bottom face panel of a live room, a lazily inflated view with three tabs:
 * common faces, VIP faces and fixed color-bar phrases. Each tab has its own pager adapter of grid
 * pages. The first show() inflates the ViewStub, looks up the views, builds every page and selects
 * tab 0; later calls only toggle visibility. Tapping a face inserts its text from the
 * TextFormatter list at the EditText caret, and the last cell of each face grid deletes left of
 * the caret. Color-bar taps go through RoomPanelCallbacks to the panel controller, or open the
 * login prompt when nobody is signed in.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.ExtendedEmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.ixvavel.sixninexiu.fragment.GarageFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

/**
 * 底部表情界面
 *
 */

public class FacePanel {

    /**
     * Root of the inflated layout; it stays null until the first show(), and show() uses that to
     * decide whether to inflate or just reveal the panel.
     */
    private View panelView;
    private FaceViewPager facePager;
    private LinearLayout vipTipLayout;
    private TextView vipTipText;
    private CirclePageIndicator indicator;
    private ViewStub stub;
    private TextView commonFaceTab;
    private TextView vipFaceTab;
    private TextView caitiaoFaceTab;
    private TextFormatter emojiManager;
    // 普通表情tab
    private ViewListPagerAdapterAlt commonAdapter;
    // vip表情tab
    private ViewListPagerAdapterAlt vipAdapter;
    // 彩条tab
    private ViewListPagerAdapterAlt caitiaoAdapter;
    private Context context;
    /**
     * Face texts indexed by grid item id; insertEmoji looks its argument up here.
     */
    private String[] emojiNames;

    private EditText inputEdit;
    private RoomPanelCallbacks host;

    /**
     * Only stores references and loads the face text list; no view is touched until show()
     * inflates the stub.
     */
    public FacePanel(RoomPanelCallbacks host, Context context, EditText inputEdit, ViewStub stub) {
        this.context = context;
        this.inputEdit = inputEdit;
        this.stub = stub;
        this.host = host;
        this.emojiManager = TextFormatter.getInstance();
        emojiNames = emojiManager.getLiveFaceTexts();
    }

    /**
     * 删除emoji表情
     */
    private void deleteEmoji() {
        // Removes either a whole face token or one character ending at the caret. A token is
        // removed whole when the last "] " before the caret ends exactly at the caret. With text
        // "ab[x] " and caret 6, "[" is at 2 and "] " ends at 4+2=6, so 2..6 is deleted. With "[x]
        // c" and caret 5, "] " ends at 4, which is less than 5, so only "c" goes. Nothing happens
        // at caret 0.
        int position = inputEdit.getSelectionStart();

        if (position > 0) {
            String input_text = inputEdit.getText().toString();
            if (TextUtils.isEmpty(input_text)) {
                return;
            }
            String left_text = input_text.substring(0, position);
            // 获取左边最近的 [ 位置
            int left_start_index = left_text.lastIndexOf("[");
            // 获取左侧最近的 ]
            int left_end_index = left_text.lastIndexOf("] ") + 2;

            // Both markers must be found; a left_end_index of 1 means lastIndexOf returned -1 for
            // "] ".
            if (left_start_index != -1 && left_end_index != 1) {
                // [ 在左侧，]在选中文本左侧
                if (left_end_index >= position) {
                    inputEdit.getEditableText().delete(left_start_index, position);
                } else {
                    inputEdit.getEditableText().delete(position - 1, position);
                }
            } else {
                // With no "[" or no "] " to the left, only the character just before the caret is
                // deleted.
                inputEdit.getEditableText().delete(left_text.length() - 1, position);
            }

        }
    }

    /**
     * Runs once, right after the stub is inflated. It must look up the views before buildPages and
     * selectTab run, because they use facePager, indicator and the tab views.
     */
    private void initViews() {
        facePager = (FaceViewPager) panelView.findViewById(R.id.live_room_face_viewpager);
        vipTipLayout = (LinearLayout) panelView.findViewById(R.id.ll_bug_vip);
        vipTipText = (TextView) panelView.findViewById(R.id.tv_bug_vip);
        indicator = (CirclePageIndicator) panelView.findViewById(R.id.live_room_face_viewpager_indicator);

        commonFaceTab = (TextView) panelView.findViewById(R.id.common_face);
        vipFaceTab = (TextView) panelView.findViewById(R.id.vip_face);
        caitiaoFaceTab = (TextView) panelView.findViewById(R.id.caitiao_face);

        buildPages();
        selectTab(0);
        // 表情tab监听
        commonFaceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        vipFaceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        caitiaoFaceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        // On confirm it hides the keyboard and starts SubPageActivity, passing
        // GarageFragment.class under the "CLASSFRAMENT" extra.
        vipTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showConfirmDialog(context, "VIP表情,是否购买VIP?", AppConstants.VIP_BUY_TIP, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void confirm(String msg) {
                        CommonUtils.hideKeyboard(context);
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", GarageFragment.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void cancle() {
                    }
                });
            }
        });
    }

    /**
     * 创建表情容器，普通表情和VIP表情分开
     */
    ArrayList<View> commonPages = new ArrayList<View>();
    ArrayList<View> vipPages = new ArrayList<View>();
    ArrayList<View> caitiaoPages = new ArrayList<View>();

    /**
     * Page counts are the ceiling of the resource count over 20 for common faces and over 21 for
     * VIP faces. For example, 45 common entries give 45/20=2 plus 1 for the remainder, so 3 pages.
     * Each grid's adapter receives its page index and a VIP flag. The color-bar tab always gets
     * exactly one page.
     */
    private void buildPages() {
        int count = 0;
        if (IxvaVelApiUrls.LiveFaceResourcesFirst.length % 20 > 0) {
            count = IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20 + 1;
        } else {
            count = IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20;
        }
        // 普通表情页
        for (int i = 0; i < count; i++) {
            final GridView gridview = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            gridview.setAdapter(new ExtendedEmojiPageAdapter(context, i, false));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are dropped whenever CommonUtils.isTapThrottled600() returns true.
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    int count = parent.getAdapter().getCount();
                    // 最后一个是删除按钮
                    if (position == count - 1) {
                        deleteEmoji();
                    } else {
                        // The adapter's item id, not the grid position, is the index into
                        // emojiNames.
                        long itemId = parent.getAdapter().getItemId(position);
                        insertEmoji((int) itemId);
                    }

                }
            });
            commonPages.add(gridview);
        }

        float count_vip = IxvaVelApiUrls.LiveFaceResourcesSecond.length;
        if (IxvaVelApiUrls.LiveFaceResourcesSecond.length % 21 > 0) {
            count = (int) (count_vip / 21) + 1;
        } else {
            count = (int) (count_vip / 21);
        }
        for (int i = 0; i < count; i++) {
            final GridView vip = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            vip.setAdapter(new ExtendedEmojiPageAdapter(context, i, true));
            vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // VIP grids react only for a signed-in user whose viplevel is at least 1;
                    // other taps, including the delete cell, do nothing.
                    if (NineShowApplication.currentUser != null && NineShowApplication.currentUser.getViplevel() >= 1) {
                        int count = parent.getAdapter().getCount();
                        // 最后一个是删除按钮
                        if (position == count - 1) {
                            deleteEmoji();
                        } else {
                            long itemId = parent.getAdapter().getItemId(position);
                            insertEmoji((int) itemId);
                        }
                    }
                }
            });
            vipPages.add(vip);
        }

        // 构建彩条表情集合
        final GridView gridview_caitiao = (GridView) View.inflate(context, R.layout.live_room_caitiao_gridview, null);
        gridview_caitiao.setAdapter(new CaitiaoAdapter());
        gridview_caitiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the panel's context to be an Activity.
                if (NineShowApplication.currentUser == null) {
                    // 提示登录界面
                    CommonUtils.initLoginHelper((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                } else {
                    if (host.getPanelController() != null) {
                        // The tapped position is the index into CaitiaoAdapter.items; the second
                        // argument is the negation of host.isLoading().
                        host.getPanelController().sendColorBarMessage(position,!host.isLoading());
                    }
                }

            }
        });
        caitiaoPages.add(gridview_caitiao);

        // 构建VIP表情集合
        vipAdapter = new ViewListPagerAdapterAlt(vipPages);

        commonAdapter = new ViewListPagerAdapterAlt(commonPages);

        caitiaoAdapter = new ViewListPagerAdapterAlt(caitiaoPages);
    }

    /**
     * Hides the soft keyboard, then inflates on the first call only, because a ViewStub can be
     * inflated a single time; later calls just make the panel visible again.
     */
    public void show() {
        // 隐藏键盘
        CommonUtils.hideKeyboard(context);
        if (panelView == null) {
            stub.setLayoutResource(R.layout.live_room_face);
            panelView = stub.inflate();
            initViews();
        } else {
            panelView.setVisibility(View.VISIBLE);
        }
        visible = true;
    }

    /**
     * Index 0, 1 or 2 selects common, VIP or color-bar. The chosen tab gets white text on the
     * selected background, and the other two get the normal colors.
     */
    private void selectTab(int index) {
        showVIPTipLayout(index);
        // Tab 2 is a single color-bar page, so its indicator is hidden.
        if (index == 2) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        commonFaceTab.setTextColor(index == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.face_buttom_normal_textcolor));
        commonFaceTab.setBackgroundColor(index == 0 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.face_buttom_normal_bg));
        vipFaceTab.setTextColor(index == 1 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.face_buttom_normal_textcolor));
        vipFaceTab.setBackgroundColor(index == 1 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.face_buttom_normal_bg));
        caitiaoFaceTab.setTextColor(index == 2 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.face_buttom_normal_textcolor));
        caitiaoFaceTab.setBackgroundColor(index == 2 ? context.getResources().getColor(R.color.public_selece_textcolor) : context.getResources().getColor(R.color.face_buttom_normal_bg));
        if (index == 0 && commonAdapter != null) {
            facePager.setAdapter(commonAdapter);
            indicator.setVisibility(View.VISIBLE);
        } else if (index == 1 && vipAdapter != null) {
            facePager.setAdapter(vipAdapter);
            indicator.setVisibility(View.VISIBLE);
        } else if (index == 2 && caitiaoAdapter != null) {
            facePager.setAdapter(caitiaoAdapter);
        }
        // The indicator is rebound after every adapter swap so it tracks the pager's current
        // adapter.
        indicator.setViewPager(facePager);
    }

    // VIP表情tab下，未登录或非VIP时显示购买提示
    private void showVIPTipLayout(int index) {
        // Evaluated only from selectTab, so the tip is not updated if the user's VIP state changes
        // while the tab stays open.
        if (index == 1 && (NineShowApplication.currentUser == null || NineShowApplication.currentUser.getVipId() == 0)) {
            vipTipLayout.setVisibility(View.VISIBLE);
        } else {
            vipTipLayout.setVisibility(View.GONE);
        }

    }

    private boolean visible = false;

    /**
     * Returns true only when it actually hid a visible panel; it returns false when the panel was
     * never inflated or is already hidden.
     */
    public boolean hide() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
            visible = false;
            return true;
        }
        return false;
    }

    private void insertEmoji(final int positon) {
        // Inserts the face text plus a trailing space at the caret start, after passing it through
        // emojiManager.replaceWithSmallBitmaps. The space supplies the "] " pair that deleteEmoji
        // looks for when a name ends with "]".
        inputEdit.getText().insert(inputEdit.getSelectionStart(), emojiManager.replaceWithSmallBitmaps(emojiNames[positon] + " "));
    }

    /**
     * Reports the flag set by show() and cleared by hide(), not the view's own visibility.
     */
    public boolean isShowing() {
        return visible;
    }

    private final class CaitiaoItemHolder {
        public TextView typeName;
    }

    /**
     * Serves the nine fixed color-bar phrases; each item id equals its position.
     */
    class CaitiaoAdapter extends BaseAdapter {
        String[] items = new String[]
                {"冒个泡", "真好听", "加油!加油", "红心", "太感动了", "太强悍了", "你真棒", "啪啪啪", "赞赞赞"};

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CaitiaoItemHolder holder = null;
            View view = null;
            // Reuses convertView through the holder stored in its tag, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                holder = new CaitiaoItemHolder();
                view = View.inflate(context, R.layout.ns_live_caitiao_item, null);
                holder.typeName = (TextView) view.findViewById(R.id.type_name);
                view.setTag(holder);
            } else {
                holder = (CaitiaoItemHolder) convertView.getTag();
                view = convertView;
            }
            holder.typeName.setTextColor(context.getResources().getColor(R.color.black));
            holder.typeName.setText(items[position]);
            return view;
        }
    }
}
