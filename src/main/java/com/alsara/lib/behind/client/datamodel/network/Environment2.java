package com.alsara.lib.behind.client.datamodel.network;

/**
 * Deployment stages, from development through release.
 */
public enum Environment2 {

    DEVELOPMENT, LOCAL_TEST, TEST, RELEASE

}
