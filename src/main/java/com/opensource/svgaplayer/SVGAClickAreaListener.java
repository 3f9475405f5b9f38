/*
 * Callback invoked with the image key of a tapped SVGA click area.
 */
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {

    void onClick(@org.jetbrains.annotations.NotNull String imageKey);

}
