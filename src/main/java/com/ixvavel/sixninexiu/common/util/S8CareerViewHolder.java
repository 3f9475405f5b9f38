/*
 * Binds a PK career section for one user and one anchor inside an existing view tree. The
 * constructor stores the view root and identities, looks up every child view, and attaches click
 * listeners to the two S8 entry layouts. A tap requests the career history for the user (type 1)
 * or the anchor (type 2). The asynchronous result fills that side's rank icons, title and
 * counters, then switches from the plain content layout to the S8 content layout. If the root view
 * is null, nothing is looked up or bound, and no request is ever sent.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.UserBase;

public class S8CareerViewHolder {

    /**
     * Every view field below is found from this root; a null root leaves all of them null.
     */
    private View rootView;

    private LinearLayout userContentLayout, anchorContentLayout;
    private LinearLayout s8UserLayout, s8AnchorLayout;

    private LinearLayout s8UserContentLayout, s8AnchorContentLayout;
    private ImageView currentUserImage, highestUserImage, firstUserImage;
    private ImageView currentAnchorImage, highestAnchorImage, firstAnchorImage;

    private TextView userTypeText, userPkCountText, userSuccessText, userMaxSuccText, userOutputText;
    private TextView anchorTypeText, anchorPkCountText, anchorSuccText, anchorMaxSuccText, anchorOutputText;

    private AnchorInfo anchorInfo;
    private UserBase userInfo;
    /**
     * Fallback id used for either side when userInfo or anchorInfo is null.
     */
    private String userId;

    public S8CareerViewHolder(View rootView, UserBase userInfo, String userId, AnchorInfo anchorInfo) {
        this.rootView = rootView;
        this.anchorInfo = anchorInfo;
        this.userInfo = userInfo;
        this.userId = userId;

        initViews();
    }

    private void initViews() {

        // Returns early on a null root, so the view fields stay null and no listeners are
        // attached.
        if (rootView == null) return;

        userContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_user);
        anchorContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_anchor);

        s8UserLayout = (LinearLayout) rootView.findViewById(R.id.ll_s8_user);
        s8AnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_s8_anchor);

        s8UserContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_s8_user);
        currentUserImage = (ImageView) rootView.findViewById(R.id.iv_current_user);
        highestUserImage = (ImageView) rootView.findViewById(R.id.iv_highest_user);
        firstUserImage = (ImageView) rootView.findViewById(R.id.iv_first_user);

        userTypeText = (TextView) rootView.findViewById(R.id.tv_type_user);
        userPkCountText = (TextView) rootView.findViewById(R.id.tv_cc_mum_user);
        userSuccessText = (TextView) rootView.findViewById(R.id.tv_js_mum_user);
        userMaxSuccText = (TextView) rootView.findViewById(R.id.tv_ls_mum_user);
        userOutputText = (TextView) rootView.findViewById(R.id.tv_sc_mum_user);

        s8AnchorContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_s8_anchor);
        currentAnchorImage = (ImageView) rootView.findViewById(R.id.iv_current_anchor);
        highestAnchorImage = (ImageView) rootView.findViewById(R.id.iv_highest_anchor);
        firstAnchorImage = (ImageView) rootView.findViewById(R.id.iv_first_anchor);

        anchorTypeText = (TextView) rootView.findViewById(R.id.tv_type_anchor);
        anchorPkCountText = (TextView) rootView.findViewById(R.id.tv_cc_mum_anchor);
        anchorSuccText = (TextView) rootView.findViewById(R.id.tv_js_mum_anchor);
        anchorMaxSuccText = (TextView) rootView.findViewById(R.id.tv_ls_mum_anchor);
        anchorOutputText = (TextView) rootView.findViewById(R.id.tv_sc_mum_anchor);

        // Runs after every lookup, so the listeners can check the layouts they need for null.
        bindClickListeners();
    }

    //PK生涯数据
    private void bindClickListeners() {

        if (rootView == null) return;

        // The layout may be missing from the inflated tree; in that case the user side simply gets
        // no click handling.
        if (s8UserLayout != null) {
            s8UserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any tap for which the throttle check returns true is dropped, so no second
                    // request is sent for it.
                    if (CommonUtils.isTapThrottled600()) return;

                    // Uses the uid from userInfo when present, otherwise the stored userId. Type 1
                    // later selects the user branch of bindCareerData.
                    if (userInfo != null)
                        requestCareerData(String.valueOf(userInfo.getUid()), 1);
                    else requestCareerData(userId, 1);
                }
            });
        }

        if (s8AnchorLayout != null) {
            s8AnchorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CommonUtils.isTapThrottled600()) return;

                    // Same as the user side, but with the anchor's uid and type 2. The fallback is
                    // the same userId.
                    if (anchorInfo != null)
                        requestCareerData(String.valueOf(anchorInfo.getUid()), 2);
                    else requestCareerData(userId, 2);
                }
            });
        }
    }

    private void requestCareerData(String id, int type) {
        if (rootView == null) return;
        // The callback passes the type captured here, so each response updates only the side that
        // was tapped.
        ApiRequestHelper.getInstance().getS8PkHistory(id, new ApiCallbacks.CareerDataListener() {
            @Override
            public void onResult(S8PKCareerBean careerBean) {
                bindCareerData(careerBean, type);
            }
        });
    }

    private void bindCareerData(S8PKCareerBean careerBean, int type) {
        // A missing response or missing data changes nothing, and the plain content layout stays
        // visible.
        if (careerBean == null || careerBean.getData() == null) return;
        S8PKCareerBean.DataBean data = careerBean.getData();

        S8PKCareerBean.DataBean.HistoryBean history = data.getHistory();
        S8PKCareerBean.DataBean.UserDataBean userData = data.getUserData();

        // Only 1 selects the user views; any other type, in practice 2, fills the anchor views.
        if (type == 1) {
            // History supplies the highest-rank icon (from dan and grade) and the icon for its
            // stage. If history is missing, those images keep their previous content.
            if (history != null) {
                highestUserImage.setImageResource(CommonUtils.getUserGradeIcon(history.getDan(), history.getGrade()));
                firstUserImage.setImageResource(CommonUtils.getCareerIcon(history.getStage()));
            }
            if (userData != null) {
                S8PKCareerBean.DataBean.UserDataBean.UserDanBean userDan = userData.getUserDan();
                if (userDan != null) {
                    currentUserImage.setImageResource(CommonUtils.getUserGradeIcon(userDan.getDan(), userDan.getGrade()));
                }
                // A non-empty stage name is appended to the fixed title prefix through %s. A null
                // or empty name shows the prefix alone.
                if (!TextUtils.isEmpty(userData.getStageName())) {
                    userTypeText.setText(String.format("S8荣耀排位赛%s", userData.getStageName()));
                } else {
                    userTypeText.setText("S8荣耀排位赛");
                }

                userPkCountText.setText(String.valueOf(userData.getPkCount()));
                userSuccessText.setText(String.valueOf(userData.getUserSuccTotal()));
                userMaxSuccText.setText(String.valueOf(userData.getMaxSucc()));

                // Output goes through CommonUtils.formatWanCount, whereas the other counters are
                // shown as raw integers.
                userOutputText.setText(CommonUtils.formatWanCount(userData.getOutput()));
            }

            // The layout swap runs even when userData is null, so the S8 section can appear with
            // only the history icons filled in.
            ViewVisibilityUtils.setVisible(s8UserContentLayout);
            ViewVisibilityUtils.setGone(userContentLayout);

        } else {
            if (history != null) {
                highestAnchorImage.setImageResource(CommonUtils.getUserGradeIcon(history.getDan(), history.getGrade()));
                firstAnchorImage.setImageResource(CommonUtils.getCareerIcon(history.getStage()));
            }
            if (userData != null) {
                S8PKCareerBean.DataBean.UserDataBean.UserDanBean userDan = userData.getUserDan();
                if (userDan != null) {
                    currentAnchorImage.setImageResource(CommonUtils.getUserGradeIcon(userDan.getDan(), userDan.getGrade()));
                }

                if (!TextUtils.isEmpty(userData.getStageName())) {
                    anchorTypeText.setText(String.format("S8荣耀排位赛%s", userData.getStageName()));
                } else {
                    anchorTypeText.setText("S8荣耀排位赛");
                }

                anchorPkCountText.setText(String.valueOf(userData.getPkCount()));
                anchorSuccText.setText(String.valueOf(userData.getUserSuccTotal()));
                anchorMaxSuccText.setText(String.valueOf(userData.getMaxSucc()));

                anchorOutputText.setText(CommonUtils.formatWanCount(userData.getOutput()));
            }
            // The anchor's plain layout is made invisible, which keeps its space, while the user
            // branch uses gone, which removes it.
            ViewVisibilityUtils.setInvisible(anchorContentLayout);
            ViewVisibilityUtils.setVisible(s8AnchorContentLayout);
        }
    }
}
