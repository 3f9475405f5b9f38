// Stands in for donkingliang LabelsView (repackaged here), not served by a registry: text labels laid out in wrapping lines, clickable and selectable.
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {
    private final int wordMargin;
    private final int lineMargin;
    private final int padH;
    private final int padV;
    private final List<Object> labels = new ArrayList<>();
    private OnLabelClickListener labelClickListener;

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        wordMargin = (int) (8 * d);
        lineMargin = (int) (8 * d);
        padH = (int) (10 * d);
        padV = (int) (4 * d);
    }

    public void setLabels(List<String> labels) {
        setLabelItems(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    /** Replaces the labels; the text of each comes from the provider. */
    public <T> void setLabelItems(List<T> items, LabelTextProvider<T> provider) {
        removeAllViews();
        labels.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                TextView label = new TextView(getContext());
                label.setPadding(padH, padV, padH, padV);
                label.setText(provider.getLabelText(label, i, item));
                label.setTag(i);
                label.setOnClickListener(this);
                labels.add(item);
                addView(label);
            }
        }
    }

    public <T> List<T> getLabels() {
        @SuppressWarnings("unchecked")
        List<T> list = (List<T>) new ArrayList<>(labels);
        return list;
    }

    public void setSelects(List<Integer> positions) {
        clearAllSelect();
        if (positions != null) {
            for (Integer position : positions) {
                if (position != null && position >= 0 && position < getChildCount()) {
                    getChildAt(position).setSelected(true);
                }
            }
        }
    }

    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) {
            list.add(p);
        }
        setSelects(list);
    }

    public List<Integer> getSelectLabels() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                list.add(i);
            }
        }
        return list;
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener l) {
        labelClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (labelClickListener != null) {
            int position = (Integer) v.getTag();
            labelClickListener.onLabelClick((TextView) v, labels.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            if (bounded && lineWidth > 0 && lineWidth + wordMargin + cw > maxWidth) {
                height += lineHeight + lineMargin;
                width = Math.max(width, lineWidth);
                lineWidth = cw;
                lineHeight = child.getMeasuredHeight();
            } else {
                lineWidth += (lineWidth > 0 ? wordMargin : 0) + cw;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
        height += lineHeight;
        width = Math.max(width, lineWidth);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + wordMargin;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
