package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.b.b.action.AuthorizeAction;
import com.lanvevo.f.o.a.b.b.b.action.CancelAction;
import com.lanvevo.f.o.a.b.b.b.action.CheckAction;
import com.lanvevo.f.o.a.b.c.tasks.AuthQueryTask;
import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Each method wraps a different action around the same query task and key.
 */
public final class SearchTaskFactory extends ActionBase {

    private SearchTaskFactory() {
    }

    private static class InstanceHolder {
        private static final SearchTaskFactory INSTANCE = new SearchTaskFactory();
    }

    public static SearchTaskFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Task createSearchTask(final String searchKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new CheckAction(searchKey)).dispatchResult();
    }

    public Task createLookupTask(final String searchKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new AuthorizeAction(searchKey)).dispatchResult();
    }

    public Task createQueryTask(final String lookupKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new CancelAction(lookupKey)).dispatchResult();
    }

}
