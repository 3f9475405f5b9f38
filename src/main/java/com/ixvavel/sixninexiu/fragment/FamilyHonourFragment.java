/*
 * Shows a family's honour counters (total consumption, rich-user count and anchor count) fetched
 * by one network request keyed by the "fid" argument. onCreate reads that id, initViews binds the
 * views, and initData sets the title, hides the refresh layout and sends the first request through
 * markCreated. onLazyLoad wires the back button and the state view's retry, and a retry re-runs
 * the same request. Each response moves the state view to its error, empty or content state, and
 * only the content state makes the refresh layout visible.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.bean.FamilyHonouyBean;
import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.StateView;
import com.zr8169.live.R;

import java.util.Objects;

/**
 * 家族荣誉
 */
public class FamilyHonourFragment extends LazyLoadFragment implements View.OnClickListener, StateView.OnStateRefreshListener {

    private RippleImageButton leftButton;
    private View lineShadow;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private TextView consumptionNumView; // 消耗总数
    private TextView richNumView; // 富豪个数
    private TextView anchorNumView; // 主播个数
    private StateView stateView;

    /**
     * Stays null when the fragment has no arguments or no "fid" entry, and is passed to the
     * request unchanged.
     */
    private String familyId;

    @Override
    public int getLayoutId() {
        return com.ixvavel.sixninexiu.R.layout.fragment_family_honour;
    }

    @Override
    public void initViews(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.initViews(layoutInflater, viewGroup, bundle);
        leftButton = rootView.findViewById(R.id.left_btn);
        titleView = rootView.findViewById(com.rg.ui.R.id.title);
        lineShadow = rootView.findViewById(com.ixvavel.sixninexiu.R.id.line_shadow);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        consumptionNumView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.tv_consumption_num);
        richNumView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.tv_rich_num);
        anchorNumView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.tv_anchor_num);
        stateView = rootView.findViewById(com.ixvavel.sixninexiu.R.id.sv_state_view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleView.setText("家族荣誉");
        lineShadow.setVisibility(View.VISIBLE);
        // Kept hidden until a response with data arrives, so an error or empty state is not drawn
        // over stale counters.
        refreshLayout.setVisibility(View.GONE);
        //发起网络请求
        markCreated();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            familyId = bundle.getString("fid");
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        leftButton.setOnClickListener(this);
        stateView.setOnRefreshListener(this);
        //设置下拉，加载更多
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
    }

    @Override
    public void onStateRefresh() {
        //发起网络请求
        markCreated();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the hosting activity when one is attached.
        if (view.getId() == R.id.left_btn) {
            if (getActivity() != null) {
                Objects.requireNonNull(getActivity()).finish();
            }
        }
    }

    private void markCreated() {
        // Loading is shown on every call, so a retry from the error state also passes through the
        // loading state.
        stateView.showLoading();
        // A failed call shows the error state, a null bean or null data shows the empty state,
        // and only a bean with data reveals the counters.
        ApiRequestHelper.getInstance().getFamilyHonor(familyId, (bean, callSuccess) -> {
            if (!callSuccess) {
                stateView.showError();
                return;
            }
            if (bean == null || bean.getData() == null) {
                stateView.showEmpty();
                return;
            }
            stateView.showContent();
            refreshLayout.setVisibility(View.VISIBLE);
            // getData was checked for null above, before its fields are read.
            FamilyHonouyBean.FamilyHonouyData data = bean.getData();
            // TextUtils.isEmpty is true for both null and "", so a missing counter is shown as a
            // blank field rather than the text "null".
            consumptionNumView.setText(!TextUtils.isEmpty(data.getConsume()) ? data.getConsume() : "");
            richNumView.setText(!TextUtils.isEmpty(data.getRichNums()) ? data.getRichNums() : "");
            anchorNumView.setText(!TextUtils.isEmpty(data.getAnchorNums()) ? data.getAnchorNums() : "");
        });
    }
}
