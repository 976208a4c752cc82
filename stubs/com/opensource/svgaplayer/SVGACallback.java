// Stand-in for SVGAPlayer's SVGACallback (SVGAPlayer is not served by Maven Central): playback
// events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
