/*
 * Callback that receives a native response packet.
 */
package com.alsara.lib.behind.client.session;

public interface ResultListener {

  void onResult(Object nativeResponsePacket);
}
