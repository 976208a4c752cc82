/*
 * Network kinds tracked by NetworkMonitor; only TYPE_NOT_CONNECTED counts there as disconnected.
 */
package com.alsara.lib.behind.client.socket;

/**
 * Supported network types.
 */
public enum NetworkType {
    TYPE_UNKNOWN,
    TYPE_NOT_CONNECTED,
    TYPE_WIFI,
    TYPE_DATA
}
