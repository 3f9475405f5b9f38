/*
 * Hosts three short-video tabs as child fragments stacked in one container and switches among them
 * with hide and show, while an underline indicator slides to the chosen tab. setupFragments adds
 * all three once and selects the recommend tab. Each tab click goes through selectTab, which sets
 * the selected states, animates the indicator and shows only the chosen fragment. onClick then
 * broadcasts "mv_tab_change" with whether recommend was picked. selectedTab and currentTabLabel
 * are static, so they are shared across instances; both are reset on first inflate, and
 * selectedTab otherwise changes only when a slide animation ends.
 */
package com.ixvavel.sixninexiu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.login.LoginActivity;

import lib.statusbar.util.StatusBarUtil2;

/**
 * 小视频
 */

public class VideoHomeFragment extends BaseBroadcastFragment implements View.OnClickListener {

    /**
     * Cached so the views and child fragments are built only once per instance.
     */
    View rootView = null;

    private ValueAnimator indicatorAnimator;

    private static final String RECOMMEND_LABEL = "推荐";
    private static final String TOPIC_LABEL = "话题";
    private static final String FOLLOW_LABEL = "关注";

    private Fragment recommendFragment;
    private Fragment topicFragment;
    private Fragment followFragment;

    View wireView;
    /**
     * Direction of the latest slide: true when the target index is lower than selectedTab.
     */
    boolean movingLeft = false;

    TextView recommendTab;
    TextView topicTab;
    TextView followTab;
    View indicatorLine;

