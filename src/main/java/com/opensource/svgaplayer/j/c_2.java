package com.opensource.svgaplayer.j;

public final class c_2 {

    private final double a;
    private final double b;
    private final double c;
    private final double d;

    public c_2(double left, double top, double right, double bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }

    /**
     * The accessors are not in argument order: a() is bottom, b() right, c() left, d() top.
     */
    public final double a() {
        return d;
    }

    public final double b() {
        return c;
    }

    public final double c() {
        return a;
    }

    public final double d() {
        return b;
    }

}
