package com.opensource.svgaplayer;

public final class g_2 {

    /**
     * A single static int shared by all callers; it is zero until the setter runs.
     */
    private static int a;

    public static final int a() {
        return a;
    }

    public static final void a(int value) {
        a = value;
    }

}
