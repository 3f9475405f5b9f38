package com.ixvavel.sixninexiu.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one banner page's view and binds the page's data to it. */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
