/*
 * Prioritised task that only forwards its network priority to PriorityTask.
 */
package com.dorlavo.im.http;

import com.lanvevo.android.util.PriorityTask;

public final class HttpTask extends PriorityTask {
    public HttpTask(int networkPriority) {
        super(networkPriority);
    }


}
