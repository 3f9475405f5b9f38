/*
 * PreferenceActivity with swipe-to-close: onCreate builds a SwipeBackHelper, onPostCreate attaches
 * its layout, and the SwipeBackable methods forward to that layout. They depend on onCreate having
 * run, since mHelper is null before it.
 */
package com.rg.function.customview.swipebaklayout;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 可侧滑关闭Activity
 */
public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackable {
    private SwipeBackHelper mHelper;

    @Nullable
    @Override
    public View findViewById(int id) {
        // Searches the activity's own hierarchy first and falls back to the swipe layout only when
        // nothing is found and the helper exists.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackHelper(this);
        mHelper.initSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaches only in onPostCreate, after onCreate has created and initialised the helper.
        mHelper.attach();
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
