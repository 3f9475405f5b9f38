/*
 * Turns a list of items into pager pages that repeat endlessly. When there are two or more items,
 * each of up to Integer.MAX_VALUE positions maps to an item by modulo. Pages are inflated from the
 * layout for the item's type, remembered by their position so the banner can find the view on
 * screen, bound by the subclass and scaled by ScreenAdapter. Subclasses supply the type, layout
 * and binding for an item index.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixvavel.sixninexiu.common.util.ScreenAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    protected Context context;
    /**
     * item布局view
     */
    private HashMap<Integer, View> itemViews;
    /**
     * 数据
     */
    private List<T> items;

    public BaseBannerAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        itemViews = new HashMap<>(items.size());
    }

    /**
     * 获取item view
     *
     * @param position
     * @return
     */
    public View getItemView(int position) {
        // Takes an adapter position, not an item index; it returns null when there are no items or
        // that position is not currently built.
        if (items.size() == 0) return null;
        return itemViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Forgets the page so the position map holds only live pages.
        itemViews.remove(position);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else if (items.size() <= 1) {
            return items.size();
        } else {
            // Two or more items get a practically endless count so the pager can keep scrolling;
            // zero or one gives a fixed count, so a single item does not scroll.
            return Integer.MAX_VALUE;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //实现无限轮播,位置对items取模
        int index = position % items.size();
        // With 3 items, position 301 maps to index 1 and uses item 1's type and data.
        int type = getItemType(index);
        //获取对应的itemview
        View itemView = itemViews.get(position);

        if (itemView == null) {
            //创建
            itemView = LayoutInflater.from(context).inflate(getLayoutRes(type), null);
            // Views are cached by position, so two positions showing the same item each get their
            // own view.
            itemViews.put(position, itemView);
        }
        //绑定关联的item位置position
        itemView.setTag(position);
        //绑定数据
        bindItem(itemView, index);
        //加入view
        container.addView(itemView);
        // Scaling runs on every instantiate, including when a cached view is reused.
        ScreenAdapter.getInstance().scaleViewGroup((ViewGroup) itemView);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the cache before the pager rebuilds its pages, so no view is reused with stale
        // binding.
        itemViews = new HashMap<>(items.size());
        super.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 绑定view和数据
     *
     * @param itemView
     * @param index
     */
    protected abstract void bindItem(View itemView, int index);


    /**
     * 获取item布局
     *
     * @param type
     * @return
     */
    protected abstract int getLayoutRes(int type);

    /**
     * 获取当前项item的类型
     *
     * @param position
     * @return
     */
    protected abstract int getItemType(int position);
}
