/*
 * Sends session actions and stored usage records to the server as tasks, through one lazily built
 * instance. sendSessionAction builds a ConfigTask request, while sendUsageRecords loads records
 * from DataSyncManager and sends them only when there are any.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.lanvevo.f.o.a.b.c.tasks.ConfigTask;
import com.lanvevo.f.o.a.b.c.tasks.NewsRetrieveTask;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.data.holder.KeyedIndex;
import com.alsara.lib.behind.client.util.NoOpTasks;

import java.util.Map;

public final class UserListFacade extends com.alsara.lib.behind.client.base.ActionDispatcher {
	private UserListFacade() {
	}

	/**
	 * Helper class for lazy initialization.
	 */
	private static class UserListFacadeHolder {
		private static final UserListFacade instance = new UserListFacade();
	}

	/**
	 * Accesses the singleton instance.
	 *
	 * @return The singleton.
	 */
	public static UserListFacade getInstance() {
		return UserListFacadeHolder.instance;
	}

    public com.alsara.lib.behind.client.util.Task sendSessionAction(com.alsara.lib.behind.client.api.message.MessageListener listener, final SessionAction action) {
        return new ConfigTask(listener, action)
                .buildRequest();
    }

    public com.alsara.lib.behind.client.util.Task sendUsageRecords() {
        NewsRetrieveTask task =
                new NewsRetrieveTask();
        Map<Long, UsageRecord> records = DataSyncManager.loadRecords();
        // An empty record map returns the no-op task, and the task built above is never executed.
        // Otherwise the map is wrapped in a KeyedIndex and the task is executed with it.
        return records.isEmpty() ? NoOpTasks.getNoOpTask()
                : task.execute(new KeyedIndex(records));
    }
}
