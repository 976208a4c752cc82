/*
 * Two constants telling whether messages load locally or from the network.
 */
package com.dorlavo.im.chat;

public enum LoadType {
    LOAD_LOCAL_MESSAGE, LOAD_NETWORK_MESSAGE;
}
