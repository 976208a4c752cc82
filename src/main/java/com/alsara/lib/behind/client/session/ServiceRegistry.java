/*
 * Supplies six filters, the authentication ProtocolRequest and the SerializerPair, so callers
 * fetch all these components from one object.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.socket.Filter;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;

public interface ServiceRegistry {

  Filter getVersionFilter();

  Filter getLanguageFilter();

  Filter getParserFilter();

  Filter getForwardingFilter();

  Filter getSignatureFilter();

  Filter getAuthenticationFilter();

  ProtocolRequest getAuthRequest();

  SerializerPair getSerializerPair();
}
