/*
 * Shows the same four reader tabs as swipeable pages under a sliding tab strip. onCreateView reads
 * the optional "params" argument, inflates the shared main-fragment layout and binds the pager and
 * tab strip. It then builds the home, category, bookshelf and mine fragments with those params. An
 * adapter on the child fragment manager pages them, with labels taken from titles.
 */
package com.lzx.sdk.reader_business.ui.zxreadermain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.reader_business.adapter.FragmentTabAdapter;
import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.ui.fragment.bookshelf.BookshelfFragment;
import com.lzx.sdk.reader_business.ui.fragment.category.CategoryFragment;
import com.lzx.sdk.reader_business.ui.fragment.home.HomeFragment;
import com.lzx.sdk.reader_business.ui.fragment.mine.MineFragment;

import java.util.ArrayList;

public class ZXReaderMainTopFragment extends Fragment {
    private static final String TAG = "ZXReaderMainTopFragment";

    ViewPager fmf_viewPager;
    SlidingTabLayout slidingTabLayout;
    ReceptionParams receptionParams;

    /**
     * Each label goes to the page at the same index, so this order must match the order in which
     * initView adds the fragments.
     */
    private String[] titles = new String[]{"首页", "分类", "书架", "我的"};

    public void bindView(@Nullable View view) {
        slidingTabLayout = view.findViewById(R.id.fmf_tableLayout);
        fmf_viewPager = view.findViewById(R.id.fmf_viewPager);
    }

    protected void initBundleData() {
        Bundle bundle = getArguments();
        // With no arguments the params stay null on first creation, and every tab is built with
        // null.
        if (bundle != null) {
            receptionParams = bundle.getParcelable("params");
        }
    }

    public void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>(4);
        fragments.add(HomeFragment.newInstance(receptionParams));
        fragments.add(CategoryFragment.newInstance(receptionParams));
        fragments.add(BookshelfFragment.newInstance(receptionParams));
        fragments.add(MineFragment.newInstance(receptionParams));
        // The adapter is new on every onCreateView and is tied to this fragment's child manager,
        // not the activity's manager.
        fmf_viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments));
        slidingTabLayout.setViewPager(fmf_viewPager,titles);
        // A limit of 4 on each side covers every page from any position among the four, so all
        // tabs stay alive while swiping.
        fmf_viewPager.setOffscreenPageLimit(4);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initBundleData();
        View view = inflater.inflate(R.layout.lzxsdk_frag_main_fragment, null);
        bindView(view);
        // initView runs after initBundleData and bindView because it needs both the params and the
        // bound views.
        initView();
        return view;
    }
}
