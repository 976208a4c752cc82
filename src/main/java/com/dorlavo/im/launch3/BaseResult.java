/*
 * Abstract base that holds the integer result code, which subclasses assign directly.
 */
package com.dorlavo.im.launch3;

public abstract class BaseResult {
    protected int code;

    protected int getCode () {
        return code;
    }
}
