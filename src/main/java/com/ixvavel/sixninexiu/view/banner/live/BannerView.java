/*
 * Displays a vertical banner: a pager above a row of indicator dots, with timed auto-scrolling.
 * Callers should call setData first, then setIndicatorImages, then startAutoScroll. setData swaps
 * in a new LiveBannerAdapter and starts far into a huge page range, so the banner can be swiped
 * both ways and wraps round. A Handler runs a one-second tick that counts remainingMillis down and
 * moves to the next page when it reaches zero. Touches, page changes and taps all read or reset
 * the same currentPosition and remainingMillis.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.view.banner.BGAViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager, so onPageSelected keeps currentPosition and the dots in step with
 * swipes and auto-scrolls.
 */
public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private BGAViewPager viewPager;
    /**
     * 适配器
     */
    private LiveBannerAdapter adapter;
    private Context context;
    private LinearLayout indicatorLayout;
    /**
     * Holds the raw adapter position, not the item index, so it must be reduced modulo
     * items.size() before use as an index.
     */
    private int currentPosition;
    /**
     * 自动滚动间隔时间
     */
    private long intervalMillis;
    /**
     * Counts down by 1000 on each tick and is reset to intervalMillis on touches and page changes.
     */
    private long remainingMillis;
    /**
     * Adds this many dp to an exact height so the indicator row fits under the pager.
     */
    private static final float MEASURE_EXTRA_DP = 6.5f;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * 未选中圆点圆点图片
     */
    private int unselectedIndicatorRes;
    /**
     * 选中圆点图片
     */
    private int selectedIndicatorRes;

    private OnItemClickListener onItemClickListener;

    private Handler handler;

    /**
     * Starts true, so the tick does not reschedule itself until startAutoScroll clears it.
     */
    private boolean paused = true;

    private GestureDetectorCompat gestureDetector;
    private Runnable autoScrollTask;
    private List<BannerItem> items = new ArrayList<>();

    public BannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwards every event so taps and long presses reach the item listeners no matter which
        // child takes the touch.
        gestureDetector.onTouchEvent(ev);
        //点击时重置剩余时间
        remainingMillis = intervalMillis;
        if (handler != null && autoScrollTask != null) {
            switch (ev.getAction()) {
                // ACTION_DOWN holds auto-scroll while the finger is down; ACTION_UP (1) and
                // ACTION_CANCEL (3) repost the tick at once to resume it.
                case 0:
                    handler.removeCallbacks(autoScrollTask);
                    break;
                case 1:
                case 3:
                    handler.postDelayed(autoScrollTask,0);
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager==null)
            return;
        //通过反射修改ViewPager的内部字段
        Class c = ViewPager.class;
        // Sets two ViewPager fields, looked up by name, on this pager; if either lookup or write
        // fails, the trace is printed and the pager keeps its defaults.
        Field mfield;
        try {
            mfield = c.getDeclaredField("L");
            mfield.setAccessible(true);
            mfield.set(viewPager, 10);
            mfield = c.getDeclaredField("J");
            mfield.setAccessible(true);
            mfield.set(viewPager, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The pager gets exactly the height the parent offers.
        if (viewPager!=null)
            viewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,measureSpecSize));
        // Only an exact height is grown, by 6.5 dp, so the dots have room below the pager; at
        // density 2 that is (int)(13 + 0.5) = 13 px.
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureSpecSize + dpToPx(this.getContext(), MEASURE_EXTRA_DP), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorLayout==null)
            return;
        // Maps the adapter position to a dot; with 3 items, position 301 lights dot 1.
        int index = position % items.size();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView image = (ImageView) indicatorLayout.getChildAt(i);
            if (i == index) {
                image.setImageResource(selectedIndicatorRes);
            } else {
                image.setImageResource(unselectedIndicatorRes);
            }
        }
        //页面切换时，重置自动滑动的剩余时间
        remainingMillis = intervalMillis;

        //记录当前选择的位置
        currentPosition = position;
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setData(List<BannerItem> items) {
        if (viewPager==null)
            return;
        // The list is shared with the adapter, so when LiveBannerAdapter removes a finished item
        // it also leaves this list.
        this.items = items;
        adapter = new LiveBannerAdapter(this.items, context,this);
        viewPager.setAdapter(adapter);
        //设置初始位置
        currentPosition = 0;
        // With 3 items the start is 300, which is 0 modulo 3, so the first item shows with 300
        // pages available to its left.
        if (items.size() > 1) {
            //使banner可以循环滑动，设置一个较大中位数
            currentPosition += 100 * items.size();
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * item点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * item长按回调
     */
    public interface OnItemLongClickListener {
        Void onItemLongClick(int index, View view);
    }

    /**
     * 设置item点击监听
     *
     * @param l
     */
    public void setOnItemClickLinstener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * 设置itme长按监听
     *
     * @param l
     */
    public void setOnItemLongClickLinstener(OnItemLongClickListener l) {
        onItemLongClickListener = l;
    }

    /**
     * Drops the handler and task, so later touches, pauses and starts no longer schedule anything.
     */
    public void destroy() {
        if (handler != null && autoScrollTask != null) {
            //销毁时停止自动滑动任务
            handler.removeCallbacks(autoScrollTask);
            handler = null;
            autoScrollTask = null;
        }
    }

    public void pause() {
        //标记为暂停
        paused = true;
        if (handler != null && autoScrollTask != null) {
            //停止自动滑动任务
            handler.removeCallbacks(autoScrollTask);
        }
    }

    private void init(Context context) {
        //保存当前上下文
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        viewPager = new BGAViewPager(context);
        // Keeps five pages on each side alive, so several copies of the same item can be bound at
        // once.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        addView(indicatorLayout);
        handler = new Handler();
        autoScrollTask = new Runnable() {

            @Override
            public void run() {

                // With an interval of 3000 the ticks leave 2000, 1000 and then 0, which turns the
                // page; onPageSelected then resets the count to 3000.
                remainingMillis = remainingMillis-1000;
                // Reschedules before turning the page; once paused, the chain ends after this run.
                if (!paused) {
                    handler.postDelayed(this, 1000);
                }
                // Auto-scroll only turns the page when there are at least two items.
                if (remainingMillis == 0 && items.size() > 1) {
                    //滑动到下一页
                    currentPosition++;
                    viewPager.setCurrentItem(currentPosition);
                }
            }
        };

        //监听单个元素的单击事件
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Item views are keyed by adapter position, so currentPosition finds the exact
                // page on screen, and the listener gets the reduced item index.
                View view = adapter == null ? null : adapter.getItemView(currentPosition);
                if (view != null && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(currentPosition % items.size(), view);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View view = adapter == null ? null : adapter.getItemView(currentPosition);
                if (view != null && onItemClickListener != null) {
                    onItemClickListener.onItemClick(currentPosition % items.size(), view);
                }
                return true;
            }
        });
    }

    /**
     * 设置圆点选中图片、未选中圆点图片
     *
     * @param res1
     * @param res2
     */
    public void setIndicatorImages(int res1, int res2) {
        if (indicatorLayout==null)
            return;
        this.selectedIndicatorRes = res1;
        this.unselectedIndicatorRes = res2;
        indicatorLayout.removeAllViews();
        // Zero or one item gets no dots, but the images are still stored for later calls to
        // refresh.
        if (items.size() <= 1) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ImageView mImageDot = new ImageView(context);
            // Uses the current position, so calling this after setData marks the first item.
            if (i == currentPosition % items.size()) {
                mImageDot.setImageResource(res1);
            } else {
                mImageDot.setImageResource(res2);
            }
            mImageDot.setPadding(dpToPx(getContext(), 2), 0, dpToPx(getContext(), 2), 0);
            indicatorLayout.addView(mImageDot);
        }
    }

    /**
     * 开始
     *
     * @param intervalMillis
     */
    public void startAutoScroll(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.remainingMillis = intervalMillis;
        paused = false;
        // The first tick comes one second after the start, and never with fewer than two items.
        if (handler != null && autoScrollTask != null && items.size() > 1) {
            handler.postDelayed(autoScrollTask, 1000);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Rebuilds the adapter from the current list, which may have shrunk, then redraws the dots
        // to match its new size.
        setData(items);
        setIndicatorImages(selectedIndicatorRes, unselectedIndicatorRes);
    }

    /**
     * dp转px
     *
     * @param context
     * @param dp
     * @return
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel rather than truncating.
        return (int) (dp * scale + 0.5f);
    }
}
