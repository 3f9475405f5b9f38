/*
 * Gives the first row of each named group room above it and draws the group's header view in that
 * space. Sticky mode can also pin a header at the top of the list. Group boundaries come from
 * comparing names through the callback. Header views can be cached by position, and clearCache
 * must be called when the rows shift.
 */
package com.ixvavel.sixninexiu.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.view.decoration.listener.GroupCallback;

/**
 * Draws a group header above the first row of each group (rows whose group name differs from
 * the row before), optionally keeping the current group's header pinned at the top.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {

    private final GroupCallback callback;
    /**
     * Height in pixels of both the reserved gap and the measured header; unset in the builder it
     * is 0, which reserves no space.
     */
    private final int groupHeight;
    private final boolean sticky;
    private final boolean cacheEnable;
    /**
     * Keyed by adapter position, so inserts or removals leave entries on the wrong rows until
     * clearCache runs.
     */
    private final SparseArray<View> cache = new SparseArray<>();

    /**
     * Instances come only from Builder.build.
     */
    private GroupDecoration(Builder builder) {
        callback = builder.callback;
        groupHeight = builder.groupHeight;
        sticky = builder.sticky;
        cacheEnable = builder.cacheEnable;
    }

    public static class Builder {
        private final GroupCallback callback;
        private int groupHeight;
        private boolean sticky;
        private boolean cacheEnable;

        private Builder(GroupCallback callback) {
            this.callback = callback;
        }

        /**
         * Sticky and caching default to off until set.
         */
        public static Builder init(GroupCallback callback) {
            return new Builder(callback);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        public GroupDecoration build() {
            return new GroupDecoration(this);
        }
    }

    /** Drops the cached header views; call it when the rows change. */
    public void clearCache() {
        cache.clear();
    }

    /**
     * A null or empty name never starts a group. With names A, A, B the groups start at positions
     * 0 and 2.
     */
    private boolean isGroupStart(int position) {
        String name = callback.getGroupName(position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return position == 0 || !name.equals(callback.getGroupName(position - 1));
    }

    /**
     * Returns the cached view if there is one. Otherwise it asks the callback, measures the view
     * at the list's inner width and groupHeight, and lays it out at the origin, since drawing
     * places it by translating the canvas. A null view from the callback means no header.
     */
    private View header(RecyclerView parent, int position) {
        View view = cacheEnable ? cache.get(position) : null;
        if (view == null) {
            view = callback.getGroupView(position);
            if (view == null) {
                return null;
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, groupHeight);
            if (cacheEnable) {
                cache.put(position, view);
            }
        }
        return view;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views being removed during animations report NO_POSITION and get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            // Pushes the row down so its header has a gap to be drawn into.
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so only headers near the screen are built.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Only the first attached child can pin, and only when it belongs to a named group.
            boolean pinned = sticky && i == 0 && !TextUtils.isEmpty(callback.getGroupName(position));
            if (!pinned && !isGroupStart(position)) {
                continue;
            }
            // A pinned header belongs to the group start found by walking back from the row; other
            // headers use the row's own position.
            View view = header(parent, pinned ? groupStart(position) : position);
            if (view == null) {
                continue;
            }
            // A pinned header is drawn at y 0, ignoring top padding; others go in the gap just
            // above their row. Headers drawn later in the loop paint over the pinned one where
            // they overlap.
            int top = pinned ? 0 : child.getTop() - groupHeight;
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            view.draw(c);
            c.restore();
        }
    }

    /**
     * Walks back one row at a time, asking for up to two names per step. It stops at a group start
     * or at position 0, so a row with no named start before it maps to 0.
     */
    private int groupStart(int position) {
        while (position > 0 && !isGroupStart(position)) {
            position--;
        }
        return position;
    }
}
