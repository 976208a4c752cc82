/*
 * Turns an object into a string for the given session, the form fireWritten passes on.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.socket.Session;

public interface ValueEncoder {

  String encode(Session session, Object object);

}
