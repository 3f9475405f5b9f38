/*
 * Builds and toggles an emoji panel for a live-room text input, placed inside a holder the caller
 * supplies. The first showPanel call hides the keyboard, inflates the panel, sizes it, splits the
 * face list into grid pages of 20 and binds them to a ViewPager with a circle indicator. Later
 * calls only make the panel visible again. Tapping a grid cell inserts that face's text, rendered
 * as small bitmaps, at the cursor. The last cell of a page instead deletes backwards, removing
 * either a whole face token or one character. panelVisible tracks what showPanel and hidePanel
 * last did.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.EmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapter;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间表情面板控制
 */
public class FacePanelController2 {

    private Context context;
    private EditText inputEdit;
    private FrameLayout panelHolder;
    private View faceContainer;
    private List<View> pageViews;
    private ViewListPagerAdapter pagerAdapter;
    /**
     * Set true by showPanel, and set false by hidePanel only when it actually hides a visible
     * panel.
     */
    public boolean panelVisible;
    private ViewPager facePager;
    private CirclePageIndicator pageIndicator;

    public FacePanelController2(Context context, EditText inputEdit, FrameLayout panelHolder) {
        this.context = context;
        this.inputEdit = inputEdit;
        this.panelHolder = panelHolder;
        this.pageViews = new ArrayList<>();
    }

    /**
     * 按操作规则，删掉相应的字符
     */
    private void deleteLastToken() {
        // Holds the selection start, which is the cursor position; nothing is deleted when the
        // cursor is at 0.
        int selectionEnd = inputEdit.getSelectionStart();
        if (selectionEnd > 0) {
            String text = inputEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String tempString = text.substring(0, selectionEnd);
                // i is the last "[" before the cursor and j is the index just past the last "] ",
                // so j is 1 when no "] " exists. For "ab[x] " with the cursor at 6: i=2 and j=6, j
                // is not below the cursor, so "[x] " (2..6) is removed as one token. For "ab[x] c"
                // with the cursor at 7: j=6<7, so only "c" is removed.
                int i = tempString.lastIndexOf("[");// 获取最后一个表情的位置
                int j = tempString.lastIndexOf("] ") + 2;
                if (i != -1 && j != 1) {
                    if ((j < selectionEnd)) {
                        inputEdit.getEditableText().delete(selectionEnd - 1, selectionEnd);
                    } else {
                        inputEdit.getEditableText().delete(i, selectionEnd);
                    }
                } else
                    inputEdit.getEditableText().delete(tempString.length() - 1, selectionEnd);
            }
        }
    }

    private void buildFacePages() {
        Integer[] faceSet = IxvaVelApiUrls.LiveFaceResourcesFirst;
        // 每页20个表情
        int pageCount = faceSet.length / 20 + (faceSet.length % 20 > 0 ? 1 : 0);
        for (int i = 0; i < pageCount; i++) {
            final GridView grid = (GridView) View.inflate(context, R.layout.layout_for_face_gridview, null);
            // Each page's adapter receives its page index, and the adapter decides which faces
            // that page holds.
            grid.setAdapter(new EmojiPageAdapter(context, i));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parentView, View convertView, int i, long id) {
                    Adapter adapter = parentView.getAdapter();
                    // The last cell of every page acts as a delete key. Any other cell passes its
                    // item id to insertFace as the index into getLiveFaceTexts.
                    if (i == adapter.getCount() - 1) {
                        deleteLastToken();
                    } else {
                        long rowId = adapter.getItemId(i);
                        insertFace((int) rowId);
                    }
                }
            });
            pageViews.add(grid);
        }
        pagerAdapter = new ViewListPagerAdapter(pageViews);
    }

    private void bindPager() {
        if (pagerAdapter != null) {
            // The indicator is shown only when pages were built. setViewPager runs either way, so
            // facePager and pageIndicator must already be looked up.
            facePager.setAdapter(pagerAdapter);
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setViewPager(facePager);
    }

    /**
     * 设置面板高度
     */
    private void resizePanel() {
        if (context == null || faceContainer == null) return;
        // Height = (screen width - 8 x 12dp) / 7 x 3 + 50dp, plus 55dp. Example: width 1080px at
        // density 3 gives (1080-288)/7=113, then x3=339, +150=489, +165=654px. The context must be
        // an Activity because of the cast.
        int contentHeight = CommonUtils.getScreenWidth((Activity) context) - CommonUtils.dpToPx(context, 12.0F) * 8;
        contentHeight = contentHeight / 7 * 3 + CommonUtils.dpToPx(context, 50.0F);
        int extraHeight = CommonUtils.dpToPx(context, 55.0F);
        ViewGroup.LayoutParams params = faceContainer.getLayoutParams();
        params.height = contentHeight + extraHeight;
        faceContainer.setLayoutParams(params);
    }

    public void showPanel() {
        CommonUtils.hideKeyboard(context);

        // Lazy setup runs only on the first show, and its steps are ordered. addView comes before
        // resizePanel because a view inflated with a null root has no layout params until its
        // parent assigns them. buildFacePages comes before bindPager, which needs pagerAdapter.
        if (faceContainer == null) {
            //初始化
            faceContainer = LayoutInflater.from(context).inflate(R.layout.layout_for_face, null);
            panelHolder.removeAllViews();
            panelHolder.addView(faceContainer);

            facePager = (ViewPager) faceContainer.findViewById(R.id.live_room_face_viewpager);
            pageIndicator = (CirclePageIndicator) faceContainer.findViewById(R.id.live_room_face_viewpager_indicator);

            // 设置面板高度
            resizePanel();
            // 构造pager内容
            buildFacePages();
            // 绑定pager
            bindPager();
        } else {
            faceContainer.setVisibility(View.VISIBLE);
        }

        panelVisible = true;
    }

    /**
     * Returns true only when it hid a visible panel, and false when the panel was never built or
     * is already hidden.
     */
    public boolean hidePanel() {
        if (faceContainer != null && faceContainer.getVisibility() == View.VISIBLE) {
            faceContainer.setVisibility(View.GONE);
            panelVisible = false;
            return true;
        }
        return false;
    }

    // 插入表情到输入框
    private void insertFace(int index) {
        Editable editable = inputEdit.getText();
        // The current length plus the face text must be at most 150; for example, 144 + 6 passes.
        // The appended space is not counted. Otherwise a toast is shown and nothing is inserted.
        if (editable.toString().length() + TextFormatter.getInstance().getLiveFaceTexts()[index].length() <= 150) {
            String key = TextFormatter.getInstance().getLiveFaceTexts()[index] + " ";
            int start = inputEdit.getSelectionStart();

            // The face text plus a trailing space becomes a CharSequence with small bitmaps and is
            // inserted at the cursor, so text after the cursor stays.
            CharSequence smiley = TextFormatter.getInstance().replaceWithSmallBitmaps(key);
            editable.insert(start, smiley);
        } else {
            ToastUtils.showAppToast("剩余字数不足输入一个表情哦~");
        }
    }
}
