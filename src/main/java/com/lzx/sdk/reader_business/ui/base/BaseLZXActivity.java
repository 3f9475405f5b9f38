/*
 * Base activity that splits setup into three steps, which onLayoutLoaded runs in a fixed order.
 * Subclasses read intent data first, then inflate and bind views in createdView, and only then
 * configure them in initView, after the title bar and status color are set. It also adds shared
 * helpers for navigation, click wiring and reading launch params.
 */
package com.lzx.sdk.reader_business.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lzx.reception.ReceptionParams;
import com.lzx.sdk.R;

public abstract class BaseLZXActivity extends BaseTitleBarActivity implements View.OnClickListener {


    protected abstract void initIntentData();

    protected abstract void initView();

    protected abstract void createdView(Bundle savedInstanceState);

    @Override
    public void onLayoutLoaded(Bundle savedInstanceState) {
        initIntentData();
        createdView(savedInstanceState);
        // The title bar and status area share the page color. They are set between createdView and
        // initView, so initView can still override them.
        setTitleBarBg(R.color.skin_color_page_FGC);
        addSetStatus(getResources().getColor(R.color.skin_color_page_FGC));
        initView();
    }

    public void jumpTo(Class c) {
        startActivity(new Intent(BaseLZXActivity.this, c));
    }

    @Override
    public void beforeOnCreate() {
        // On API 23 and up the content is laid out under the status bar, and older versions keep
        // the parent's behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.findViewById(android.R.id.content);
            decor.setSystemUiVisibility(
                    //设置内容显示到状态栏之下
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }else{
            super.beforeOnCreate();
        }


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Registers this activity as the click listener for each view given. A null or empty argument
     * does nothing.
     */
    public void setOnClick(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the Parcelable stored under "params", or null when there is no intent or no such
     * extra.
     */
    public ReceptionParams getReceptionParams() {
        if (getIntent() != null) {
            return getIntent().getParcelableExtra("params");
        } else {
            return null;
        }
    }
}