    private static String currentTabLabel;
    /**
     * Index of the tab the indicator rests on: 0 recommend, 1 follow, 2 topic. It is static, so
     * isRecommendSelected can read it without an instance. It changes when the slide animation
     * ends and is reset on first inflate.
     */
    private static int selectedTab;
    /**
     * Hidden and made unclickable in bindViews; its icon is still swapped when a slide ends.
     */
    private RippleImageButton microVideoButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Resetting selectedTab to 0 before setupFragments means the initial
            // selectTab(RECOMMEND_LABEL) finds the indicator already at index 0, so no animation
            // runs.
            currentTabLabel = null;
            selectedTab = 0;
            rootView = inflater.inflate(R.layout.mv_home_layout, null);
            bindViews(rootView);
            setupFragments();
        }
        return rootView;
    }

    private void setupFragments() {
        recommendFragment = new MvRecommendFragment();
        topicFragment = new MvTopicFragment();
        followFragment = new FollowVideoFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // All three fragments share the content container; selectTab then hides two of them in a
        // second transaction.
        ft.add(R.id.fl_content,recommendFragment);
        ft.add(R.id.fl_content,followFragment);
        ft.add(R.id.fl_content,topicFragment);

        ft.commitAllowingStateLoss();
        selectTab(RECOMMEND_LABEL);
    }

    private void bindViews(View rootView) {
        // Applies translucent and dark status-bar styling for the recommend tab; a slide to
        // another tab switches it to light.
        StatusBarUtil2.setTranslucentForImageView(getActivity(), rootView.findViewById(R.id.rl_title));
        StatusBarUtil2.setDarkMode(getActivity());

        recommendTab = rootView.findViewById(R.id.tv_tt_recommend);
        topicTab = rootView.findViewById(R.id.tv_tt_topic);
        followTab = rootView.findViewById(R.id.tv_tt_fllow);
        indicatorLine = rootView.findViewById(R.id.vv_indicator_line);

        recommendTab.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        followTab.setOnClickListener(this);

        microVideoButton = rootView.findViewById(R.id.bt_micro_video);
        wireView = rootView.findViewById(R.id.v_wire);
        microVideoButton.setVisibility(View.GONE);
        microVideoButton.setClickable(false);
    }

    /**
     * Reports the tab the indicator last settled on, so during a running slide it still returns
     * the previous tab.
     */
    public static boolean isRecommendSelected() {
        Logger.logError("isSelectRecommend  = " + selectedTab);

        return selectedTab == 0;
    }

    /**
     * Moves the indicator's left margin by 61.5 dip per tab step over 160 ms per step. Example:
     * from 0 to 2 the distance is 2, so the margin grows by 123 dip (converted to px) over 320 ms.
     */
    public void slideIndicatorTo(final int index) {
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            // Ending a running animation jumps it to its final value and runs onAnimationEnd, so
            // selectedTab already holds that target before the new distance is measured.
            indicatorAnimator.end();
        }
        // A no-op when already at the target or when the fragment has no context.
        if (selectedTab == index || getContext() == null) {
            return;
        }
        if (selectedTab - index > 0) {
            movingLeft = true;
        } else {
            movingLeft = false;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        int distance = Math.abs(selectedTab - index);
        int individualDistance = UIUtil.dip2px(getContext(), 61.5);
        int originLeftMargin = lp.leftMargin;
        ValueAnimator animator;
        if (movingLeft) {
            animator = ValueAnimator.ofInt(originLeftMargin, originLeftMargin - individualDistance * distance);
        } else {
            animator = ValueAnimator.ofInt(originLeftMargin, originLeftMargin + individualDistance * distance);
        }
        animator.setDuration(distance * 160L);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                Integer val = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
                params.leftMargin = val;
                // Setting the params again after changing leftMargin is what makes the view lay
                // out at the new offset.
                indicatorLine.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // selectedTab is updated here, at the end of the slide, not when the tab is
                // clicked.
                selectedTab = index;
                // Recommend hides the wire view and uses a dark status bar; either other tab shows
                // the wire and switches to a light status bar.
                if (index == 0) {
                    wireView.setVisibility(View.INVISIBLE);
                    microVideoButton.setImageResource(R.drawable.micro_video_icon);
                    StatusBarUtil2.setTranslucentForImageView(getActivity(), null);
                    StatusBarUtil2.setDarkMode(getActivity());
                } else {
                    microVideoButton.setImageResource(R.drawable.micro_video_icon_new);
                    StatusBarUtil2.setTranslucentForImageView(getActivity(), null);
                    StatusBarUtil2.setLightMode(getActivity());
                    wireView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        indicatorAnimator = animator;
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // sl_recommend is true only for the recommend tab, and the broadcast goes out on every tab
        // click, even a repeat of the current tab.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.bt_micro_video:
                openMicroVideoPage();
                break;
            case R.id.tv_tt_fllow:
                bundle.putBoolean("sl_recommend",false);
                selectTab(FOLLOW_LABEL);
                BroadcastManager.getInstance().sendBroadcast("mv_tab_change", bundle);
                break;
            case R.id.tv_tt_topic:
                bundle.putBoolean("sl_recommend",false);
                selectTab(TOPIC_LABEL);
                BroadcastManager.getInstance().sendBroadcast("mv_tab_change", bundle);
                break;
            case R.id.tv_tt_recommend:
                bundle.putBoolean("sl_recommend",true);
                selectTab(RECOMMEND_LABEL);
                BroadcastManager.getInstance().sendBroadcast("mv_tab_change", bundle);
                break;
        }
    }

    private void selectTab(String label) {
        // Exits early when label matches currentTabLabel; nothing in this class assigns
        // currentTabLabel a label.
        if (TextUtils.equals(label,currentTabLabel)) {
            return;
        }
        recommendTab.setSelected(label.equals(RECOMMEND_LABEL));
        followTab.setSelected(label.equals(FOLLOW_LABEL));
        topicTab.setSelected(label.equals(TOPIC_LABEL));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Falls back to the recommend fragment if the label matches no case.
        Fragment needShowTab = recommendFragment;
        switch (label) {
            case RECOMMEND_LABEL:
                needShowTab = recommendFragment;
                slideIndicatorTo(0);
                break;
            case TOPIC_LABEL:
                needShowTab = topicFragment;
                slideIndicatorTo(2);
                break;
            case FOLLOW_LABEL:
                needShowTab = followFragment;
                slideIndicatorTo(1);
                break;
        }
        // All three are hidden and the chosen one shown in one transaction, so exactly one tab
        // fragment is visible after the commit.
        ft.hide(recommendFragment);
        ft.hide(followFragment);
        ft.hide(topicFragment);
        ft.show(needShowTab);
        ft.commitAllowingStateLoss();
    }


    private void openMicroVideoPage() {
        // Taps caught by the throttle check are dropped, and with no logged-in user the login
        // screen opens instead of the recorder.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        if (NineShowApplication.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        CommonUtils.openVideoRecord(getActivity(), 1000);
        StatisticsUtil.trackEvent("930009");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("---onDestroy--");
        // Only the label is cleared here; selectedTab keeps its value, so isRecommendSelected
        // still reports the last tab after destruction.
        currentTabLabel = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logError("---onDestroyView--");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume with a non-recommend tab selected, the false flag is broadcast again; nothing
        // is sent while tab 0 is selected.
        if (selectedTab != 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("sl_recommend",false);
            BroadcastManager.getInstance().sendBroadcast("mv_tab_change", bundle);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return "视频";
    }
}
