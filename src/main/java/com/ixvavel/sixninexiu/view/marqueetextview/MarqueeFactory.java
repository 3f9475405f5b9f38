/*
 * Builds one view per data item for a MarqueeView and routes clicks on those views to a single
 * listener. setData creates the views through the subclass's createView, tries to bind them, and
 * hands the factory back to an attached MarqueeView so it can show the new views.
 * setOnItemClickListener attempts the same binding, so either call may come first. Each bound view
 * carries a MarqueeItem tag holding the view, its datum and its index.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    protected Context context;
    protected List<T> views;
    protected List<E> data;

    private boolean bound;
    private MarqueeView marqueeView;
    protected OnMarqueeItemClickListener<T, E> itemClickListener;

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    /**
     * Runs at most once per data set, and only after both a listener and data are present, so the
     * listener and data may be set in either order. Data set again after binding has its new views
     * bound as well.
     */
    private void bindViews() {
        if (!bound && itemClickListener != null && data != null) {
            View view;
            E info;

            for (int i = 0; i < data.size(); i++) {
                view = views.get(i);
                info = this.data.get(i);
                // The click handler reads this tag back, so the listener gets the item's data and
                // index without a lookup.
                view.setTag(new MarqueeItem(view, info, i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick((MarqueeItem) v.getTag());
                    }
                });
            }

            bound = true;
        }
    }

    public void setData(List<E> data) {
        // A null or empty list is ignored, and the previous views and data stay in place.
        if (data != null && data.size() != 0) {
            this.data = data;
            views = new ArrayList<>();
            bound = false;
            for (int i = 0; i < data.size(); i++) {
                T view = createView(data.get(i));
                views.add(view);
            }

            bindViews();

            if (marqueeView != null) {
                // Lets an attached MarqueeView pick up the freshly created views; if none is
                // attached yet, nothing is pushed.
                marqueeView.setMarqueeFactory(this);
            }
        }
    }

    public void setOnItemClickListener(OnMarqueeItemClickListener<T, E> onItemClickListener) {
        itemClickListener = onItemClickListener;

        bindViews();
    }

    public List<T> getViews() {
        return views;
    }

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public abstract T createView(E data);

    public interface OnMarqueeItemClickListener<V extends View, E> {
        void onItemClick(MarqueeItem<V, E> marqueeItem);
    }

    public static class MarqueeItem<V extends View, P> {

        public V view;
        public P data;
        public int position;

        public MarqueeItem(V view, P data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }
}
