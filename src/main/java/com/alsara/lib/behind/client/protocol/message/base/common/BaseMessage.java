package com.alsara.lib.behind.client.protocol.message.base.common;

/**
 * Base of the protocol's message types.
 */
public abstract class BaseMessage {
}
