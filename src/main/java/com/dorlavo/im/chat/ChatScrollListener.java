/*
 * Callback interface with three methods: scroll to the bottom for a link, report a scroll speed,
 * and report whether scrolling is in progress.
 */
package com.dorlavo.im.chat;

public interface ChatScrollListener {
    void scrollToBottomForLink();

    void setScrollSpeed(double speed);

    void setScrolling(boolean scrolling);
}
