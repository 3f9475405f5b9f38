/*
 * Flow layout of TextView labels that sends clicks to an OnLabelClickListener. setLabelItems
 * rebuilds every child from a list, taking each label's text from a LabelTextProvider. setSelects
 * colours and selects the labels at the given positions. onMeasure and onLayout wrap by the same
 * rule: a label starts a new line when it would pass the inner width after a spacing gap. Because
 * the rule is shared, the measured height matches where the children are placed. Any child added
 * another way must still be a TextView, since updateSelects casts every child.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局: 每个标签一个 TextView, 一行排满后换行; 选中的标签高亮, 点击回调。
 */
public class LabelsView extends ViewGroup {

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    private static final int SELECTED_COLOR = Color.rgb(0xFF, 0x63, 0x89);
    private static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);
    /**
     * 8dp in pixels; it is the gap between labels and between lines, and the basis of each label's
     * padding.
     */
    private final int spacing;
    private final List<Object> datas = new ArrayList<>();
    /**
     * Child positions; duplicates do no harm because updateSelects only checks whether a position
     * is contained.
     */
    private final List<Integer> selects = new ArrayList<>();
    private OnLabelClickListener listener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        setLabelItems(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    public <T> void setLabelItems(List<T> labels, LabelTextProvider<T> provider) {
        // Selections are cleared along with the children, so setSelects must be called again after
        // new labels are set; null labels leave the view empty.
        removeAllViews();
        datas.clear();
        selects.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final T data = labels.get(i);
            // The data and position are captured per label, so each click reports its own item.
            final int position = i;
            final TextView label = new TextView(getContext());
            // 16dp of horizontal padding and 4dp of vertical padding.
            label.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
            label.setGravity(Gravity.CENTER);
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLabelClick(label, data, position);
                    }
                }
            });
            datas.add(data);
            addView(label);
        }
        // Since selects was just cleared, this paints every label in the normal colour.
        updateSelects();
    }

    public void setSelects(List<Integer> positions) {
        selects.clear();
        if (positions != null) {
            selects.addAll(positions);
        }
        updateSelects();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    private void updateSelects() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            // Positions with no child are ignored.
            boolean selected = selects.contains(i);
            label.setSelected(selected);
            label.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width limit, all labels stay on one line.
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The lineWidth > 0 check puts a label wider than maxWidth on a line of its own
            // instead of wrapping forever. For example, with maxWidth 200, spacing 10 and widths
            // 120, 60 and 50, the first line reaches 190 and the 50 starts a second line.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing;
                width = Math.max(width, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        width = Math.max(width, lineWidth);
        // resolveSize keeps the result within an EXACTLY or AT_MOST spec.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right limit in the view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the previous label's trailing spacing, so this test equals the
            // one in onMeasure; the x > left check keeps an oversized first label on its line.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
