package com.dorlavo.im.redpacketui.utils.interfaces;

/**
 * An object that tells its lifecycle state: null before the first resume, then "onResume" or
 * "onPause".
 */
public interface IsRunStateInterface {
    String getIsRunState();
}
