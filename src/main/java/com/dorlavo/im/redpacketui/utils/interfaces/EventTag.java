package com.dorlavo.im.redpacketui.utils.interfaces;

/**
 * A registered object tied to another one, its tag: it is dropped when the tag unregisters.
 */
public interface EventTag {
    Object getEventTag();
}
