package com.alsara.lib.behind.client.request.command;

import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

/**
 * Asks the server for the virtual number service, with an empty body; sent once at start
 * (AccountFacade.startFetchDefault). The code names no tag for this request, so it carries no
 * ModuleTag.
 */
public final class VirtualNumCommand extends BaseRequest {

    public VirtualNumCommand(final MessageListener listener) {
        super(listener);
    }

    public Task buildQuery() {
        return sendEmpty();
    }
}
