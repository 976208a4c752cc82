/*
 * Turns a string into an object for the given session; the counterpart CodecSerializer pairs with
 * ValueEncoder.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.socket.Session;

public interface ValueDecoder {

  Object decode(Session session, String string);

}
