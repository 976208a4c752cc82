/*
 * Holds one lazily created instance whose sendFile packs name, path and groupId into an OrderInfo.
 * It then starts a UniqueCodeTask with buildQuery and returns its Task, so the listener receives
 * the result.
 */
package com.lanvevo.f.sync;

import com.lanvevo.account.task.UniqueCodeTask;
import com.lanvevo.f.o.a.b.b.b.entity.OrderInfo;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public class SimpleRequests extends ClockBase {

    protected SimpleRequests() {

    }

    public static SimpleRequests getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final SimpleRequests instance = new SimpleRequests();
    }

    public Task sendFile(MessageListener dataListener, String name, String path, int groupId) {
        return new UniqueCodeTask(dataListener, new OrderInfo(name, path, groupId)).buildQuery();
    }
}
