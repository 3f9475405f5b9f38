/*
 * Answers the confirmation shown when the entrance-effect toggle is switched off. Confirming sends
 * the toggle's current state for the row's item through updateGuardStatus; cancelling switches the
 * toggle back on.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class GuardToggleDialogListener implements CommonUtils.ConfirmCallback {
    final GuardToggleListener toggleListener;

    GuardToggleDialogListener(GuardToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void confirm(String msg) {
        toggleListener.adapter.updateGuardStatus(toggleListener.holder.giftToggle.getStatus(), toggleListener.item, toggleListener.holder.giftToggle);
    }

    @Override
    public void cancle() {
        toggleListener.holder.giftToggle.setGiftStatus(true);
    }
}
