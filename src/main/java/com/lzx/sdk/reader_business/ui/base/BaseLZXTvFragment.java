/*
 * Fragment base that inflates getLayoutRes, then runs initBundleData and initView, and caches view
 * lookups by id. It can also insert a colored view the height of the status bar at the top of the
 * content view and show or hide it.
 */
package com.lzx.sdk.reader_business.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;

import com.lzx.sdk.util.ResourceUtils;
import com.rg.ui.basefragment.TBaseFragment;

public abstract class BaseLZXTvFragment extends TBaseFragment {
    /**
     * Cache from id to view, created in onInitLayout and cleared in onDestroy.
     */
    private SparseArray<View> views;
    private View rootLayout;

    public abstract int getLayoutRes();

    protected abstract void initBundleData();

    public abstract void initView();

    @Override
    public void onClick(View v) {
    }

    public void jumpTo(Class c) {
        startActivity(new Intent(getActivity(), c));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        views.clear();
    }

    @Override
    public void onInitLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because setContentLayout places it.
        rootLayout = inflater.inflate(getLayoutRes(), container, false);
        // Created before initView runs, so getViewById works inside initView.
        views = new SparseArray<>();
        setContentLayout(rootLayout);
        initBundleData();
        initView();
    }

    @SuppressWarnings("all")
    public <T extends View> T getViewById(@IdRes int viewId) {

        // A view found once is served from the cache. A miss stores null, which reads back as
        // null, so the next call searches again.
        View view = views.get(viewId);
        if (view == null) {
            view = rootLayout.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
    @ColorInt
    public int findClolor(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * Created by the first showStatusBar call and reused after that.
     */
    private View statusBar = null;

    public View showStatusBar(@ColorInt int color){
        // Only the first call sets height and color. Later calls just make it visible again, so a
        // different color argument has no effect.
        if(statusBar == null){
            int statusBarHeight = ResourceUtils.getStatusBarHeight(getActivity());
            statusBar = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(layoutParams);
            statusBar.setBackgroundColor(color);
            // Index 0 places it above the rest of the content.
            getContentView().addView(statusBar, 0);
        }
        statusBar.setVisibility(View.VISIBLE);
        return statusBar;
    }

    public void hideStatusBar(){
        if(statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
    }
}
