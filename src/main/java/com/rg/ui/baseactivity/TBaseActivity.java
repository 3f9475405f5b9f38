/*
 * Builds each page's frame in code rather than from a layout file: a vertical column of a
 * status-bar spacer, a title bar and a content frame. Subclasses fill the frame from
 * onLayoutLoaded. The view fields stay null until onCreate has run, so the setters and getters
 * here need it first.
 */
package com.rg.ui.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.rg.ui.basetitle.TBaseTitleBar;

/**
 * A page of a status-bar spacer, a title bar and the content: subclasses put their layout in with
 * setContentLayout from onLayoutLoaded.
 */
public abstract class TBaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout rootView;
    private View statusBar;
    private TBaseTitleBar titleBar;
    private FrameLayout contentView;

    /** Runs before the page's layout is made. */
    public void beforeOnCreate() {
    }

    /** The frame is made: set the content and the views. */
    public abstract void onLayoutLoaded(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs after super.onCreate but before any view of the frame exists.
        beforeOnCreate();
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        statusBar = new View(this);
        statusBar.setVisibility(View.GONE);
        // The spacer's height is fixed here once. It stays hidden until addSetStatus shows it.
        rootView.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight()));
        titleBar = new TBaseTitleBar(this);
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new FrameLayout(this);
        // A height of 0 with weight 1 lets the content take whatever height the spacer and title
        // bar leave.
        rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootView);
        // This runs last, after setContentView, so subclasses can already call setContentLayout
        // and getTitleBar.
        onLayoutLoaded(savedInstanceState);
    }

    private int statusBarHeight() {
        // getIdentifier gives 0 when no such dimension exists, and the height then falls back to
        // 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setContentLayout(int layoutId) {
        // Clearing first makes each call replace the content instead of stacking views.
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutId, contentView, true);
    }

    public void setContentLayout(View view) {
        contentView.removeAllViews();
        contentView.addView(view);
    }

    public TBaseTitleBar getTitleBar() {
        return titleBar;
    }

    public void hiddenTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /** Shows the status-bar spacer in the colour given. */
    public void addSetStatus(int color) {
        statusBar.setBackgroundColor(color);
        statusBar.setVisibility(View.VISIBLE);
    }

    public void removeStatusBar() {
        statusBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }
}
