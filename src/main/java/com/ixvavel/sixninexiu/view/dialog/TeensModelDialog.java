/*
 * Shows a notice about teenager mode at three quarters of the width, with two buttons. One opens
 * TeenagersAcitvity and closes the dialog; the other only closes it. The dialog listens to its own
 * dismissal and calls onKnow on the registered listener unless the dismissal came from the
 * open-activity button.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TeenagersAcitvity;

public class TeensModelDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView modelClickBtn;
    private TextView modelKnowBtn;
    private Context mContext;
    private OnKnowListener onTeensModelListenter;

    /**
     * Once cleared, the flag is never set back, so after the open-activity button this instance
     * never calls onKnow again.
     */
    private boolean isShowSign = true;//用于区分用户是退出还是选择了点击按钮查询更多

    public TeensModelDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_teens_model;
    }

    @Override
    protected float setDialogWith() {
        return 0.75f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The dialog registers itself as the dismiss listener, replacing any listener set on it
        // earlier.
        setOnDismissListener(this);
        modelClickBtn.setOnClickListener(this);
        modelKnowBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        modelClickBtn = findViewById(R.id.btn_teens_model_click);
        modelKnowBtn = findViewById(R.id.btn_teens_model_know);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_teens_model_click:
                // The flag is cleared before dismiss so that onDismiss sees the new value.
                isShowSign = false;//用于区分用户是退出还是选择了点击按钮查询更多
                TeenagersAcitvity.start(mContext, false);
                dismiss();

                break;
            case R.id.btn_teens_model_know:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onTeensModelListenter != null && isShowSign)
            onTeensModelListenter.onKnow();
    }

    public void setOnTeensModelListenter(OnKnowListener onTeensModelListenter) {
        this.onTeensModelListenter = onTeensModelListenter;
    }

    public interface OnKnowListener {
        void onKnow();

    }
}
