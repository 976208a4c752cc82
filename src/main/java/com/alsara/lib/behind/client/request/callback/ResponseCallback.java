package com.alsara.lib.behind.client.request.callback;

import com.alsara.lib.behind.client.api.message.MessageListener;

/**
 * Receives the parsed response of a request, as {@link MessageListener}.
 */
public interface ResponseCallback extends MessageListener {
}
