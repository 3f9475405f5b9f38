/*
 * Shows a user's profile details: level icons, ID and account numbers, fan count, family,
 * industry, signature, badges, labels and interests. newInstance puts the anchor flag and uid into
 * the arguments. initData reads them back, works out whether the page shows the signed-in user,
 * sets the tab titles and starts an asynchronous fetch of that user's own badges. initViews looks
 * up every view from the inherited rootView, and onLazyLoad attaches the click handlers. The host
 * passes the profile in through updateUserInfo, which fills the views and decides the anchor flag
 * again from the profile's identity. Clicks copy IDs to the clipboard, open the wealth-privilege
 * web page, or open the badge page for one's own profile once badges have loaded.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.PersonalBadgeAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.LabelBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.view.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy-loaded profile page that is also the click handler for its four tappable rows.
 */
public class PersonalDataFragment extends LazyLoadFragment implements View.OnClickListener {


    private TextView interestEmptyView;
    private TextView labelEmptyView;
    private TextView industryView;
    private TextView signView;
    private TextView familyView;
    private TextView accountLabelView;
    private TextView accountIdView;
    private TextView fansView;
    private TextView idView;
    private LabelsView labelsView;
    private LabelsView interestLabelsView;
    private FrameLayout wealthLevelLayout;
    private FrameLayout accountLayout;
    private FrameLayout badgeLayout;
    private FrameLayout idLayout;
    private FrameLayout creditLevelLayout;
    private TextView infoTab;
    private TextView labelTab;
    private TextView interestTab;
    private TextView badgeTab;
    /**
     * Starts from the arguments and is overwritten by updateUserInfo, so the badge page's userType
     * and the account-row copy follow the latest profile.
     */
    private boolean isAnchor;
    private RecyclerView badgeRecyclerView;
    private ImageView badgeIcon;
    private ImageView creditLevelIcon;
    private ImageView wealthLevelIcon;
    /**
     * Stays null until the badge request in markCreated returns data, and until then the badge row
     * tap does nothing.
     */
    private BadgesData badgesData;
    /**
     * True only when a user is signed in and their uid equals the uid argument; it controls the
     * tab wording, badge row visibility and the badge column limit.
     */
    private boolean isSelf;


    private long uid;

    private static final String ARG_IS_ANCHOR = "isAnchor";
    private static final String ARG_UID = "uid";


