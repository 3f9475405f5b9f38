/*
 * Handles a follow-button tap for one anchor. If the anchor is already followed, it opens a
 * CurrencyDialog asking for confirmation, and the dialog's FollowDialogCallback performs the
 * unfollow. Otherwise it follows at once through the adapter's setFollow.
 */
package com.ixvavel.sixninexiu.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;

class AttentionFollowClickListener implements View.OnClickListener {
    final AttentionAnchorAdapter2 adapter;
    final AttentionAnchorBean.AnchorInfo anchor;

    AttentionFollowClickListener(AttentionAnchorAdapter2 adapter, final AttentionAnchorBean.AnchorInfo anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        if (anchor.getIsfollow() == 1) {
            CurrencyDialog dialog = CurrencyDialog.create(adapter.context);
            dialog.show();
            // The title names the anchor when its nickname is non-empty.
            dialog.setTitleText((anchor != null && !TextUtils.isEmpty(anchor.getNickname())) ? "确定对" + anchor.getNickname() + "进行取消关注吗?" : "确定取消关注吗").setText("再想想", "确定").setOnClickCallback(new FollowDialogCallback(this));
        } else {
            adapter.setFollow(true, anchor);
        }
    }
}
