/*
 * Draws solid-colour dividers between RecyclerView items, either as vertical bars to the right of
 * each child or as horizontal lines below it. A factory picks the orientation. getItemOffsets
 * reserves dividerSize pixels on that side of every item, and onDraw paints a rectangle of the
 * same size into that space. The rectangle spans the parent's padded height or width. The Paint
 * and the Rect are reused across every draw call.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;


    /**
     * 分隔线的方向
     */
    private int orientation;

    /**
     * 分隔线的尺寸
     */
    private int dividerSize = 1;

    /**
     * 分隔线的边框
     */
    private Rect bounds = new Rect(0, 0, 0, 0);

    /**
     * 分隔线的画笔
     */
    private Paint paint = new Paint();

    /**
     * A dividerSize of zero or less keeps the default of 1 px.
     */
    private RecyclerDividerDecoration(Context context, int orientation, @ColorInt int dividerColor, int dividerSize) {

        this.orientation = orientation;

        if (dividerSize > 0) {
            this.dividerSize = dividerSize;
        }

        // 分隔线的画笔
        paint.setColor(dividerColor);

    }

    /**
     * Horizontal orientation reserves space on the right of each item and draws a vertical bar
     * there.
     */
    public static RecyclerDividerDecoration createHorizontal(Context context, @ColorInt int dividerColor, int dividerSize) {
        return new RecyclerDividerDecoration(context, ORIENTATION_HORIZONTAL, dividerColor, dividerSize);
    }

    /**
     * Vertical orientation reserves space under each item and draws a horizontal line there.
     */
    public static RecyclerDividerDecoration createVertical(Context context, @ColorInt int dividerColor, int dividerSize) {
        return new RecyclerDividerDecoration(context, ORIENTATION_VERTICAL, dividerColor, dividerSize);
    }

    /**
     * 垂直方向绘制分隔线
     *
     * @param c      画布
     * @param parent RecyclerView
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // 遍历所有的 item
        int itemCount = parent.getChildCount();
        // Only the children that are currently attached get a divider, and that includes the last
        // one.
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's right margin. With right 300, margin 0 and size
            // 2 it covers x 300 to 302, from the top padding to the bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            bounds.set(left, top, right, bottom);
            c.drawRect(bounds, paint);
        }
    }

    /**
     * 水平方向绘制分隔线
     *
     * @param c      画布
     * @param parent RecyclerView
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // 遍历所有的 item
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same placement as the horizontal case, below the child's bottom margin, and it spans
            // the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            bounds.set(left, top, right, bottom);
            c.drawRect(bounds, paint);
        }
    }

    // OVERRIDE -------------------------------------------------------------------------------------

    /**
     * 设置 item 周围的分隔线尺寸
     *
     * @param outRect 分隔线矩形
     * @param view    item 所在的 View
     * @param parent  RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The reserved offset has to match the side that onDraw paints, or the divider would
        // overlap the item.
        if (orientation == ORIENTATION_VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Drawing in onDraw puts the dividers beneath the children.
        if (orientation == ORIENTATION_VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
