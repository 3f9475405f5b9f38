/*
 * Shows the live-room function menu as a focusable popup and reports which of its six entries was
 * tapped, as a numeric code sent through the onClickTypeListener inherited from BasePopup.
 * initViews looks up the six LinearLayout entries in the inflated layout, and onPopupWindowCreated
 * registers this class as their click listener, so initViews has to run first. Each tap closes the
 * popup before the listener is told, and throttled taps are ignored.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 直播间功能菜单Popup
 */
public class LiveRoomPopup extends BasePopup<LiveRoomPopup> implements View.OnClickListener {

    private Context context;
    private LinearLayout musicButton;
    private LinearLayout heartBeatButton;
    private LinearLayout teamButton;
    private LinearLayout clearButton;
    private LinearLayout moreButton;
    private LinearLayout shareButton;

    private LiveRoomPopup(Context context) {
        this.context = context;
        createPopup(context);
    }

    public static LiveRoomPopup create(Context context) {
        return new LiveRoomPopup(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popwindow_mb_live_room);
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view, LiveRoomPopup basePopupHelper) {
        musicButton = (LinearLayout) findViewById(R.id.ll_music);
        heartBeatButton = (LinearLayout) findViewById(R.id.ll_heart_beat);
        teamButton = (LinearLayout) findViewById(R.id.ll_team);
        clearButton = (LinearLayout) findViewById(R.id.ll_clear);
        moreButton = (LinearLayout) findViewById(R.id.ll_more);
        shareButton = (LinearLayout) findViewById(R.id.ll_share);
    }

    @Override
    protected void onPopupWindowCreated() {
        super.onPopupWindowCreated();
        // These calls dereference the fields assigned in initViews, which would still be null if
        // onPopupWindowCreated ran first.
        musicButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        heartBeatButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // The code sent for each id is ll_music 1, ll_heart_beat 2, ll_team 3, ll_clear 4, ll_more
        // 5 and ll_share 6. An id outside these six does nothing.
        switch (v.getId()) {
            case R.id.ll_clear:
                // Dismissing first means the listener runs with the menu already closed, and the
                // popup closes even when no listener is set.
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(4);
                }
                break;
            case R.id.ll_heart_beat:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(2);
                }
                break;
            case R.id.ll_more:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(5);
                }
                break;
            case R.id.ll_music:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(1);
                }
                break;
            case R.id.ll_share:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(6);
                }
                break;
            case R.id.ll_team:
                dismiss();
                if (onClickTypeListener != null) {
                    onClickTypeListener.onClickType(3);
                }
                break;
        }
    }
}
