/*
 * Runs the startup work in a fixed order: it first schedules delivery of pending messages, then
 * runs the conversation, group and contact sync runners.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.a.e.sync.ContactSyncRunner;
import com.lanvevo.f.a.e.sync.ConversationSyncRunner;
import com.lanvevo.f.a.e.sync.GroupSyncRunner;

final class StartupTasks {

    public static StartupTasks getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StartupTasks() {
    }

    void runStartupTasks() {

        // dispatchPending only posts its first send for 50 ms later, so the three runAll calls
        // below start before any pending message goes out.
        new MessageDispatcher().dispatchPending();

        ConversationSyncRunner.getInstance().runAll();
        GroupSyncRunner.getInstance().runAll();
        ContactSyncRunner.getInstance().runAll();
    }

    private static class InstanceHolder {
        private static final StartupTasks INSTANCE = new StartupTasks();
    }
}
