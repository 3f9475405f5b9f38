/*
 * Builds a focusable help popup from the greet-help layout through the BasePopup lifecycle. It is
 * created only through the static factory, and initViews sets up no child views.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.content.Context;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 打招呼帮助Popup
 */
public class GreetHelpPopup extends BasePopup<GreetHelpPopup> implements View.OnClickListener {

    private Context context;

    private GreetHelpPopup(Context context) {
        this.context = context;
        createPopup(context);
    }

    public static GreetHelpPopup create(Context context) {
        return new GreetHelpPopup(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popwindow_greet_help);
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view, GreetHelpPopup basePopupHelper) {

    }

    @Override
    protected void onPopupWindowCreated() {
        super.onPopupWindowCreated();
        
    }

    @Override
    public void onClick(View v) {

        // Taps that CommonUtils.isTapThrottled600 reports as throttled are dropped before the view
        // id is read.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        
        v.getId();
    }
}
