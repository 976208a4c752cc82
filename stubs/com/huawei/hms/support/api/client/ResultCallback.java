// Stand-in for Huawei HMS's ResultCallback (HMS is not served by Maven Central).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
