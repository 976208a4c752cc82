/*
 * Single-method callback that receives one string result.
 */
package com.dorlavo.im.chat.bottombar.plugin;

public interface StringCallback {
    void onResult(String result);
}
