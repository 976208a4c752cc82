/*
 * Single callback with no arguments and no result.
 */
package com.dorlavo.im.widget.popup;

public interface ActionListener {
    void onAction();
}
