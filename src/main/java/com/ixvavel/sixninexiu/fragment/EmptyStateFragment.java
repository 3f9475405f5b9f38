/*
 * Shows a placeholder layout whose touch area, in landscape only, calls switchToChatPage(false) on
 * the MBLiveRoomFragment set as listener. The view is inflated once and reused.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class EmptyStateFragment extends BaseBroadcastFragment implements View.OnClickListener  {
	public MBLiveRoomFragment listener;
	private View emptyView;
	
	public void setListener(MBLiveRoomFragment fragment) {
		listener = fragment;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is cached, so later calls return the same view and only attach the
		// click listener again.
		if (emptyView == null) {
			emptyView =  inflater.inflate(R.layout.mb_liveroom_empty_layout, null);
		}
		View touchView = emptyView.findViewById(R.id.view_touch);
		touchView.setOnClickListener(this);
		return emptyView;
	}
	
	private void dismiss() {
		if (listener != null) {
			listener.switchToChatPage(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (CommonUtils.isLandscape()) {
			dismiss();
		}
	}

}
