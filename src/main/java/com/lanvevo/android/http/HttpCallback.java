/*
 * A Task that can also receive a result object through deliver.
 */
package com.lanvevo.android.http;

import com.alsara.lib.behind.client.util.Task;

public interface HttpCallback extends Task {
    void deliver(Object object);
}
