// Stand-in for Huawei HMS's Api (HMS is not served by Maven Central): names one service a
// HuaweiApiClient connects to.
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
