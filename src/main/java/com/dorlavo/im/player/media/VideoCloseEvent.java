package com.dorlavo.im.player.media;

/**
 * Event bus message asking the video player to close.
 */
public class VideoCloseEvent {

    private final boolean close;

    public VideoCloseEvent(boolean close) {
        this.close = close;
    }

    public boolean shouldClose() {
        return close;
    }
}
