/*
 * View holder that caches findViewById results per view id in a SparseArray, so repeated lookups
 * during binding skip the view-tree search.
 */
package com.ixvavel.sixninexiu.common.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseViewHolder2(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    public <T extends View> T findView(int viewId) {
        View itemView = this.views.get(viewId);
        if (itemView == null) {
            itemView = this.itemView.findViewById(viewId);
            // Null results are not cached, so an id missing from the layout is searched again on
            // every call.
            if (itemView != null) {
                this.views.put(viewId, itemView);
            }
        }

        return (T) itemView;
    }
}
