/*
 * Contract for sending a native request together with a consumer that accepts a ResultListener.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.util.ValueConsumer;

public interface AsyncCaller {
  void send(Object nativeRequest, ValueConsumer<ResultListener> consumer);
}
