package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text is set off by a coloured halo (the gift combo counts).
 */
public class NSTextView extends AppCompatTextView {

    public NSTextView(Context context) {
        super(context);
    }

    public NSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours are "#rrggbb" strings. The halo is drawn in the stroke colour, or in the shadow
     * colour when no stroke colour is given; its width is in dp, the text size in sp.
     */
    public void setTextStyle(String textColor, String strokeColor, String shadowColor, float strokeWidth, int textSize) {
        String haloColor = strokeColor != null ? strokeColor : shadowColor;
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                getResources().getDisplayMetrics());
        setTextColor(Color.parseColor(textColor));
        setShadowLayer(radius, 0, 0, Color.parseColor(haloColor));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
