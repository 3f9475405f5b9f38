/*
 * Shares one BitmapFactory.Options instance; getOptions returns that same mutable object to every
 * caller.
 */
package com.opensource.svgaplayer;

import android.graphics.BitmapFactory;

public final class SVGAVideoEntityKt {

    private static final BitmapFactory.Options options = new BitmapFactory.Options();

    @org.jetbrains.annotations.NotNull
    public static final BitmapFactory.Options getOptions() {
        return options;
    }

}
