/*
 * Confirm-dialog callback: on confirm it calls deleteBlack with the row position, the adapter's
 * current list and the handler from its parent listener; cancel does nothing.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

 class RemoveBlackConfirmListener implements CommonUtils.ConfirmCallback {
	 final RemoveBlackClickListener parent;

	RemoveBlackConfirmListener(RemoveBlackClickListener removeBlackClickListener) {
		this.parent = removeBlackClickListener;
	}

	@Override
	public void confirm(String content) {
		BlackListAdapter.deleteBlack(parent.position, parent.adapter.blackItems, parent.adapter.mHandler);
	}

	@Override
	public void cancle() {
	}
}
