// Stand-in for SVGAPlayer-Android's SVGACallback (the player's events).
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
