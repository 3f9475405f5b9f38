// Stands in for a ripple image button widget (repackaged here), not served by a registry: an ImageButton with the platform's touch ripple.
package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

public class RippleImageButton extends AppCompatImageButton {

    public RippleImageButton(Context context) {
        this(context, null);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
                setBackgroundResource(value.resourceId);
            }
        }
    }
}
