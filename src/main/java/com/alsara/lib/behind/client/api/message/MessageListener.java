/*
 * Callback interface through which a parsed BaseMessage is handed to a listener.
 */
package com.alsara.lib.behind.client.api.message;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public interface MessageListener {

	void onMessage(BaseMessage message);
}
