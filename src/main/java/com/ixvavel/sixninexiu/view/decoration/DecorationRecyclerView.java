/*
 * Adds no behaviour to RecyclerView; each of its constructors only forwards, so it inflates from
 * XML with or without a style.
 */
package com.ixvavel.sixninexiu.view.decoration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the grouped lists use with a GroupDecoration.
 */
public class DecorationRecyclerView extends RecyclerView {

    public DecorationRecyclerView(Context context) {
        super(context);
    }

    public DecorationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
