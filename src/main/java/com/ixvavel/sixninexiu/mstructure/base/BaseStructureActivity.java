/*
 * onCreate runs the five hooks in a fixed order.
 */
package com.ixvavel.sixninexiu.mstructure.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * MVP 页面基类: 布局 -> 初始值 -> presenter -> 控件 -> 监听, 依次调用。
 */
public abstract class BaseStructureActivity<P> extends FragmentActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so findViewById there finds the views.
        setContentView(getContentId());
        initValues();
        // The presenter is created before initViews and bindListener, so those hooks can use
        // mPresenter.
        initPresenter();
        initViews();
        bindListener();
    }

    protected abstract int getContentId();

    protected abstract void initValues();

    protected abstract void initPresenter();

    protected abstract void initViews();

    protected abstract void bindListener();
}
