/*
 * Shows one family's detail page and lets the current user apply to join it, withdraw an
 * application, leave it, or manage it. The family info and the "already has a family" flag come
 * from the fragment arguments, and the family id they give is used to fetch details on every
 * resume and on each state-view retry. showFamilyDetail fills the header, leader, introduction and
 * both lists, and it also sets isApplying, isMember, isManager and memberType. onJoinClicked reads
 * those flags to pick an action, and sendFamilyRequest updates them again after each server
 * result. initViews must bind the views before initData, onLazyLoad or a load callback touches
 * them.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.DetailsAnchorAdapter;
import com.ixvavel.sixninexiu.adapter.DetailsMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyDetailData;
import com.ixvavel.sixninexiu.bean.FamilyDetailResulyInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.FamilyInfoData;
import com.ixvavel.sixninexiu.bean.UserFamilyDataInfoData;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.NumberUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.advertise.ApiCallbacks;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.ixvavel.sixninexiu.constants.AppConstants;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.RatioImageView;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.Objects;

/**
 * 家族详情
 */

public class FamilyDetailFragment extends LazyLoadFragment implements View.OnClickListener, StateView.OnStateRefreshListener {
    /**
     * 返回button
     */
    private RippleImageButton leftButton;
    /**
     * 页面标题
     */
    private TextView titleView;
    /**
     * 家族封面
     */
    private RatioImageView coverImage;
    /**
     * 家族名称
     */
    private TextView nameView;
    /**
     * 家族公告
     */
    private TextView describeView;
    /**
     * 家族头像
     */
    private CircularImageView headImage;
    /**
     * 查看全部家族
     */
    private FrameLayout familyLayout;
    /**
     * 荣耀
     */
    private FrameLayout richLayout;
    /**
     * 加入家族
     */
    private FrameLayout joinLayout;
    /**
     * 查看全部热门主播
     */
    private LinearLayout anchorLayout;
    /**
     * 热门主播
     */
    private RecyclerView anchorListView;
    /**
     * 主播adapter
     */
    private DetailsAnchorAdapter anchorAdapter;
    /**
     * 查看全部家族成员
     */
    private LinearLayout memberLayout;
    /**
     * 领袖昵称
     */
    private TextView patriarchDescribeView;
    /**
     * 领袖头像
     */
    private CircularImageView patriarchHeadImage;
    /**
     * 成员列表
     */
    private RecyclerView memberListView;
    /**
     * member adapter
     */
    private DetailsMemberAdapter memberAdapter;
    /**
     * 家族介绍
     */
    private TextView introductionView;
    /**
     * 加入家族
     */
    private TextView isFamilyView;
    private StateView stateView;
    private SmartRefreshLayout refreshLayout;
    private View lineShadowView;
    private FamilyHallInfo familyHallInfo;
    private String familyId;
    private boolean isApplying;
    private boolean isMyFamily;
    private Dialog loadingDialog;
    private boolean isDataLoaded;
    private boolean isMember; // 判断是否是当前家族成员
    private boolean isManager; // 判断是否是当前家族管理
    private String memberType;
    private String familyInfoId;

    /**
     * Retrying from the error state sends the same request that onResume sends.
     */
    @Override
    public void onStateRefresh() {
        loadFamilyDetail();
    }

    /**
     * Pull-to-refresh and load-more are both turned off, so the page only refreshes through
     * onResume and the state-view retry.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        leftButton.setOnClickListener(this);
        describeView.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        richLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        anchorLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        stateView.setOnRefreshListener(this);

    }

    /**
     * 加载家族详情
     */
    private void loadFamilyDetail() {
        // The full loading state shows only until the first successful load. Later reloads, such
        // as the one on each resume, leave the current content on screen while the request runs.
        if (!isDataLoaded) {
            stateView.showLoading();
        }
        ApiRequestHelper.getInstance().getFamilyInfo(familyId, new ApiCallbacks.FamilyDetailCallback() {
            @Override
            public void onResult(FamilyDetailResulyInfo familyInfo, boolean isSuccess) {
                // Any failure or null result switches the state view to its error state, even
                // after content was shown before. isDataLoaded is never reset once it becomes
                // true.
                if (isSuccess && familyInfo != null) {
                    isDataLoaded = true;
                    showFamilyDetail(familyInfo);
                } else {
                    stateView.showError();
                }
            }
        });
    }

