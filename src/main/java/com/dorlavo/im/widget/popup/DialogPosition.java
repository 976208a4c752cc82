/*
 * Lists three dialog placements: CENTER, BOTTOM and ANCHOR.
 */
package com.dorlavo.im.widget.popup;

public enum DialogPosition {
    CENTER,
    BOTTOM,
    ANCHOR;
}
