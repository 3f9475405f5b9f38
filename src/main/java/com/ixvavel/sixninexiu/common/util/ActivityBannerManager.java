/*
 * Drives a paged activity banner inside a live room. setActivities fills a CustomViewPager through
 * an ActivityPagerAdapter and shows an "n/total" position label. When there are two or more
 * activities it also schedules a background task that advances the page every 15 seconds. That
 * task only bumps currentIndex and posts message 1 to a Handler, so the page change itself runs on
 * the handler's thread. updateActivity patches an entry in place, setHidden toggles the container,
 * and release stops the scheduler and drops queued page changes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ActivityPagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @title 直播间内活动动态控制轮播广告
 */

public class ActivityBannerManager {

    private Context context;

    private View container;

    private CustomViewPager pager;

    private TextView planText;
    private RoomInfo roomInfo;

    /**
     * The manager's own copy of the shown activities; setActivities replaces its contents and
     * updateActivity edits entries in it by id.
     */
    private List<ActivityInformation> activities = new ArrayList<ActivityInformation>();

    private ScheduledExecutorService scheduler;

    //目前显示的界面下标
    private int currentIndex = 0;

    private ActivityCallback listener;

    private ActivityPagerAdapter adapter;

    /**
     * Tracks whether setHidden itself hid the container; setVisibility calls made elsewhere, such
     * as in setActivities, do not change it.
     */
    private boolean hidden = false;

    /**
     * Built with the no-argument constructor, so it delivers on the Looper of the thread that
     * creates the manager; AutoScrollTask runs on the scheduler thread and posts here instead of
     * touching the pager.
     */
    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // 设置当前要显示的viewPager为第currentIndex页
                pager.setCurrentItem(currentIndex, true);
            }
        }
    };

    public ActivityBannerManager(Context context,ActivityCallback listener,RoomInfo roomInfo,View v){
        this.listener = listener;
        this.roomInfo = roomInfo;
        this.context = context;
        this.container = v;
        bindViews(container);
        // One scheduler thread per manager; once release has shut it down, setActivities no longer
        // schedules auto-scrolling.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public void resetBottomMargin(){
        if(container != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
            // 78 dp converted to pixels; the cast expects the container to sit inside a
            // LinearLayout.
            params.bottomMargin = CommonUtils.dpToPx(NineShowApplication.appContext,78);
            container.setLayoutParams(params);
        }
    }

    public void updateActivity(ActivityInformation activity) {
        // Null input, missing room info and the room with rid 99003, which shows no banner, are
        // ignored.
        if(roomInfo == null || activity == null || roomInfo.getRid() == 99003)
            return;
        Logger.logInfo("ActivityManagerUtils","更换活动阶段的图标 活动id = "+activity.getId() + "    活动阶段 = " + activity.getCurGeneration());
        for (ActivityInformation activity_ : activities){
            // Only the first entry with a matching id takes the new poster background and
            // generation; the whole list is then handed to the adapter again, even when no id
            // matched.
            if (activity_.getId() == activity.getId()){
                activity_.setPosterbg(activity.getPosterbg());
                activity_.setCurGeneration(activity.getCurGeneration());
                break;
            }
        }
        adapter.setActivities(activities);
    }

    private void bindViews(View view){
        if(view == null){
            return;
        }
        pager = (CustomViewPager) view.findViewById(R.id.ad_pager);
        planText = (TextView) view.findViewById(R.id.ad_plan);
        pager.setmPager(pager);
    }

    // 更新列表
    public void setActivities(List<ActivityInformation> activities){
        if(roomInfo != null && roomInfo.getRid() == 99003){
            container.setVisibility(View.GONE);
            return;
        }
        if(container != null){
            container.setVisibility(View.VISIBLE);
            // The manager keeps its own copy of the entries, while the new adapter is given the
            // caller's list.
            this.activities.clear();
            this.activities.addAll(activities);
            adapter = new ActivityPagerAdapter(activities, context,roomInfo,listener);
            pager.setAdapter(adapter);
            if (activities.size() > 1) {
                planText.setVisibility(View.VISIBLE);
            }else{
                planText.setVisibility(View.INVISIBLE);
            }
            // The label starts at 1 of the total, e.g. "1/3", before any page has been selected.
            planText.setText(1 + "/" + activities.size());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageSelected(int position) {
                    currentIndex = position;
                    if(ActivityBannerManager.this.activities.size() > 0){
                        // The position can exceed the list size, so it is folded into range: with
                        // 3 activities and position 7, 7 % 3 + 1 gives "2/3".
                        planText.setText(position%ActivityBannerManager.this.activities.size() +1 + "/" + ActivityBannerManager.this.activities.size());
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageSelected(int position) {
                    currentIndex = position;
                    if(ActivityBannerManager.this.activities.size() > 0){
                        planText.setText(position%ActivityBannerManager.this.activities.size() +1 + "/" + ActivityBannerManager.this.activities.size());
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            // Auto-scroll needs two or more entries; the first step comes after 2 s and then every
            // 15 s at a fixed rate.
            if(ActivityBannerManager.this.activities.size() > 1) {
                if (scheduler != null && !scheduler.isShutdown()) {
                    scheduler.scheduleAtFixedRate(new AutoScrollTask(), 2, 15, TimeUnit.SECONDS);
                }
            }
        }
    }

    /**
     * A true argument hides the container and false shows it again; false shows only a container
     * that this method hid.
     */
    public void setHidden(boolean show){
        if(show){
            if(!hidden){
                container.setVisibility(View.GONE);
                hidden = true;
            }
        }else{
            if(hidden){
                container.setVisibility(View.VISIBLE);
                hidden = false;
            }
        }
    }

    public void release(){
        if (scheduler != null && !scheduler.isShutdown())
            scheduler.shutdownNow();
        // Removing queued messages keeps a page change that was already posted from running after
        // release.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private class AutoScrollTask implements Runnable {

        public void run() {
            // At Integer.MAX_VALUE the index wraps to 0 instead of overflowing to a negative
            // value.
            if(currentIndex < Integer.MAX_VALUE){
                currentIndex++;
            }else{
                currentIndex = 0;
            }
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }

    }

    public interface ActivityCallback{
        void onActivityChanged(ActivityInformation activity);
    }
}
