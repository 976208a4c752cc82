package com.dorlavo.im.chat.bottombar;

/**
 * Something that can be closed on request.
 */
public interface Dismissible {
    /**
     * Returns whether anything was dismissed.
     */
    boolean dismiss();
}
