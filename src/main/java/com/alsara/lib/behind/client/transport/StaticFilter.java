package com.alsara.lib.behind.client.transport;

import com.alsara.lib.behind.client.socket.Filter;

/**
 * A filter of the socket chain that the service provider makes once (see FilterAdapter).
 */
public interface StaticFilter extends Filter {
}
