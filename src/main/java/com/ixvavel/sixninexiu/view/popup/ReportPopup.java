/*
 * Shows a bottom menu for a room with three buttons, darkening the activity window while it is
 * open. show() creates a second ReportPopup, keeps it in popupWindow and displays that instance.
 * Clicks, dismissal and the dismiss listener all act on popupWindow, while this instance holds the
 * content view and handles the clicks. The report button opens ReportActivity for the room, and
 * the other two buttons only close the menu.
 */
package com.ixvavel.sixninexiu.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.bean.RoomInfo;

public class ReportPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private RoomInfo roomInfo;
    /**
     * The instance that is actually displayed; it stays null until show(), so bindListeners and
     * onClick depend on show() having run.
     */
    private ReportPopup popupWindow;
    private View contentView;
    public ReportPopup(Context context, RoomInfo roomInfo) {
        this.context = context;
        this.roomInfo = roomInfo;
    }

    /**
     * Called at the end of show(), after the popup is already visible.
     */
    private void bindListeners() {
        ((TextView) contentView.findViewById(R.id.pop_childrenmodle_report)).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.pop_childrenmodle_black)).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.pop_childrenmodle_tv_cancle)).setOnClickListener(this);

        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The context must be an Activity, or this cast throws ClassCastException.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button and cancel only close the menu.
            case R.id.pop_childrenmodle_black:
                popupWindow.dismiss();
                break;
            case R.id.pop_childrenmodle_report:
                // Passes tag 0 and the room id as a string; for example, rid 123 is sent as "123".
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("reportTag",0);
                intent.putExtra("reportRid", roomInfo.getRid()+"");
                context.startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.pop_childrenmodle_tv_cancle:
                //取消
                popupWindow.dismiss();
                break;
        }
    }
    public void show() {
        popupWindow = new ReportPopup(context, roomInfo);
        contentView = View.inflate(context, R.layout.pop_maintenance, null);
        popupWindow.setContentView(contentView);
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Alpha 0.6 with the dim flag darkens the activity; the dismiss listener sets alpha back
        // to 1 and clears the flag.
        lp.alpha = 0.6f;
        lp.gravity = Gravity.BOTTOM;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowBottomAnimation);
        // Anchored at the bottom of the activity's root decor view.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        bindListeners();
    }
}
