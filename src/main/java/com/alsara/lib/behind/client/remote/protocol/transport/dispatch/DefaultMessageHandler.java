package com.alsara.lib.behind.client.remote.protocol.transport.dispatch;

import com.alsara.lib.behind.client.q.f.dispatch.CacheSyncHandler;

/**
 * The default handling of a tagged result: {@link CacheSyncHandler}'s, which parses it into a
 * credential and dispatches it.
 */
public abstract class DefaultMessageHandler extends CacheSyncHandler {
}
