package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for animated faces and badges: an animated drawable set on it starts playing at once.
 */
public class NSGifView extends AppCompatImageView {

    public NSGifView(Context context) {
        super(context);
    }

    public NSGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
