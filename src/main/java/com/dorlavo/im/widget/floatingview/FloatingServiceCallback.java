/*
 * Lets the floating view report a close or a tap back to its service.
 */
package com.dorlavo.im.widget.floatingview;

public interface FloatingServiceCallback {

    void onFloatClose();

    void onFloatClick();

}
