/*
 * Empty common parent of the message push handlers; it adds nothing to MessageHandler.
 */
package com.lanvevo.core.network.api.chat.handler.push;

import com.alsara.lib.behind.client.q.f.dispatch.MessageHandler;

public abstract class AbstractHandler extends MessageHandler {
}
