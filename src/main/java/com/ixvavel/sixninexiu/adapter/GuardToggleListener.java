/*
 * Reacts to one row's entrance-effect toggle, holding the adapter, that row's holder and its guard
 * item.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.view.MyToggleButton;

class GuardToggleListener implements MyToggleButton.OnToggleStateChangeListener {
    final GuardListAdapter4 adapter;
    final GuardListAdapter4.GuardViewHolder holder;
    final GuardItem item;

    GuardToggleListener(GuardListAdapter4 adapter, GuardListAdapter4.GuardViewHolder holder, GuardItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onToggleStateChanged(boolean isOpen) {
        // Switching off first asks for confirmation, which GuardToggleDialogListener handles;
        // switching on sends the new state to the server straight away.
        if (isOpen == false) {
            CommonUtils.showConfirmDialog(adapter.context,"是否关闭专属进场特效", 1, new GuardToggleDialogListener(this));
        }else{
            adapter.updateGuardStatus(holder.giftToggle.getStatus(), item,holder.giftToggle);
        }

    }
}
