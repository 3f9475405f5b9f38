/*
 * Links fragments to an app-wide broadcast dispatcher and to page statistics. A subclass opts in
 * by making registerReceiver return true and adding actions in setBroadcastFilter. onCreate then
 * registers a receiver that passes matching events to onReceive, and onDestroy unregisters it.
 * Page start and end are reported under getFragmentTag from onResume and onPause while the
 * fragment is visible, and from setUserVisibleHint while it is resumed; an empty tag turns
 * reporting off.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;

public class BaseBroadcastFragment extends Fragment implements BroadcastDispatcher.BroadcastListener{

    private BroadcastReceiver receiver;

    /**
     * onCreate and onDestroy both read this, so it must return the same value at both times to
     * keep registration and unregistration paired.
     */
    public boolean registerReceiver() {
        return false;
    }

    public void setBroadcastFilter(IntentFilter intentFilter){}

    private BroadcastDispatcher getDispatcher() {
        return BroadcastManager.getInstance().getDispatcher();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化广播事件调度器
        if (this.getActivity() != null) {
            BroadcastManager.init();
        }

        if (registerReceiver()) {
            receiver = getDispatcher().createReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            setBroadcastFilter(intentFilter);
            getDispatcher().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registerReceiver()) {
            getDispatcher().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && ! TextUtils.isEmpty(getFragmentTag())) {
            StatisticsUtil.onPageEnd(getFragmentTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && ! TextUtils.isEmpty(getFragmentTag())) {
            StatisticsUtil.onPageStart(getFragmentTag());
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {

    }

    public String getFragmentTag() {
        return "";
    }


    // 是否可见状态改变时需要做统计
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint change is not reported here; onResume reports the page start once
        // the fragment becomes resumed and visible.
        if (isResumed() && ! TextUtils.isEmpty(getFragmentTag())) {
            if (isVisibleToUser) {
                StatisticsUtil.onPageStart(getFragmentTag());
            } else {
                StatisticsUtil.onPageEnd(getFragmentTag());
            }
        }
    }
}
