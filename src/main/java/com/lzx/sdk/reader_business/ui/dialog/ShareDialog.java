/*
 * Share-target picker. Checking one of the radio buttons reports a numeric share id through the
 * listener and then closes the dialog, and the close text only dismisses it. The listener is
 * optional, and without it a choice just closes the dialog.
 */
package com.lzx.sdk.reader_business.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lzx.sdk.R;
import com.lzx.sdk.reader_business.ui.base.BaseDialog;
import com.lzx.sdk.reader_business.ui.base.WindowLifecycle;

public class ShareDialog extends BaseDialog implements WindowLifecycle {


    private RadioGroup ds_rg_1;
    private TextView ds_tv_close;
    private Listener listener;

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutRes() {
        return R.layout.lzxsdk_dialog_share;
    }

    @Override
    public void bindView() {
        ds_rg_1 = (RadioGroup) findViewById(R.id.ds_rg_1);
        ds_tv_close = (TextView) findViewById(R.id.ds_tv_close);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The change listener fires only when the checked button changes, so checking the button
        // that is already checked reports nothing.
        ds_rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    // Example: checking dsk_rb_wx reports 201 and dsk_rb_wxZone reports 202; any
                    // other checked id reports nothing.
                    if (checkedId == R.id.dsk_rb_wx) {
                        listener.onChecked(201);
                    } else if (checkedId == R.id.dsk_rb_wxZone) {
                        listener.onChecked(202);
                    }
                }
                // The dialog is dismissed on every check change, whether or not a listener is set
                // or an id matched.
                dismiss();
            }
        });

        ds_tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getWindowGravity() {
        return 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * shareId is one of the two values sent above, 201 or 202.
     */
    public interface Listener {
        void onChecked(int shareId);
    }
}
