/*
 * Filter that converts payloads with a SerializerPair: fireWritten encodes each write request to a
 * string before passing it on, and fireSent decodes a string back into an object for the next
 * filter.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.socket.FilterAdapter;
import com.alsara.lib.behind.client.socket.Filter.NextFilter;
import com.alsara.lib.behind.client.socket.Session;
import com.alsara.lib.behind.client.util.Logger;

public class CodecSerializer extends FilterAdapter {

  private final SerializerPair codecs;

  public CodecSerializer(SerializerPair codecs) {
    this.codecs = codecs;
  }

  @Override
  public void fireWritten(NextFilter nextFilter, Session session,
      Object writeRequest) {
    try {
      String encoded = codecs.getEncoder().encode(session, writeRequest);
      nextFilter.fireWritten(session, encoded);
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  @Override
  public void fireSent(NextFilter nextFilter, Session session,
      Object encodedResponse) {
    // A non-String payload throws ClassCastException here, and decoder errors propagate, unlike
    // the write path.
    String string = (String) encodedResponse;
    Object decoded = codecs.getDecoder().decode(session, string);
    nextFilter.fireSent(session, decoded);
  }
}
