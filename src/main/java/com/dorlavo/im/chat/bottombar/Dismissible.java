package com.dorlavo.im.chat.bottombar;

/**
 * Something that can be closed on request.
 */
public interface Dismissible {
    /**
     * Whether something is showing that must be dismissed first; the pager takes no swipes then.
     */
    boolean isLocked();
}
