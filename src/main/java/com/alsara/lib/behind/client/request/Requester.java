/*
 * Declares a request call that takes a URL, a callback for SessionToken results and extra
 * parameters, and returns a cancellable Task.
 */
package com.alsara.lib.behind.client.request;

import com.alsara.lib.behind.client.datamodel.SessionToken;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.util.LoadCallback;
import com.alsara.lib.behind.client.util.Task;

public interface Requester {

    /**
     * Implementations may throw any Exception.
     */
    Task request(
            String url, LoadCallback<SessionToken> callback, StringPair[] extraParameters)
            throws Exception;
}
