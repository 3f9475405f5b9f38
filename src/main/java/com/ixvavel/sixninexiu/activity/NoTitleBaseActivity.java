/*
 * Base activity with no title bar that can hook into the app's broadcast dispatcher and reports
 * page statistics. onCreate hides the title, initializes BroadcastManager and, when
 * registerReceiver() returns true, creates a receiver with this activity as listener, registers it
 * with the filter filled by setBroadcastFilter, then calls the abstract setContentView().
 * onDestroy unregisters under the same check. onPause and onResume send statistics unless
 * isStatActivity() is false, and send fragment events only when getActStatisticsTag() is
 * non-empty.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil;

public abstract class NoTitleBaseActivity extends FragmentActivity implements
        BroadcastDispatcher.BroadcastListener {
    private BroadcastReceiver   receiver;
    public boolean registerReceiver() {
        return false;
    }
    public void setBroadcastFilter(IntentFilter intentFilter) {
    }
    @Override
    public void onReceive(String action, int flag, Bundle data) {
    }
    /**
     * Called last in onCreate, after the title bar request and any receiver registration.
     */
    protected abstract void setContentView();
    private BroadcastDispatcher getDataBroadcase(){
         return BroadcastManager.getInstance().getDispatcher();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BroadcastManager.init();
        // Subclasses opt in by returning true and adding actions in setBroadcastFilter before
        // registration.
        if (registerReceiver()) {
            receiver = getDataBroadcase().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }

        setContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rechecks registerReceiver(), so its answer should stay the same over the activity's
        // life.
        if (registerReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isStatActivity()) {
            return;
        }
        // Fragment-level events are sent only for a non-empty tag; the activity pause is sent for
        // every stat activity.
        if(!TextUtils.isEmpty(getActStatisticsTag())){
            StatisticsUtil.onFragmentEnd(this);
        }
        StatisticsUtil.onActivityPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isStatActivity()) {
            return;
        }
        if(!TextUtils.isEmpty(getActStatisticsTag())){
            StatisticsUtil.onFragmentStart(this);
        }
        StatisticsUtil.onActivityResume(this);
    }

    /** False keeps this activity out of the statistics. */
    protected boolean isStatActivity() {
        return true;
    }

    //统计数据用的
    protected String getActStatisticsTag(){
        return "";
    }


}
