/*
 * Offers three live-duration choices in a focusable popup and reports the picked one as a code
 * through the inherited onClickTypeListener: ll_ten gives 1, ll_twenty gives 2 and ll_thirty gives
 * 3. initViews finds the three entries, and onPopupWindowCreated makes this class their click
 * listener, so initViews has to run before it. Each choice dismisses the popup before notifying,
 * and taps that CommonUtils.isTapThrottled600 flags are dropped.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 直播时长选择Popup
 */
public class LiveTimePopup extends BasePopup<LiveTimePopup> implements View.OnClickListener {

    private Context context;

    private LiveTimePopup(Context context) {
        this.context = context;
        createPopup(context);
    }

    public static LiveTimePopup create(Context context) {
        return new LiveTimePopup(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popwindow_mb_live_time);
        setFocusAndOutsideEnable(true);
    }

    /**
     * These stay null until initViews runs, and onPopupWindowCreated attaches listeners to them.
     */
    private LinearLayout tenButton;
    private LinearLayout twentyButton;
    private LinearLayout thirtyButton;


    @Override
    protected void initViews(View view, LiveTimePopup basePopupHelper) {
        tenButton = (LinearLayout) findViewById(R.id.ll_ten);
        twentyButton = (LinearLayout) findViewById(R.id.ll_twenty);
        thirtyButton = (LinearLayout) findViewById(R.id.ll_thirty);
    }
    @Override
    protected void onPopupWindowCreated() {
        super.onPopupWindowCreated();
        tenButton.setOnClickListener(this);
        twentyButton.setOnClickListener(this);
        thirtyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // Any other view id falls through without dismissing or notifying.
        switch (v.getId()) {
            case R.id.ll_ten:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(1);
                }
                break;
            case R.id.ll_twenty:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(2);
                }
                break;
            case R.id.ll_thirty:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(3);
                }
                break;
        }
    }
}
