/*
 * Generic RecyclerView adapter that holds a list of items and leaves layout choice and binding to
 * subclasses. onCreateViewHolder inflates getLayoutId(viewType) into a BaseViewHolder2, and
 * onBindViewHolder passes each non-null item to convert. The list may be null, in which case
 * getItemCount reports zero. None of the mutators call notify methods, so callers must notify the
 * RecyclerView after changing items.
 */
package com.ixvavel.sixninexiu.common.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    private List<T> items;
    protected Context context;

    public BaseRecyclerAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Appends to the existing list, which must be mutable; when there is no list yet, the passed
     * list itself is adopted, so later changes through either reference are shared.
     */
    public void addItems(List<T> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getItems() {
        return this.items;
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @NonNull
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(this.getLayoutId(viewType), viewGroup, false);
        return new BaseViewHolder2(itemView);
    }

    public void removeItem(T item) {
        if (this.items != null) {
            this.items.remove(item);
        }

    }

    public void removeItemAt(int position) {
        if (this.items != null) {
            this.items.remove(position);
        }

    }

    /**
     * Drops the list reference instead of emptying it; getItemCount then returns 0, and the next
     * addItems adopts its argument.
     */
    public void clear() {
        this.items = null;
    }

    public void onBindViewHolder(@NonNull BaseViewHolder2 baseViewHolder2, int position) {
        if (this.getItem(position) != null) {
            this.convert(baseViewHolder2, position, this.getItem(position));
        }

    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(BaseViewHolder2 baseViewHolder2, int position, T item);
}
