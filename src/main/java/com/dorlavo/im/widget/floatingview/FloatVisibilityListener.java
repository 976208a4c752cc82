/*
 * Callbacks for a floating view becoming shown or hidden.
 */
package com.dorlavo.im.widget.floatingview;

public interface FloatVisibilityListener {

    void onShown();

    void onHidden();
}
