package com.opensource.svgaplayer;

public interface b_2 {

    /**
     * Callback taking an image key plus a rectangle given as position and size.
     */
    void a(@org.jetbrains.annotations.NotNull String imageKey, int x, int y, int width, int height);

}
