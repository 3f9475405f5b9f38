/*
 * Drives an emoji picker that is inflated from a ViewStub below a text input. The first show call
 * hides the keyboard, inflates the stub and builds one grid page per 20 face resources into a
 * pager with a dot indicator; later calls only toggle visibility. Tapping a cell inserts that
 * emoji's text at the cursor, and each page's last cell deletes backwards, removing a whole
 * bracketed token at once. isShowing follows the show and hide calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ExtendedEmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

public class FacePanelController {
    private Context context;
    private FaceViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ViewListPagerAdapterAlt pagerAdapter;
    /**
     * Filled once by initPages, and the pager adapter shows these views in this order.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    private View faceView;
    private EditText inputEditText;
    private ViewStub viewStub;
    /**
     * Changed only by showPanel, showPanelWithColor and hidePanel, not by any other change to the
     * panel's visibility.
     */
    private boolean isShowing = false;

    private TextFormatter emojiManager;
    /**
     * Indexed by the item id that a grid adapter reports for the tapped cell.
     */
    private String[] emojiNames;
    private LinearLayout vipLayout;

    public FacePanelController(Context context, EditText inputEdit, ViewStub faceViewStub) {
        this.context = context;
        this.inputEditText = inputEdit;
        this.viewStub = faceViewStub;
        emojiManager = TextFormatter.getInstance();
        emojiNames = emojiManager.getLiveFaceTexts();
    }

    /**
     * Acts as the panel's backspace and does nothing when the cursor is at 0. In "hi[smile] " with
     * the cursor at 10, "[" is at 2 and "] " ends at 10, so the range 2..10 is removed. Otherwise
     * one character before the cursor is deleted.
     */
    private void deleteEmoji() {
        int selection = inputEditText.getSelectionStart();
        if (selection <= 0)
            return;
        String text = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            String preText = text.substring(0, selection);
            int leftBracket = preText.lastIndexOf("[");
            // lastIndexOf gives -1 when "] " is absent, and adding 2 turns that into 1, which the
            // next test checks for.
            int rightBracket = preText.lastIndexOf("] ") + 2;

            if (leftBracket == -1 || rightBracket == 1) {
                inputEditText.getEditableText().delete(preText.length() - 1, selection);
            } else if (rightBracket >= selection) {
                inputEditText.getEditableText().delete(leftBracket, selection);
            } else {
                inputEditText.getEditableText().delete(selection - 1, selection);
            }
        }
    }

    private void initPages() {
        // Computes the ceiling of count / 20. For example, 45 faces give 2 full pages plus 1 for
        // the remainder.
        int numOfEmojiPages = IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20
                + ((IxvaVelApiUrls.LiveFaceResourcesFirst.length % 20 > 0) ? 1 : 0);

        for (int i = 0; i < numOfEmojiPages; i++) {
            GridView gridView = (GridView) View.inflate(context, R.layout.live_room_face_gridview,
                    null);
            gridView.setAdapter(new ExtendedEmojiPageAdapter(context, i, false));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell of every page is the delete key, and any other cell's item id
                    // indexes emojiNames.
                    if (position == parent.getAdapter().getCount() - 1) {
                        deleteEmoji();
                    } else {
                        long emojiId = parent.getAdapter().getItemId(position);
                        insertEmoji((int) emojiId);
                    }
                }
            });

            pageViews.add(gridView);
        }

        pagerAdapter = new ViewListPagerAdapterAlt(pageViews);
    }

    public boolean hidePanel() {
        if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
            isShowing = false;
            return true;
        } else {
            return false;
        }
    }

    public void showPanel() {
        CommonUtils.hideKeyboard(context);
        // A ViewStub inflates only once, so this check chooses between inflating and re-showing.
        if (faceView == null) {
            viewStub.setLayoutResource(R.layout.live_room_face);
            faceView = viewStub.inflate();
            initViews(0);
        } else {
            faceView.setVisibility(View.VISIBLE);
        }
        isShowing = true;
    }

    /**
     * 显示表情面板，首次显示时可设置背景色和指示器颜色
     */
    public void showPanelWithColor(int baseColor, int count) {
        CommonUtils.hideKeyboard(context);
        if (faceView == null) {
            viewStub.setLayoutResource(R.layout.live_room_face);
            faceView = viewStub.inflate();

            // A baseColor of 0 keeps the layout's own background, and count becomes the
            // indicator's page color. Both apply only on the first inflation.
            if (baseColor != 0)
                faceView.setBackgroundColor(baseColor);
            initViews(count);
        } else {
            faceView.setVisibility(View.VISIBLE);
        }
        isShowing = true;
    }

    /**
     * initViews always passes 0, so the adapter is attached whenever pages exist. The indicator is
     * bound in every case.
     */
    private void setupPager(int page) {
        if (page == 0) {
            if (pagerAdapter != null) {
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * emojiId must be a valid index into emojiNames. The name plus a trailing space is inserted at
     * the selection start, and a selected range is not replaced.
     */
    private void insertEmoji(int emojiId) {
        inputEditText.getText().insert(inputEditText.getSelectionStart(),
                emojiManager.replaceLiveFaces(emojiNames[emojiId] + " "));
    }

    /**
     * Requires faceView to be inflated and runs once per controller. The vip entry and face_ll are
     * hidden before the pages are built.
     */
    private void initViews(int page) {
        viewPager = (FaceViewPager) faceView.findViewById(R.id.live_room_face_viewpager);
        //vip表情入口
        vipLayout = ((LinearLayout) faceView.findViewById(R.id.ll_bug_vip));
        vipLayout.setVisibility(View.GONE);

        pageIndicator = (CirclePageIndicator) faceView
                .findViewById(R.id.live_room_face_viewpager_indicator);
        if (page != 0) {
            // 设置指示器颜色
            pageIndicator.setPageColor(page);
        }

        faceView.findViewById(R.id.face_ll).setVisibility(View.GONE);
        initPages();
        setupPager(0);
    }

    public boolean isPanelShowing() {
        return isShowing;
    }
}
