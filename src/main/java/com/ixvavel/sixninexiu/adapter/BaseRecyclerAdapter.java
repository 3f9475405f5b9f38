/*
 * Generic RecyclerView adapter base that keeps row data in the protected items list and leaves
 * layout choice, holder creation and binding to subclasses. onCreateViewHolder inflates the layout
 * for the view type, asks the subclass for the holder, and attaches click and long-click handlers
 * that report the holder's current position to optional listeners. Each list-editing method
 * changes items and fires the matching RecyclerView notification, keeping the view in step with
 * the data. Updates that carry payloads go to bindItemWithPayload, which does nothing unless a
 * subclass overrides it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.common.recycler.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {

    protected List<T> items;
    /**
     * previousPosition starts at 0 and selectedPosition at -1. Between them they compare the
     * latest clicked position with the one before it for the select listener.
     */
    private int previousPosition = 0;
    private int selectedPosition = -1;

    public BaseRecyclerAdapter() {
    }

    public abstract BaseViewHolder2 createViewHolder(View itemView, int viewType);

    public abstract void bindItem(BaseViewHolder2 viewHolder, int position);

    /**
     * Default is a no-op, so a subclass that sends payloads must override it or those updates
     * leave the row unchanged.
     */
    public void bindItemWithPayload(BaseViewHolder2 viewHolder, int position, List<Object> payloads){

    }

    protected abstract int getLayoutId(int viewType);

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
        void onItemDeselected(int position);
    }

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Creates the list on first use and rebinds all rows. Null data throws a NullPointerException
     * from addAll.
     */
    public void addItems(List<T> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Ignores null data, but unlike addItems it needs items to exist already. preSize is read
     * before adding, so it is the first new index. Example: 5 items plus 3 new give
     * notifyItemRangeInserted(5, 3).
     */
    public void appendItems(List<T> data) {
        if (data == null) {
            return;
        }
        int preSize = items.size();
        items.addAll(data);
        notifyItemRangeInserted(preSize, data.size());
    }

    /**
     * Rows after the removed one shift up, so they are rebound to refresh anything that depends on
     * position. Example: removing index 3 from 10 leaves 9 and rebinds rows 3 to 8.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Keeps the same list object, so a reference taken from getItems sees the new contents;
     * setItems instead swaps in the caller's list.
     */
    public void replaceItems(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on demand so callers never receive null.
     */
    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    private ItemClickListener clickListener = null;

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ItemLongClickListener longClickListener = null;

    public void setItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private ItemSelectListener selectListener;

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        selectListener = itemSelectListener;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(getLayoutId(viewType), parent, false);
        new BaseViewHolder2(itemView);
        BaseViewHolder2 holder = createViewHolder(itemView, viewType);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than at creation, so it follows later
                // inserts, moves and removals.
                int position = holder.getLayoutPosition();
                if (clickListener != null) {

                    clickListener.onItemClick(v, position);
                }
                if (selectListener != null) {
                    selectedPosition = position;
                    // onItemSelected fires only when the same position is clicked twice in a row,
                    // and a click on a different position fires onItemDeselected with the new
                    // position. Example: because previousPosition starts at 0, a first click on
                    // row 0 selects; a click on 2 then deselects(2), and another click on 2
                    // selects(2).
                    if (previousPosition == selectedPosition) {
                        selectListener.onItemSelected(position);
                    }
                    else {
                        selectListener.onItemDeselected(position);
                    }
                    previousPosition = selectedPosition;

                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                if ((longClickListener != null)) {
                    longClickListener.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so the view can still report a
                // normal click when the press is released.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List<Object> payloads){
        // An empty payload list means a full rebind.
        if(payloads.isEmpty()){
            bindItem(holder, position);
        }
        else{
            //payload局部刷新
            bindItemWithPayload(holder, position, payloads);
        }
    }
}
