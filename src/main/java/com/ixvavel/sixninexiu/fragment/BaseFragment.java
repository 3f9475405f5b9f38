/*
 * Base fragment that builds its view through a subclass hook, adds an optional back button, offers
 * opt-in broadcast reception and reports page statistics. A subclass that returns true from
 * registerReceiver() gets a receiver created in onCreate with this fragment as listener. It adds
 * its actions in setBroadcastFilter and gets callbacks through onReceive, and the same check
 * unregisters the receiver in onDestroy. A non-empty getFragmentTag() turns on page start/end
 * reporting, driven both by resume/pause and by changes to the user-visible hint.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.zr8169.live.R;

public abstract class BaseFragment extends Fragment implements BroadcastDispatcher.BroadcastListener {

	private String baseTag = "BaseFragment";

	protected View rootView;

	protected abstract View createRootView(LayoutInflater inflater);

	// 数据广播接收者
	private BroadcastReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BroadcastManager is initialised only when the fragment is attached to an activity; the
		// dispatcher lookup below goes through BroadcastManager.getInstance().
		if(getActivity() != null)
			BroadcastManager.init();

		// 拦截广播，从广播中接受数据变化并发出通知
		if (registerReceiver()) {
			dataReceiver = getDispatcher().createReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			// Subclasses add their actions here before registration; with no override the filter
			// stays empty.
			setBroadcastFilter(intentFilter);
			getDispatcher().registerReceiver(dataReceiver, intentFilter);
		}
	}

	private BroadcastDispatcher getDispatcher() {
		return BroadcastManager.getInstance().getDispatcher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createRootView(inflater);
		if (shouldInitBackButton()) {
			initBackButton();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		if (registerReceiver()) {
			getDispatcher().unregisterReceiver(dataReceiver);
		}
	}

	protected boolean shouldInitBackButton() {
		return true;
	}

	private void initBackButton() {
		// Layouts without a left_btn view get no back handler.
		if (rootView.findViewById(R.id.left_btn) == null) {
			return;
		}
		rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.finishWithAnimation(getActivity());
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports only while the page is visible to the user; setUserVisibleHint covers visibility
		// changes while resumed, so start and end follow both lifecycle and visibility changes.
		if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
			StatisticsUtil.onPageEnd(getFragmentTag());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
			StatisticsUtil.onPageStart(getFragmentTag());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed() && !TextUtils.isEmpty(getFragmentTag())) {
			if (isVisibleToUser) {
				StatisticsUtil.onPageStart(getFragmentTag());
			} else {
				StatisticsUtil.onPageEnd(getFragmentTag());
			}
		}
	}

	/**
	 * Empty by default, which turns the statistics calls off.
	 */
	public String getFragmentTag() {
		return "";
	}

	public boolean registerReceiver() {
		return false;
	}


	@Override
	public void onReceive(String action, int type, Bundle extras) {

	}

	public void setBroadcastFilter(IntentFilter intentFilter) {

	}

}
