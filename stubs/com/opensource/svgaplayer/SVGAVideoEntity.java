// Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served by Maven Central): a decoded
// SVGA movie. This stand-in does not decode the SVGA format; it keeps the movie's bytes and plays
// for a fixed length.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(byte[] data, int fps, int frames) {
        this.data = data;
        this.fps = fps;
        this.frames = frames;
    }

    public byte[] getData() {
        return data;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
