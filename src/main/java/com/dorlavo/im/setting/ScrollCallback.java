/*
 * Receives touch-down and tagged scroll reports from ObservableScrollView.
 */
package com.dorlavo.im.setting;

public interface ScrollCallback {
    void onTouchDown();
    void onScrolled(int y, boolean awaitingFirstScroll, boolean touching);
}
