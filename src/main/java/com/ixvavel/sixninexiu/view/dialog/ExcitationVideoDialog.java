/*
 * A dialog whose constructor flag picks one of two close layouts. When the flag is true, the
 * ll_total group is shown and the separate tv_close_second button is hidden; when it is false, the
 * reverse happens. initView binds the four views, and both initEvents and initDatas use them, so
 * both depend on initView having run first. Only tv_next reports to onClickCallback, with code 1;
 * both close buttons just dismiss.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

public class ExcitationVideoDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvClose, mTvCloseSecond, mTvNext;
    private LinearLayout mLlTotal;
    private Context mContext;
    /**
     * Fixed at construction; no setter changes it later.
     */
    private boolean mIsShow;


    /**
     * Public constructor instead of a create factory, unlike the other dialogs here.
     */
    public ExcitationVideoDialog(@NonNull Context context, boolean isShow) {
        super(context);
        this.mContext = context;
        this.mIsShow = isShow;
    }


    @Override
    protected int getContentView() {
        return R.layout.dialog_excitation_video;
    }

    @Override
    protected float setDialogWith() {
        return 0.75f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Each branch sets both views explicitly, so the result does not depend on the visibility
        // declared in the layout.
        if (mIsShow) {
            mTvCloseSecond.setVisibility(View.GONE);
            mLlTotal.setVisibility(View.VISIBLE);
        } else {
            mLlTotal.setVisibility(View.GONE);
            mTvCloseSecond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTvClose.setOnClickListener(this);
        mTvCloseSecond.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLlTotal = findViewById(R.id.ll_total);
        mTvClose = findViewById(R.id.tv_close);
        mTvNext = findViewById(R.id.tv_next);
        mTvCloseSecond = findViewById(R.id.tv_close_second);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Stacked cases: either close view dismisses without touching the callback.
            case R.id.tv_close:
            case R.id.tv_close_second:
                dismiss();
                break;
            case R.id.tv_next:
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(1);
                }
                break;
            default:
                break;
        }
    }
}
