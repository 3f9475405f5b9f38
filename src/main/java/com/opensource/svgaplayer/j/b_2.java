package com.opensource.svgaplayer.j;

public final class b_2 {

    private final int a;
    private final int b;

    public b_2(int first, int second) {
        this.a = first;
        this.b = second;
    }

    /**
     * a() returns the second constructor argument and b() the first.
     */
    public final int a() {
        return b;
    }

    public final int b() {
        return a;
    }

}
