/*
 * Transparent-styled notice dialog built directly on Dialog rather than BaseDialog. It replaces
 * the placeholder "xxxx" in the layout's time text with a year-month-day date built from mTime.
 * Both the confirm button and the close icon dismiss it.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotLoginDialog extends Dialog implements View.OnClickListener {
    private Button mBtnConfirm;
    private TextView mTvTime;
    private ImageView mIvClose;
    private String mTime;

    public NotLoginDialog(@NonNull Context context, String mTime) {
        super(context, R.style.dialog_transparent_style);
        this.mTime = mTime;
    }

    @Override
    public void onClick(View view) {
        // Confirm and close share this listener, so any click dismisses.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_login);
        mBtnConfirm = findViewById(R.id.tv_confirm);
        mTvTime = findViewById(R.id.tv_time);
        mIvClose = findViewById(R.id.iv_close);
        mBtnConfirm.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        String string = mTvTime.getText().toString();
        new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        // mTime is a count of seconds as text and is scaled to milliseconds. A value Long.valueOf
        // cannot parse throws NumberFormatException here. The date is read in the device's default
        // time zone.
        cal.setTimeInMillis(Long.valueOf(mTime) * 1000);// mTime 单位为秒
        // Calendar months start at 0, so 1 is added; a MONTH value of 0 is shown as 1月.
        String time = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
        mTvTime.setText(string.replace("xxxx", time));
    }
}
