package com.dorlavo.im.launch3;

/**
 * What a launch of the calling app carries back; every kind has the result code.
 */
public abstract class LaunchParams {

    protected int code;

    public int getResultCode() {
        return code;
    }
}
