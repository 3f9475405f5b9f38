package com.opensource.svgaplayer;

public interface d_2 {

    /**
     * Callback taking only an image key, with no position or size.
     */
    void a(@j.b.a.d_2 String imageKey);

}
