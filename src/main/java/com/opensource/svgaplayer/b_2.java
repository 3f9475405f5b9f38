package com.opensource.svgaplayer;

public interface b_2 {

    /**
     * Callback taking an image key plus a rectangle given as position and size.
     */
    void a(@j.b.a.d_2 String imageKey, int x, int y, int width, int height);

}
