/*
 * Shows a discovery screen with a horizontal strip of two labels above a ViewPager holding two
 * DynamicSquareFragment pages, created with arguments 0 and 1. initViews from LazyLoadFragment
 * finds the views and builds the label adapter. loadTabs then fills the labels and installs the
 * pager adapter. onLazyLoad attaches the tap listener later, so label taps only switch pages after
 * lazy loading.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.DiscoveryLabelAdapter;
import com.ixvavel.sixninexiu.adapter.FragmentListAdapter;
import com.ixvavel.sixninexiu.bean.DataLableEntity;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryDynamicFragment extends LazyLoadFragment implements BaseRecyclerAdapter.ItemClickListener {
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private DiscoveryLabelAdapter tabAdapter;


    /**
     * Builds a fresh list on each call. Page order 0 and 1 matches the label order in loadTabs, so
     * label i selects page i.
     */
    private List<Fragment> markCreated() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DynamicSquareFragment.newInstance(0));
        fragments.add(DynamicSquareFragment.newInstance(1));
        return fragments;
    }

    private void loadTabs() {
        // The labels mean "Square" and "Following", and both use the same gradient background.
        List data = new ArrayList<>();
        DataLableEntity squareTab = new DataLableEntity();
        squareTab.setTitle("广场");
        squareTab.setPic(R.drawable.shape_gradient_red);
        DataLableEntity followTab = new DataLableEntity();
        followTab.setTitle("关注");
        followTab.setPic(R.drawable.shape_gradient_red);
        data.add(squareTab);
        data.add(followTab);
        // tabAdapter is created only in initRecyclerView. If it is missing, neither the labels nor
        // the pager are set up.
        if (tabAdapter == null) {
            return;
        }
        tabAdapter.setItems(data);
        setupViewPager();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        tabAdapter = new DiscoveryLabelAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(tabAdapter);
        tabAdapter.setShowCheck(true);
        loadTabs();
    }

    public static DiscoveryDynamicFragment newInstance() {
        DiscoveryDynamicFragment fragment = new DiscoveryDynamicFragment();

        return fragment;
    }

    private void setupViewPager() {
        // The child fragment manager makes the two pages owned by this fragment.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager());
        adapter.setData(markCreated());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        //设置标签点击监听
        tabAdapter.setItemClickListener(this);
    }

    @Override
    public void initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initViews(inflater, container, savedInstanceState);
        // rootView comes from the superclass's initViews, so the super call must come first.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewPager = rootView.findViewById(R.id.vp_discovery_child);
        initRecyclerView();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onItemClick(View view, int position) {
        tabAdapter.setSelectedIndex(position);
        // Passing false switches the page without a smooth scroll.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_dynamic_child;
    }
}
