// Stand-in for SVGAPlayer-Android's SVGAVideoEntity: keeps the animation's source bytes; its frames are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;
    private final int frames;

    public SVGAVideoEntity(byte[] data, int frames) {
        this.data = data;
        this.frames = frames;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrames() {
        return frames;
    }
}
