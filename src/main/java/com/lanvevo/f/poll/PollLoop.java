/*
 * Runs a conversation pull task and a message pull task together until both report completion or
 * stop is called. Each pass of the loop gives each unfinished task one startSync call with 50.
 */
package com.lanvevo.f.poll;

import com.google.j2objc.annotations.AutoreleasePool;
import com.lanvevo.sync.task.ConversationPullTask;
import com.lanvevo.sync.task.MessagePullTask;

/**
 * 轮询运行
 */

public final class PollLoop implements Pollable {
    private boolean stopped = false;

    /*
       轮询两个同步任务，直到被停止或两个任务都已结束。
     */
    @Override
    @AutoreleasePool
    public void run(){
        ConversationPullTask conversationTask = new ConversationPullTask();
        MessagePullTask messageTask = new MessagePullTask();
        boolean conversationsDone = false, messagesDone = false;
        // stopped is read only between passes, so a stop takes effect after the current calls
        // return.
        while(!stopped && (!conversationsDone || !messagesDone)){
            if (!conversationsDone) {
                // A task that has returned true is skipped from then on, while the other keeps
                // being polled.
                conversationsDone = conversationTask.startSync(50);
            }
            if (!messagesDone) {
                messagesDone = messageTask.startSync(50);
            }
        }
    }

    public void stop() {
        this.stopped = true;
    }

}
