package com.jalvivo.mh.webapps.utils;

/**
 * Where the framework's local servers answer: the worker's scripts are served under WORK_HOST.
 */
public final class ResourcesLoader {

    public static final String WORK_HOST = "workhost";

    private ResourcesLoader() {
    }
}
