package com.opensource.svgaplayer;

public interface IClickAreaListener {

    /**
     * Callback taking an image key plus a rectangle given as its two corners.
     */
    void onResponseArea(@org.jetbrains.annotations.NotNull String imageKey, int x0, int y0, int x1, int y1);

}
