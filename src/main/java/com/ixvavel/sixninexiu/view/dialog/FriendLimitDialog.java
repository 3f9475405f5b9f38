/*
 * A notice dialog whose only interactive view is a close image, and a tap on it dismisses the
 * dialog without any callback. Each tap first goes through CommonUtils.isTapThrottled600, and a
 * throttled tap is dropped before the id switch. The close view is bound in initView and gets its
 * listener in initEvents, which relies on initView having run first.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class FriendLimitDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private Context mContext;

    /**
     * Private, so instances come only from create.
     */
    private FriendLimitDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static FriendLimitDialog create(Context context) {
        return new FriendLimitDialog(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_friend_limit;
    }

    @Override
    protected float setDialogWith() {
        return 1f;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View view) {
        // ignore rapid repeated taps
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        // A throttled tap returns early and leaves the dialog open until a later tap passes the
        // check.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            default:
                break;
        }
    }
}