    /**
     * Opens the full badge page only for the user's own profile, and only after the badge data has
     * arrived, passing userType 1 for anchors and 0 for others.
     */
    private void onOpenBadgePage() {
        if (!isSelf) {
            return;
        }
        if (NineShowApplication.currentUser == null || badgesData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("userType", isAnchor ? 1 : 0);
        bundle.putSerializable("badgesData", badgesData);
        SubPageActivity.start(getActivity(),bundle, PersonalBadgesFragment.class);
    }

    /**
     * Null until updateUserInfo runs; the ID and account click handlers return early while it is
     * null.
     */
    private PersonalInfoBean personalInfo;

    /**
     * The empty hint shows for a null or empty list, and the labels view always receives a list,
     * an empty one for null, so earlier labels are cleared.
     */
    private void setLabelLabels(List<LabelBean> labels) {
        if (labels != null && labels.size() != 0) {
            labelEmptyView.setVisibility(View.GONE);
        } else {
            labelEmptyView.setVisibility(View.VISIBLE);
        }
        List<String> labelStrings = new ArrayList<>();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                labelStrings.add(labels.get(i).getName());
            }
        }
        labelsView.setLabels(labelStrings);
    }

    /**
     * Same rules as setLabelLabels, applied to the interest views.
     */
    private void setInterestLabels(List<LabelBean> labels) {
        if (labels != null && labels.size() != 0) {
            interestEmptyView.setVisibility(View.GONE);
        } else {
            interestEmptyView.setVisibility(View.VISIBLE);
        }
        List<String> labelStrings = new ArrayList<>();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                labelStrings.add(labels.get(i).getName());
            }
        }
        interestLabelsView.setLabels(labelStrings);
    }


    /**
     * Own profile shows "我" wording and the badge row, while another user's profile shows "Ta"
     * wording and hides both the badge icon and the badge row.
     */
    @SuppressLint("SetTextI18n")
    private void updateTabTitles() {
        if (isSelf) {
            badgeIcon.setVisibility(View.VISIBLE);
            badgeLayout.setVisibility(View.VISIBLE);
            infoTab.setText("我的信息");
            labelTab.setText("我的标签");
            interestTab.setText("我感兴趣");
            badgeTab.setText("我的徽章");
        } else {
            badgeIcon.setVisibility(View.GONE);
            badgeLayout.setVisibility(View.GONE);
            infoTab.setText("Ta的信息");
            labelTab.setText("Ta的标签");
            interestTab.setText("Ta感兴趣");
            badgeTab.setText("Ta的徽章");
        }


    }


    /**
     * Always asks for the signed-in user's badges, whatever uid this page shows; a null result
     * leaves badgesData as it was, and the data is only ever used by onOpenBadgePage, which
     * requires isSelf.
     */
    private void markCreated() {
        ApiRequestHelper.getInstance().getMyBadges(new ApiCallbacks.BadgesCallback() {

            @Override
            public void onResult(BadgesResult badgesResult) {
                if (badgesResult == null) {
                    return;
                }
                badgesData = badgesResult.getData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_wealth_level:
                // The shown uid is appended to the query; for example, uid 123 ends the URL with
                // "?uid=123".
                AdvertiseActivity.start(getActivity(), false, true, "https://www.liveshow.example/mobileapp/mobile_privilege?uid=" + uid, "个人资料详情");
                break;
            case R.id.fl_id:
                if (personalInfo == null) {
                    return;
                }
                copyToClipboard(personalInfo.getUid());
                break;
            case R.id.fl_badge:
                onOpenBadgePage();
                break;
            case R.id.fl_account:
                if (personalInfo == null) {
                    return;
                }
                // Anchors copy their room number (rid), other users their account ID, matching
                // what updateUserInfo puts in the account row.
                String idString = isAnchor ? personalInfo.getRid() : personalInfo.getAccountid();
                copyToClipboard(idString);
                break;
        }

    }

    /**
     * Does nothing once the fragment is detached, since the clipboard service is reached through
     * the activity.
     */
    private void copyToClipboard(String text) {
        if (getActivity() == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        ToastUtils.showAppToast("复制成功");
    }

    /**
     * Only binds views; every lookup reads the inherited rootView, and no data is shown until
     * updateUserInfo is called.
     */
    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        interestEmptyView = rootView.findViewById(R.id.tv_interest_empty);
        labelEmptyView = rootView.findViewById(R.id.tv_label_empty);
        industryView = rootView.findViewById(R.id.tv_industry);
        signView = rootView.findViewById(R.id.tv_sign);
        familyView = rootView.findViewById(R.id.tv_family);
        accountLabelView = rootView.findViewById(R.id.tv_account);
        labelsView = rootView.findViewById(R.id.lv_label);
        interestLabelsView = rootView.findViewById(R.id.lv_interest);
        wealthLevelLayout = rootView.findViewById(R.id.fl_wealth_level);
        accountLayout = rootView.findViewById(R.id.fl_account);
        badgeLayout = rootView.findViewById(R.id.fl_badge);
        idLayout = rootView.findViewById(R.id.fl_id);
        creditLevelLayout = rootView.findViewById(R.id.fl_credit_evel);
        accountIdView = rootView.findViewById(R.id.tv_accountid);
        fansView = rootView.findViewById(R.id.tv_fans);
        idView = rootView.findViewById(R.id.tv_id);
        badgeIcon = rootView.findViewById(R.id.iv_badge);
        creditLevelIcon = rootView.findViewById(R.id.iv_credit_evel);
        wealthLevelIcon = rootView.findViewById(R.id.iv_wealth_level);
        badgeRecyclerView = rootView.findViewById(R.id.rv_badge);
        infoTab = rootView.findViewById(R.id.tv_infor);
        labelTab = rootView.findViewById(R.id.tv_label);
        interestTab = rootView.findViewById(R.id.tv_interest);
        badgeTab = rootView.findViewById(R.id.tv_badge);

    }

    /**
     * Click listeners are attached only here, so the four rows ignore taps until the lazy load has
     * run; the credit-level row never gets one.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        idLayout.setOnClickListener(this);
        badgeLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        wealthLevelLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_data;
    }

    /**
     * Without these arguments initData falls back to uid 0 and a non-anchor flag.
     */
    public static PersonalDataFragment newInstance(boolean isAnchor, long uid) {
        PersonalDataFragment fragment = new PersonalDataFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ANCHOR, isAnchor);
        args.putLong(ARG_UID, uid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.uid = getArguments() != null ? getArguments().getLong(ARG_UID) : 0;
        this.isAnchor = getArguments() != null && getArguments().getBoolean(ARG_IS_ANCHOR);
        // Compares the current user's uid with the argument as numbers; with no signed-in user it
        // is false.
        isSelf = NineShowApplication.currentUser != null && NineShowApplication.currentUser.getUid() == uid;
        updateTabTitles();
        markCreated();
    }

    /**
     * A null list leaves the recycler as it was; otherwise each call installs a new horizontal
     * adapter, limited to 4 columns on one's own profile.
     */
    private void setupBadges(List<PersonalInfoBean.BadgeListBean> badgeListBeans) {
        if (badgeListBeans == null) {
            return;
        }
        PersonalBadgeAdapter adapter = new PersonalBadgeAdapter();
        if (isSelf) {
            adapter.setColumnLimit(4);
        }
        badgeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        badgeRecyclerView.setAdapter(adapter);
        adapter.setItems(badgeListBeans);

    }

    /**
     * Ignored when detached or given null, because colors and level icons need the activity; the
     * views bound in initViews must already exist.
     */
    public void updateUserInfo(PersonalInfoBean personalInfoBean) {
        if (getActivity() == null) {
            return;
        }
        if (personalInfoBean == null) {
            return;
        }
        this.personalInfo = personalInfoBean;
        // Identity "2" marks an anchor, and any other value, null included, does not.
        if (TextUtils.equals(personalInfo.getIdentity(), "2")) {
            isAnchor = true;
        } else {
            isAnchor = false;
        }
        // only anchors show the credit level
        if (isAnchor) {
            ViewVisibilityUtils.setVisible(creditLevelLayout);
        } else {
            ViewVisibilityUtils.setGone(creditLevelLayout);
        }
        long wealthLevel = personalInfoBean.getUserlevel();
        // Both level values are passed as strings; the wealth icon also takes the uid and
        // activity, the credit icon only its ImageView.
        CommonUtils.setLevelIcon("" + wealthLevel, wealthLevelIcon, "" + personalInfoBean.getUid(), getActivity());
        CommonUtils.setHostLevelIcon("" + personalInfo.getLevel(), creditLevelIcon);
        if (!TextUtils.isEmpty(personalInfo.getFamilyBadge())) {
            familyView.setText(personalInfo.getFamilyBadge());
        } else {
            familyView.setText("无");
        }
        // Fallback texts fill in for a missing family badge, a null trade and an empty signature,
        // and an empty signature also switches to the normal text color.
        if (personalInfo.getTrade() != null) {
            industryView.setText(personalInfo.getTrade().getName());
        } else {
            industryView.setText("保密");
        }
        if (!TextUtils.isEmpty(personalInfo.getSignature())) {
            signView.setText(personalInfo.getSignature());
            signView.setTextColor(ContextCompat.getColor(getActivity(), R.color.hall_tab_selece_textcolor));
        } else {
            signView.setText("靓得忘记签名~");
            signView.setTextColor(ContextCompat.getColor(getActivity(), R.color.public_normal_textcolor));
        }
        idView.setText(!TextUtils.isEmpty(personalInfo.getUid()) ? personalInfo.getUid() : "");
        if (isAnchor) {
            accountLabelView.setText("房间号");
            // Anchors show their room number under the room-number label, others their account ID;
            // an empty value shows as blank text.
            accountIdView.setText(!TextUtils.isEmpty(personalInfo.getRid()) ? personalInfo.getRid() : "");
        } else {
            accountLabelView.setText("靓号");
            accountIdView.setText(!TextUtils.isEmpty(personalInfo.getAccountid()) ? personalInfo.getAccountid() : "");
        }
        fansView.setText(String.valueOf(personalInfo.getFansNum()));
        //badge 、 label 、 interest
        setupBadges(personalInfo.getBadgeList());
        setLabelLabels(personalInfo.getLabel());
        setInterestLabels(personalInfo.getInterest());
    }


}
