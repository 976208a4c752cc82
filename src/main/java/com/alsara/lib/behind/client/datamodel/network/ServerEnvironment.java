package com.alsara.lib.behind.client.datamodel.network;

/**
 * Deployment stages, from development through release.
 */
public enum ServerEnvironment {

    DEVELOPMENT, LOCAL_TEST, TEST, RELEASE

}
