// Stand-in for Huawei HMS's HuaweiApiAvailability (HMS is not served by Maven Central): whether a
// connection error is one the user can resolve (by installing or updating HMS).
package com.huawei.hms.api;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }
}
