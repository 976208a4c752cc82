/*
 * An empty DefaultMessageHandler tagged "HSKN"; all of its handling comes from that superclass
 * rather than from SyncHandler.
 */
package com.alsara.corefeatures.sync.handler;

import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.remote.protocol.transport.dispatch.DefaultMessageHandler;

@ServiceTag(value = "HSKN")
public final class HskSyncHandler extends DefaultMessageHandler {
}
