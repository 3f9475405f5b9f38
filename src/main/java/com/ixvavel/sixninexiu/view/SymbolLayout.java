package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The music symbols that float up from a playing video's record: each addSymbol sends one symbol
 * from the bottom edge to the top, fading out, and removes it at the end.
 */
public class SymbolLayout extends FrameLayout {
    private static final long FLOAT_DURATION = 2000;

    public SymbolLayout(Context context) {
        super(context);
    }

    public SymbolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSymbol() {
        final View symbol = new View(getContext());
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        symbol.setBackgroundColor(0xFFFFFFFF);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
        addView(symbol, params);
        symbol.animate().translationY(-getHeight()).alpha(0f).setDuration(FLOAT_DURATION)
                .withEndAction(() -> removeView(symbol)).start();
    }
}
