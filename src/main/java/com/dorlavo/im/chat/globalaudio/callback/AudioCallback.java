/*
 * One-method callback interface whose onDone takes no arguments and returns nothing.
 */
package com.dorlavo.im.chat.globalaudio.callback;

public interface AudioCallback {
    void onDone();
}
