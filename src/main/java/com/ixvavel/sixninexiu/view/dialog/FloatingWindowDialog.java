/*
 * A two-button dialog with a width value of 0.8f. Its close and next buttons both dismiss it and
 * then report 1 or 2 through the inherited onClickCallback. Instances come only from create.
 * initView binds both buttons and initEvents attaches the listener to them, so it depends on
 * initView having run first. It does not override setOnBackgroundDismiss or setOnKeyDown, so the
 * base class's versions apply.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

public class FloatingWindowDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvClose;
    private TextView mTvNext;
    private Context mContext;

    /**
     * Private, so create is the only way to get an instance.
     */
    private FloatingWindowDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static FloatingWindowDialog create(Context context) {
        return new FloatingWindowDialog(context);
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_floating_window;
    }

    @Override
    protected float setDialogWith() {
        return 0.8f;
    }


    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvClose.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvClose = findViewById(R.id.tv_close);
        mTvNext = findViewById(R.id.tv_next);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike ExcitationVideoDialog, closing here notifies the callback, with code 1; next
            // sends 2.
            case R.id.tv_close:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;
            case R.id.tv_next:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(2);
                }
                break;
            default:
                break;
        }
    }
}
