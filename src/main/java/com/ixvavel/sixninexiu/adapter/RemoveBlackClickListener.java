/*
 * Click listener for a block-list row's remove button: it shows a confirm dialog, and on confirm
 * RemoveBlackConfirmListener removes the entry at the position captured here.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.common.util.CommonUtils;

class RemoveBlackClickListener implements View.OnClickListener{
	BlackListAdapter adapter;
	int position;

	public RemoveBlackClickListener(BlackListAdapter blackListAdapter,
			int position) {
		this.adapter = blackListAdapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		CommonUtils.showConfirmDialog(adapter.mContext, "确定移出黑名单？", 1, false, new RemoveBlackConfirmListener(this));
	}

}
