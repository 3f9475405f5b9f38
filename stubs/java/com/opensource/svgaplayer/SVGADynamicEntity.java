// Stand-in for SVGAPlayer-Android's SVGADynamicEntity: the images and texts put in place of the animation's named layers.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, CharSequence> texts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    /**
     * The TextPaint is dropped in this stub; SVGAPlayer keeps it to draw the text with.
     */
    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
    }

    public void setDynamicText(StaticLayout layout, String forKey) {
        texts.put(forKey, layout.getText());
    }

    public Bitmap getDynamicImage(String forKey) {
        return images.get(forKey);
    }

    public CharSequence getDynamicText(String forKey) {
        return texts.get(forKey);
    }
}
