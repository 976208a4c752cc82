/*
 * Single-method callback that receives the changed name as a string.
 */
package com.alsara.corefeatures.namelistener;

public interface NameListener {
    void onNameChanged(String value);
}
