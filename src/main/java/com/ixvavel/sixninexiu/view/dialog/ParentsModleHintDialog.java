package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

/**
 * Shown instead of a purchase or paid feature while the account is in parents (teens) mode; it
 * only tells so and closes on its button.
 */
public class ParentsModleHintDialog extends BaseDialog implements View.OnClickListener {

    public ParentsModleHintDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_parents_modle_hint;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.btn_parents_modle_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
