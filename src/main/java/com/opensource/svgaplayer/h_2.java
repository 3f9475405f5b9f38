package com.opensource.svgaplayer;

import android.graphics.BitmapFactory;

public final class h_2 {

    /**
     * Every caller receives this same instance, so any change is seen by all.
     */
    private static final BitmapFactory.Options a = new BitmapFactory.Options();

    @org.jetbrains.annotations.NotNull
    public static final BitmapFactory.Options a() {
        return a;
    }

}