    /**
     * Closes the operation progress dialog. It is called first in every operateFamily result,
     * whatever code comes back.
     */
    public void markCreated() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Creates and shows the progress dialog only while no dialog exists yet and the fragment is
     * attached to an activity.
     */
    public void showLoading() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = CommonUtils.createLoadingDialog(getActivity(),"加载中...",true);
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as throttled are ignored, so rapid repeat taps do not open
        // a page or send a family request twice.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_describe: // 家族通知
                openDescribePage();
                break;
            case R.id.fl_family: // 查看全部家族 家族页
                openFamilyPage();
                break;
            case R.id.fl_rich: // 荣耀页
                openRichPage();
                break;
            case R.id.fl_join: // 加入家族
                onJoinClicked();
                break;
            case R.id.ll_anchor: // 全部主播
                openAnchorPage();
                break;
            case R.id.ll_member: // 全部成员
                openMemberPage();
                break;
            // The back button id comes from a different R class than the other ids here.
            case com.zr8169.live.R.id.left_btn:
                if (getActivity() != null)
                    getActivity().finish();
                break;
        }
    }

    /**
     * 家族页
     */
    private void openFamilyPage() {
        // Every sub-page needs the fid from familyHallInfo. Without the "familyHallInfo" argument,
        // nothing opens.
        if (getActivity() != null && familyHallInfo != null) {
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            // SubPageActivity gets the fragment class to host under "CLASSFRAMENT" and that
            // fragment's arguments under "bundle". All the open methods below follow the same
            // pattern.
            intent.putExtra("CLASSFRAMENT", FamilyRichRankFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("fid", familyHallInfo.getFid());
            bundle.putString("fbadge", familyHallInfo.getFbadge());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 成员页
     */
    private void openMemberPage() {
        if (getActivity() != null && familyHallInfo != null) {
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", FamilyMemberFragment2.class);
            Bundle bundle = new Bundle();
            bundle.putString("fid", familyHallInfo.getFid());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 荣耀页
     */
    private void openRichPage() {
        if (getActivity() != null && familyHallInfo != null) {
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", FamilyHonourFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("fid", familyHallInfo.getFid());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 主播页
     */
    private void openAnchorPage() {
        if (getActivity() != null && familyHallInfo != null) {
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", FamilyAnchorFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("fid", familyHallInfo.getFid());
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 加入家族
     */
    private void onJoinClicked() {
        // Example paths: a member with mtype "5" opens the manage page; a member with mtype "2"
        // gets the leave confirmation (type 1); a non-member with a pending application gets the
        // withdraw confirmation (type 3); a logged-in non-member with no family sends an
        // application (type 2) at once, with no confirmation.
        if (isMember) { // 用户是当前家族的成员
            if (isManager) { // 管理,点击进入管理页
                openFamilyManage();
            } else { // 成员
                showConfirmDialog(getActivity(), 1);
            }
        } else { // 游客
            if (isApplying) { // 正在申请
                showConfirmDialog(getActivity(), 3);
            } else { // 处于未加入状态
                // isMyFamily comes from the "myFamily" argument. It blocks applying even when the
                // server reports no membership in this family.
                if (isMyFamily) { // 已有家族
                    ToastUtils.show("你已有家族啦，不能申请其他家族");
                    return;
                }
                if (NineShowApplication.currentUser != null) {
                    sendFamilyRequest(2);
                } else {
                    // requireNonNull throws if the fragment has been detached from its activity.
                    Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        }
    }

    /**
     * 打开管理页面
     */
    private void openFamilyManage() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FamilyManagerFragment.class);
        Bundle bundle = new Bundle();
        // memberType is the server's mtype, or "5" when onResume forced it.
        bundle.putString("mtype", memberType);
        bundle.putString("fid", familyId);
        bundle.putString("id", familyInfoId);
        intent.putExtra("bundle", bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 显示弹窗
     */
    private void showConfirmDialog(Context context, final int type) { //3退出申请1退出家族2加入家族
        // Maps the type to its prompt: 1 means leave the family, 3 means withdraw the application,
        // 2 gives the submitted notice, and any other value gives a null message.
        String describe = type == 2 ? "您的申请已提交，申请结果会以\r\n系统消息的方式告知您"
                : type == 1 ? "您真的要退出家族吗？"
                : type == 3 ? "您真的要退出申请吗？"
                : null;
        CommonUtils.showConfirmDialog(context, describe, AppConstants.CONFIRM_DIALOG_TYPE, new CommonUtils.ConfirmCallback() {
            @Override
            public void confirm(String currentText) {
                // Login is checked again when the user confirms. A logged-out user is sent to the
                // login page instead of a request going out.
                if (NineShowApplication.currentUser != null) {
                    if (type == 2) { // 加入
                        sendFamilyRequest(2);
                    } else if (type == 1) { // 退出家族
                        sendFamilyRequest(1);
                    } else if (type == 3) { // 退出申请
                        sendFamilyRequest(3);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }

            @Override
            public void cancle() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When FamilyMemberFragment.restoreManagerRole is set, memberType becomes "5", which is
        // inside the 4–6 manager range used by updateUserFamilyState. The flag is then cleared so
        // this applies once. The reload below can overwrite memberType if the response contains
        // user family info.
        if (FamilyMemberFragment.restoreManagerRole) {
            memberType = String.valueOf(5);
            FamilyMemberFragment.restoreManagerRole = false;
        }
        // Reloads on every resume, so the page reflects changes made on the pages it opened.
        loadFamilyDetail();
    }


    /**
     * 加入或退出家族
     *
     * @param type 1退出2申请,3取消申请
     */
    private void sendFamilyRequest(final int type) {
        // The dialog appears before the request, and markCreated closes it in the callback.
        showLoading();
        ApiRequestHelper.getInstance().operateFamily(familyId, type, new ApiCallbacks.FollowResultListener() {
            @Override
            public void onResult(int code) {
                markCreated();
                // Only code 200 updates the local flags and the button label for the requested
                // type; the page itself is not reloaded. For example, a successful type 1 clears
                // isMember but leaves isManager unchanged.
                if (code == 200) {
                    if (type == 2) {
                        ToastUtils.show("申请成功，审核中...");
                        isFamilyView.setText(R.string.family_exit_apply);
                        isApplying = true;
                    } else if (type == 1) {
                        isFamilyView.setText(R.string.family_join);
                        isMember = false;
                        ToastUtils.show("退出家族成功");
                    } else if (type == 3) {
                        isFamilyView.setText(R.string.family_join);
                        isApplying = false;
                        ToastUtils.show("取消申请成功");
                    }
                }
                // Other codes only show a message, except 5507, which also resets the page to the
                // not-joined state.
                if (code == 5503) {
                    ToastUtils.show("你已经是家族成员,不能申请家族");
                }
                if (code == 5502) {
                    ToastUtils.show("获取家族信息失败");
                } else if (code == 5504) {
                    ToastUtils.show("正在申请的家族超过五个");
                } else if (code == 5505) {
                    ToastUtils.show("已经申请过该家族");
                } else if (code == 5506) {
                    ToastUtils.show("申请家族失败");
                } else if (code == 5999) {
                    ToastUtils.show("家族已关闭");
                } else if (code == 5507) {
                    // A rejection clears both isApplying and isMember, so the next tap sends a
                    // fresh application.
                    isApplying = false;
                    ToastUtils.show("已经被拒绝!");
                    isFamilyView.setText(R.string.family_join);
                    isMember = false;
                } else if (code == 5508) {
                    // For code 5508 with type 3, no message is shown.
                    if (type == 2) {
                        ToastUtils.show("主播加入家族，请去web操作");
                    } else if (type == 1) {
                        ToastUtils.show("主播退出家族，请去web操作");
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_family_details;
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // The title, back button and refresh layout ids come from other R classes than the page's
        // own views.
        refreshLayout = rootView.findViewById(com.zr8169.live.R.id.refresh_layout);
        leftButton = rootView.findViewById(com.zr8169.live.R.id.left_btn);
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        lineShadowView = rootView.findViewById(R.id.line_shadow);
        coverImage = rootView.findViewById(R.id.iv_cover);
        nameView = rootView.findViewById(R.id.tv_name);
        describeView = rootView.findViewById(R.id.tv_describe);
        headImage = rootView.findViewById(R.id.iv_head);
        familyLayout = rootView.findViewById(R.id.fl_family);
        richLayout = rootView.findViewById(R.id.fl_rich);
        joinLayout = rootView.findViewById(R.id.fl_join);
        anchorLayout = rootView.findViewById(R.id.ll_anchor);
        anchorListView = rootView.findViewById(R.id.rv_anchor);
        patriarchHeadImage = rootView.findViewById(R.id.iv_patriarch_head);
        patriarchDescribeView = rootView.findViewById(R.id.tv_patriarch_describe);
        memberLayout = rootView.findViewById(R.id.ll_member);
        memberListView = rootView.findViewById(R.id.rv_member);
        introductionView = rootView.findViewById(R.id.tv_introduction);
        isFamilyView = rootView.findViewById(R.id.tv_is_family);
        stateView = rootView.findViewById(R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleView.setText("家族详情");
        lineShadowView.setVisibility(View.VISIBLE);
        // The content stays hidden until showFamilyDetail makes it visible after the first
        // successful load.
        refreshLayout.setVisibility(View.GONE);
        if (getArguments() != null) {
            // familyHallInfo supplies familyId. Without it, familyId stays null and is passed that
            // way to every request.
            if (getArguments().getSerializable("familyHallInfo") != null) {
                familyHallInfo = (FamilyHallInfo) getArguments().getSerializable("familyHallInfo");
            }
            isMyFamily = getArguments().getBoolean("myFamily");
        }
        if (familyHallInfo != null) {
            familyId = familyHallInfo.getFid();
        }
        anchorAdapter = new DetailsAnchorAdapter();
        // Both preview lists scroll horizontally.
        anchorListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        anchorListView.setAdapter(anchorAdapter);
        memberAdapter = new DetailsMemberAdapter();
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        memberListView.setAdapter(memberAdapter);
    }

    /**
     * 加载家族详情
     *
     * @param familyDetailResulyInfo 家族详情
     */
    private void showFamilyDetail(FamilyDetailResulyInfo familyDetailResulyInfo) {
        // getData() must not be null here, because the caller only checks the outer result object.
        FamilyDetailData data = familyDetailResulyInfo.getData();
        if (data.getFamilyInfo() != null) {
            final FamilyInfoData familyInfo = familyDetailResulyInfo.getData().getFamilyInfo();
            familyInfoId = familyInfo.getId();
            nameView.setText(!TextUtils.isEmpty(familyInfo.getFname()) ? familyInfo.getFname() : "");
            describeView.setText(!TextUtils.isEmpty(familyInfo.getFnotic()) ? familyInfo.getFnotic() : "还没有家族公告哦~");
            GlideUtils.loadWithPlaceholder(getActivity(), familyInfo.getFbackground(), coverImage);
            GlideUtils.loadHeadAvatar(getActivity(), familyInfo.getFbackground(), headImage);
        }
        if (data.getLeaderInfo() != null) {
            patriarchDescribeView.setText(!TextUtils.isEmpty(data.getLeaderInfo().getNickname()) ? data.getLeaderInfo().getNickname() : "");
            GlideUtils.loadHeadAvatar(getActivity(), data.getLeaderInfo().getHeadimage(), patriarchHeadImage);
        }
        if (data.getFamilyInfo() != null) {
            introductionView.setText(!TextUtils.isEmpty(data.getFamilyInfo().getFdesc()) ? data.getFamilyInfo().getFdesc() : "暂无简介哦~");
        }
        // 加入家族状态标志
        if (TextUtils.equals(String.valueOf(familyDetailResulyInfo.getData().getIsApply()), "0") || isMyFamily) { //未申请 || 已有家族
            isApplying = false;
            isFamilyView.setText(R.string.family_join);
        } else {
            isApplying = true;
            isFamilyView.setText(R.string.family_exit_apply);
        }
        // This runs after the apply state is set, so a member or manager label replaces the apply
        // label.
        if (familyDetailResulyInfo.getData().getUserFamilyinfo() != null) {
            // 更新用户状态信息
            updateUserFamilyState(familyDetailResulyInfo.getData().getUserFamilyinfo());
        }
        // A null or empty list leaves the adapter's earlier items, so a reload that returns no
        // anchors keeps the old ones on screen.
        if (data.getAnchorList() != null && data.getAnchorList().size() > 0) {
            anchorAdapter.setItems(data.getAnchorList());
        }
        if (data.getMemberList() != null && data.getMemberList().size() > 0) {
            memberAdapter.setItems(data.getMemberList());
        }
        stateView.showContent();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新用户状态信息
     *
     * @param userFamilyDataInfoData 用户状态信息
     */
    private void updateUserFamilyState(UserFamilyDataInfoData userFamilyDataInfoData) {
        // An empty fid means the user is not a member. In that branch, isManager and the button
        // label keep their earlier values.
        if (!TextUtils.isEmpty(userFamilyDataInfoData.getFid())) {
            memberType = userFamilyDataInfoData.getMtype();
            // mtype values 4, 5 and 6 mean manager; any other parsed value means an ordinary
            // member. For example, "5" gives the manage label, while "3" gives the leave label.
            if (NumberUtils.parseInt(memberType) > 3 && NumberUtils.parseInt(memberType) <= 6) {
                isFamilyView.setText(R.string.family_detail_manage);
                isMember = true;
                isManager = true;
            } else {
                isMember = true;
                isManager = false;
                isFamilyView.setText(R.string.family_exit);
            }
        } else {
            isMember = false;
        }
    }


    /**
     * 家族通知
     */
    private void openDescribePage() {
        if (getActivity() != null && describeView != null) {
            // Passes the text currently shown, which is the placeholder when the family has no
            // notice.
            String describe = describeView.getText().toString();
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", FamilyNoticeFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("content", describe);
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }
}
