package com.ixvavel.sixninexiu.activity;

import android.graphics.Color;
import android.os.Bundle;

import lib.statusbar.util.StatusBarUtil2;

/**
 * Base of the app's screens: after the layout (setContentView()) it sets the status bar, then
 * runs initViews, initDatas and initEvents in that order.
 */
public abstract class BaseActivity extends NoTitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        initViews();
        initDatas();
        initEvents();
    }

    protected void setStatusBar() {
        StatusBarUtil2.setColor(this, Color.WHITE);
        StatusBarUtil2.setLightMode(this);
    }

    protected void initViews() {
    }

    protected void initDatas() {
    }

    protected void initEvents() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onReVisible();
    }

    /** The screen shows again after another one covered it (for example on return from a pay app). */
    protected void onReVisible() {
    }
}
