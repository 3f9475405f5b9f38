/*
 * Shows a centred dialog for typing a new remark for a friend. Back presses and outside taps do
 * not close it. Sure trims the input and passes it to the registered OnUpdateRemarkListener, then
 * closes the dialog. Cancel only closes it.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ToastUtils;

/**
 * 修改好友备注
 */
public class FriendUpdateRemarkDialog extends BaseDialog implements View.OnClickListener {


    private EditText edRemake;
    private TextView tvCancel;
    private TextView tvSure;
    private Context mContext;

    public FriendUpdateRemarkDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    /**
     * Centres the window after the base class has set it up; the null check skips this when there
     * is no window.
     */
    @Override
    protected void getWindows(Window win) {
        super.getWindows(win);
        if (win != null) {
            win.setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();

    }


    @Override
    protected void initEvents() {
        super.initEvents();
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // Back presses and outside taps no longer close the dialog, so only Cancel or a successful
        // Sure can dismiss it.
        setCancelable(false);
    }

    @Override
    protected void initView() {
        super.initView();
        edRemake = findViewById(R.id.ed_remake);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_friend_update_remark;
    }

    @Override
    protected float setDialogWith() {
        return 0.75F;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Trimming makes input of only spaces count as empty, so it gets the toast
                // instead.
                String remark = edRemake.getText().toString().trim();
                // Both conditions must hold for the remark to go out and the dialog to close. For
                // example, "  Tom " is passed on as "Tom", but "   " keeps the dialog open and
                // shows the toast. With no listener set, the same toast appears even for non-empty
                // text.
                if (onUpdateRemarkListenter != null && !TextUtils.isEmpty(remark)) {
                    onUpdateRemarkListenter.onRemarkUpdate(remark);
                    dismiss();
                } else {
                    ToastUtils.showAppToast("修改的备注名称不能为空");
                }
                break;
        }
    }

    public void setOnUpdateRemarkListenter(OnUpdateRemarkListener onUpdateRemarkListenter) {
        this.onUpdateRemarkListenter = onUpdateRemarkListenter;

    }

    /**
     * Stays null until setOnUpdateRemarkListenter is called, and onClick checks it before use.
     */
    private OnUpdateRemarkListener onUpdateRemarkListenter;

    public interface OnUpdateRemarkListener {
        void onRemarkUpdate(String remark);
    }
}
