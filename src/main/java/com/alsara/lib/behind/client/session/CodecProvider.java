/*
 * Supplies the ServiceRegistry of filters, auth request and serializer pair.
 */
package com.alsara.lib.behind.client.session;

public interface CodecProvider {
  ServiceRegistry getComponents();
}
