package com.alsara.lib.behind.client.protocol.call.base.message;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Base of the preference sets a call's response carries; each is the response message itself.
 */
public abstract class BasePreferences extends BaseMessage {
}
