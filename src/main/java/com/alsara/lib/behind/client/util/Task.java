/*
 * A cancellable handle that extends RequestHandle and is returned by Requester.request.
 */
package com.alsara.lib.behind.client.util;

public interface Task extends RequestHandle {

    void cancel();
}
