/*
 * Keeps one static int, fileLock, starting at zero, which any caller reads or overwrites through
 * the static getter and setter.
 */
package com.opensource.svgaplayer;

public final class SVGAParserKt {

    private static int fileLock;

    public static final int getFileLock() {
        return fileLock;
    }

    public static final void setFileLock(int value) {
        fileLock = value;
    }

}
