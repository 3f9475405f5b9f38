package com.opensource.svgaplayer;

public interface d_2 {

    /**
     * Callback taking only an image key, with no position or size.
     */
    void a(@org.jetbrains.annotations.NotNull String imageKey);

}
