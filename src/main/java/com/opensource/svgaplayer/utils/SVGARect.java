/*
 * Immutable rectangle with a double position and size, set once in the constructor and read
 * through four getters.
 */
package com.opensource.svgaplayer.utils;

public final class SVGARect {

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    /**
     * The arguments run x, y, width, height; nothing checks that width or height is non-negative.
     */
    public SVGARect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The accessors stand in name order, not in the constructor's argument order.
     */
    public final double getHeight() {
        return height;
    }

    public final double getWidth() {
        return width;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

}
