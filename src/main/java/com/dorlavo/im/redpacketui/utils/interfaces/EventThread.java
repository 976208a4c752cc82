package com.dorlavo.im.redpacketui.utils.interfaces;

/**
 * The thread an EventXi method is called on: the posting one (postThread), always a new one
 * (childThread), the main one (mainThread), or a new one only when posted from the main thread
 * (myChildThread).
 */
public enum EventThread {
    postThread,
    childThread,
    mainThread,
    myChildThread
}
