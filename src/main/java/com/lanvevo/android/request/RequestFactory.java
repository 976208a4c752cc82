/*
 * Implements Requester by starting one OkHttpRequest per call, built from the caller's callback
 * and action and executed with the given parameters before the method returns. The request is also
 * wrapped in a CallWrapper, and the returned HttpCallback gives the caller a handle that reaches
 * the running request through that wrapper. Any exception from building or executing the request
 * propagates to the caller.
 */
package com.lanvevo.android.request;

import com.lanvevo.android.http.HttpCallback;
import com.lanvevo.android.http.OkHttpRequest;
import com.alsara.lib.behind.client.datamodel.SessionToken;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.request.Requester;
import com.alsara.lib.behind.client.util.LoadCallback;
import com.alsara.lib.behind.client.util.Task;

public class RequestFactory implements Requester {

    /**
     * Holds a running Task so it can be cancelled later; cancel does nothing while no call has
     * been set.
     */
    private class CallWrapper implements Task {

        private Task call;

        public void setCall(Task call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            if (call != null) {
                call.cancel();
            }
        }
    }

    @Override
    public Task request(String action, LoadCallback<SessionToken> callback, StringPair... params) throws Exception {
        CallWrapper callWrapper = new CallWrapper();
        OkHttpRequest okHttpRequest = new OkHttpRequest(callback, action);
        // The wrapper gets the request before execute runs, so the request has already started
        // when the caller receives the handle.
        callWrapper.setCall(okHttpRequest);
        okHttpRequest.execute(params);
        // Cancelling the returned task only forwards to the wrapped OkHttpRequest's cancel; deliver
        // just stores the value.
        return new HttpCallback() {

            private Object value;

            @Override
            public void cancel() {
                callWrapper.cancel();
            }

            @Override
            public void deliver(Object value) {
                this.value = value;
            }
        };
    }
}
