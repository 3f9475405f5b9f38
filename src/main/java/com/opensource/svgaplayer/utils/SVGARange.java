package com.opensource.svgaplayer.utils;

public final class SVGARange {

    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    /**
     * getLength() returns the second constructor argument and getLocation() the first.
     */
    public final int getLength() {
        return length;
    }

    public final int getLocation() {
        return location;
    }

}
