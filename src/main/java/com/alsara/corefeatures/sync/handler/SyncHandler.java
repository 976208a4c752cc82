/*
 * Base for message handlers that report what they parse to a StatusDispatcher.
 */
package com.alsara.corefeatures.sync.handler;

import com.alsara.corefeatures.core.NetworkHolder;
import com.alsara.corefeatures.events2.StatusDispatcher;
import com.alsara.lib.behind.client.q.f.dispatch.MessageHandler;

public abstract class SyncHandler extends MessageHandler {
    /**
     * Looked up through the NetworkHolder singleton on every call and never cached here, so each
     * call reaches whatever getNetwork returns at that moment.
     */
    protected StatusDispatcher getSyncService() {
        return NetworkHolder.getInstance().getNetwork().getAvatarCache();
    }
}
