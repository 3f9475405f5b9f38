/*
 * Drives drag reordering of a RecyclerView whose adapter is an UploadImageAdapter or
 * PhotoGridAdapter, moving entries in that adapter's own item list and then notifying the adapter.
 * Long-press drag and swipe are both switched off, so a drag begins only when the owning
 * ItemTouchHelper is told to start one; getMovementFlags then picks the allowed directions from
 * the layout manager. Position 0 and the pinned position never accept a dropped item. While an
 * item is selected it is animated and the shared delete view is hidden, and clearView hides it
 * again and reverses the animation when the gesture ends.
 */
package com.ixvavel.sixninexiu.view.draggable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.adapter.PhotoGridAdapter;
import com.ixvavel.sixninexiu.adapter.UploadImageAdapter;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;
import com.ixvavel.sixninexiu.common.util.ViewVisibilityUtils;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

import java.util.Collections;

/**
 * RecyclerView 拖拽和滑动回调
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private RecyclerView.Adapter adapter;
    private RoundTextView deleteView;
    /**
     * A second position, besides 0, that onMove refuses as a target. It is 0 until
     * setPinnedPosition is called, so by default only position 0 is locked.
     */
    private int pinnedPosition;

    public ItemDragCallback(RecyclerView.Adapter adapter, RoundTextView deleteView) {
        this.adapter = adapter;
        this.deleteView = deleteView;
    }

    public void setPinnedPosition(int pinnedPosition) {
        this.pinnedPosition = pinnedPosition;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ViewVisibilityUtils.setGone(deleteView);
        ViewAnimations.animateSelection(viewHolder.itemView, false);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grids drag in all four directions with no swipe. Any other layout drags vertically and
        // declares start/end swipes, but isItemViewSwipeEnabled keeps swiping off.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.DOWN, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        final int from = viewHolder.getAdapterPosition();
        final int to = target.getAdapterPosition();

        if (to == 0 || to == pinnedPosition) {
            return false;
        }

        // Moves the item one step at a time by swapping neighbours, which shifts the items in
        // between by one. For example, from 1 to 3 swaps (1,2) and then (2,3), so the dragged item
        // lands at 3 and the old items 2 and 3 end up at 1 and 2.
        if (from < to) {
            for (int i = from; i < to; i++) {
                if (adapter instanceof UploadImageAdapter) {
                    Collections.swap(((UploadImageAdapter) adapter).getItems(), i, i + 1);
                } else if (adapter instanceof PhotoGridAdapter) {
                    Collections.swap(((PhotoGridAdapter) adapter).getItems(), i, i + 1);
                }
            }
        } else {
            for (int i = from; i > to; i--) {
                if (adapter instanceof UploadImageAdapter) {
                    Collections.swap(((UploadImageAdapter) adapter).getItems(), i, i - 1);
                } else if (adapter instanceof PhotoGridAdapter) {
                    Collections.swap(((PhotoGridAdapter) adapter).getItems(), i, i - 1);
                }
            }
        }

        // 移动到第一个位置时处理删除视图
        if (to == 0) {
            ViewVisibilityUtils.setGone(deleteView);
        }

        // Reports the single move from→to that the swaps produced. Returning true tells
        // ItemTouchHelper that the move was accepted.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs when a drag or swipe starts. The idle state that follows a release is handled by
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder.getAdapterPosition() == 0) {
                // 选中第一个位置时处理删除视图
                ViewVisibilityUtils.setGone(deleteView);
            }
            ViewAnimations.animateSelection(viewHolder.itemView, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();

        adapter.notifyItemRemoved(position);
        if (adapter instanceof UploadImageAdapter) {
            ((UploadImageAdapter) adapter).getItems().remove(position);
        } else if (adapter instanceof PhotoGridAdapter) {
            ((PhotoGridAdapter) adapter).getItems().remove(position);
        }
    }
}
