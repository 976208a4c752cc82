/*
 * Abstract ClockBase subclass that requires a chat type and a sync dispatcher from subclasses. It
 * holds no state and has no behavior of its own.
 */
package com.alsara.corefeatures.namelistener;

import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.base.ClockBase;

public abstract class ModelProvider extends ClockBase {
    public ModelProvider() {
    }

    protected abstract ChatType getModel();

    protected abstract SyncDispatcherBase getNameStore();
}
