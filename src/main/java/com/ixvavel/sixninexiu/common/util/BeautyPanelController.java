/*
 * Drives a beauty panel that is inflated from a ViewStub on first use. The first showBeautyTab or
 * showPanel call inflates the stub, looks up the tab and level views, and makes this object their
 * click listener, so those views exist only after that first show. Clicks on the two tabs change
 * which tab is marked and whether the face layout shows. Clicks on the source or full choice and
 * on the four level buttons all end in setBeautyLevel. The starting level comes from ConfigStore;
 * each setBeautyLevel call writes the level back there and passes it to the listener, with 0
 * meaning the source choice and 1 to 3 the full-beauty levels.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.ConfigStore;

public class BeautyPanelController implements View.OnClickListener {

    /**
     * Tab codes for selectTab. TAB_NONE matches no case there, so selecting it changes nothing.
     */
    private static final int TAB_NONE = 0;
    private static final int TAB_BEAUTY = 1;
    private static final int TAB_FACE_BEAUTIFY = 2;
    private static final int TAB_CAMERA_FILTER = 3;

    private Context context;
    private View panelView;
    private ViewStub stub;
    private View faceBeautifyLayout;
    private View cameraFilterTab;
    private View faceBeautifyTab;
    private RecyclerView recyclerView;
    private BeautyLevelListener listener;
    private View levelOffView;
    private View beautySourceText;
    private View fullBeautyIcon;
    private View levelOneView;
    private View levelTwoView;
    private View levelThreeView;
    private View beautySourceIcon;
    private View fullBeautyText;
    private View fullBeautyLevelLayout;
    private boolean panelShown = false;
    /**
     * Set once the stub has been inflated. A ViewStub can be inflated only once, so both show
     * methods check this flag before inflating.
     */
    private boolean inflated = false;
    private View beautyLayout = null;

    /**
     * beautyLevel is the level read at construction and used only to set up the controls; later
     * changes do not update it. fullBeautyLevel is the last level picked from the level row; it
     * starts at 1, is not read from ConfigStore, and is what choosing full beauty applies.
     */
    private float beautyLevel = 0.f;
    private float fullBeautyLevel = 1.f;

    public BeautyPanelController(Context context, ViewStub viewStub) {
        this.context = context;
        this.stub = viewStub;
        panelShown = false;
        beautyLevel = ConfigStore.getInstance().getMbPlayBtLevel();
    }

    /**
     * Points the stub at the panel layout, inflates it and keeps the inflated root. The inflated
     * flag keeps this from running a second time.
     */
    private void inflatePanel() {
        stub.setLayoutResource(R.layout.mb_magic_panel_layout);
        panelView = stub.inflate();
        inflated = true;
        bindPanelViews();
    }

    private void bindControls() {
        faceBeautifyLayout = panelView.findViewById(R.id.ll_face_beautify);

        beautySourceIcon = panelView.findViewById(R.id.iv_beauty_source);
        fullBeautyIcon = panelView.findViewById(R.id.iv_full_beauty);
        beautySourceIcon.setOnClickListener(this);
        fullBeautyIcon.setOnClickListener(this);

        beautySourceText = panelView.findViewById(R.id.tv_beauty_source);
        beautySourceText.setOnClickListener(this);
        fullBeautyText = panelView.findViewById(R.id.tv_full_beauty);
        fullBeautyText.setOnClickListener(this);
        fullBeautyLevelLayout = panelView.findViewById(R.id.ll_full_beauty_level);

        levelOneView = panelView.findViewById(R.id.tv_full_beauty_level_01);
        levelTwoView = panelView.findViewById(R.id.tv_full_beauty_level_02);
        levelThreeView = panelView.findViewById(R.id.tv_full_beauty_level_03);
        levelOffView = panelView.findViewById(R.id.iv_full_beauty_level_none);
        levelOneView.setOnClickListener(this);
        levelTwoView.setOnClickListener(this);
        levelThreeView.setOnClickListener(this);
        levelOffView.setOnClickListener(this);
        // The starting state follows the stored level: 0 marks the source icon and hides the level
        // row, and any other value marks full beauty and shows the row. For example, a stored 2
        // enlarges the full-beauty icon and, through updateLevelSelection, selects the second
        // level button.
        if (beautyLevel == 0.f) {
            animateSelection(beautySourceIcon, true);
            beautySourceIcon.setSelected(true);
            fullBeautyLevelLayout.setVisibility(View.INVISIBLE);
        } else {
            animateSelection(fullBeautyIcon, true);
            fullBeautyIcon.setSelected(true);
            fullBeautyLevelLayout.setVisibility(View.VISIBLE);
        }
        updateLevelSelection(beautyLevel);
    }

    /**
     * Starts with the face tab selected. bindControls must run here because onClick and selectTab
     * use the views it looks up.
     */
    private void bindPanelViews() {
        if (panelView != null) {
            beautyLayout = panelView.findViewById(R.id.layout_beauty);
            faceBeautifyTab = panelView.findViewById(R.id.tv_face_beautify);
            faceBeautifyTab.setOnClickListener(this);

            cameraFilterTab = panelView.findViewById(R.id.tv_camera_filter);
            cameraFilterTab.setOnClickListener(this);
            faceBeautifyTab.setSelected(true);
            bindControls();
        }
    }

    /**
     * The new listener is told the current level at once, so it can apply the stored level without
     * waiting for a click. Passing null just stops notifications.
     */
    public void setBeautyLevelListener(BeautyLevelListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onBeautyLevelChanged(beautyLevel);
        }
    }

    public boolean isPanelShown() {
        return panelShown;
    }


    /**
     * Inflates on first use, then shows the beauty layout with the face tab selected. panelShown
     * is set on both paths.
     */
    public void showBeautyTab() {

        if (inflated) {
            selectTab(TAB_BEAUTY);
        } else {
            inflatePanel();
            selectTab(TAB_BEAUTY);
        }
        panelShown = true;
    }

    /**
     * Unlike showBeautyTab, TAB_NONE leaves the tab selection and the beauty layout's visibility
     * as they are. This call only inflates on first use and marks the panel shown.
     */
    public void showPanel() {
        if (inflated) {
            selectTab(TAB_NONE);
        } else {
            inflatePanel();
            selectTab(TAB_NONE);
        }
        panelShown = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera_filter:
                selectTab(TAB_CAMERA_FILTER);
                break;
            case R.id.tv_face_beautify:
                selectTab(TAB_FACE_BEAUTIFY);
                break;
            case R.id.iv_beauty_source:
            case R.id.tv_beauty_source:
                // Choosing source animates each icon only when its state actually changes, so
                // repeated taps do not replay the scale animation. It hides the level row and
                // drops the level to 0, while fullBeautyLevel is kept for a later switch back.
                if (!beautySourceIcon.isSelected()) {
                    animateSelection(beautySourceIcon, true);
                    beautySourceIcon.setSelected(true);
                }
                if (fullBeautyIcon.isSelected()) {
                    animateSelection(fullBeautyIcon, false);
                    fullBeautyIcon.setSelected(false);
                }
                beautySourceText.setSelected(true);
                fullBeautyText.setSelected(false);
                fullBeautyLevelLayout.setVisibility(View.INVISIBLE);
                setBeautyLevel(0.0f);
                break;
            case R.id.iv_full_beauty:
            case R.id.tv_full_beauty:
                // Choosing full beauty reapplies fullBeautyLevel. A user who picked 3, switched to
                // source and then back gets 3 again.
                if (beautySourceIcon.isSelected()) {
                    animateSelection(beautySourceIcon, false);
                    beautySourceIcon.setSelected(false);
                }
                if (!fullBeautyIcon.isSelected()) {
                    animateSelection(fullBeautyIcon, true);
                    fullBeautyIcon.setSelected(true);
                }
                beautySourceText.setSelected(false);
                fullBeautyText.setSelected(true);
                fullBeautyLevelLayout.setVisibility(View.VISIBLE);
                setBeautyLevel(fullBeautyLevel);
                break;
            // Each level button stores its value in fullBeautyLevel before applying it, so the
            // choice survives a switch to source and back; the none button stores 0 there.
            case R.id.iv_full_beauty_level_none:

                fullBeautyLevel = 0.0f;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_01:

                fullBeautyLevel = 1.f;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_02:
                fullBeautyLevel = 2.f;
                setBeautyLevel(fullBeautyLevel);
                break;
            case R.id.tv_full_beauty_level_03:
                fullBeautyLevel = 3.f;
                setBeautyLevel(fullBeautyLevel);
                break;
            default:
                break;
        }
    }

    /**
     * Exact float comparison marks only the button whose value equals the level; a value such as
     * 1.5 leaves all four unselected.
     */
    private void updateLevelSelection(float level) {
        levelOffView.setSelected(level == 0.f);
        levelOneView.setSelected(level == 1.f);
        levelTwoView.setSelected(level == 2.f);
        levelThreeView.setSelected(level == 3.f);
    }

    /**
     * TAB_BEAUTY shows the outer beauty layout and then recurses into TAB_FACE_BEAUTIFY. The face
     * and filter cases swap the selected state of the two tab views and show or hide the face
     * layout, using views that exist only after inflation.
     */
    private void selectTab(int which) {
        switch (which) {
            case TAB_BEAUTY:
                if (beautyLayout != null) {
                    beautyLayout.setVisibility(View.VISIBLE);
                }
                selectTab(TAB_FACE_BEAUTIFY);
                break;
            case TAB_FACE_BEAUTIFY:
                faceBeautifyTab.setSelected(true);
                cameraFilterTab.setSelected(false);

                faceBeautifyLayout.setVisibility(View.VISIBLE);

                break;
            case TAB_CAMERA_FILTER:
                faceBeautifyTab.setSelected(false);
                cameraFilterTab.setSelected(true);
                faceBeautifyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides only the outer beauty layout and clears the flag; tab and level state stay as they
     * were for the next show.
     */
    public void hidePanel() {
        panelShown = false;
        if (beautyLayout != null) {
            beautyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every level change passes through here: the level buttons are updated, the listener is
     * notified if one is set, and the value is stored so the next controller starts from it.
     */
    public void setBeautyLevel(float level) {
        updateLevelSelection(level);
        if (level == 0.0f) {
            levelOffView.setSelected(true);
        }
        if (listener != null) {
            listener.onBeautyLevelChanged(level);
        }
        ConfigStore.getInstance().setMbPlayBtLevel(level);
    }

    public interface BeautyLevelListener {
        void onBeautyLevelChanged(float level);
    }

    /**
     * Scales both axes from 1.0 to 1.2 when selecting, or from 1.2 back to 1.0 when deselecting,
     * over 250 ms. When the set ends, the view's selected state is set to match; the callers in
     * this class also set it right away.
     */
    public void animateSelection(View view, final boolean selected) {
        float start = selected ? 1.0f : 1.2f;
        float end = selected ? 1.2f : 1.0f;
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        animatorSet.setDuration(250);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (selected) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
