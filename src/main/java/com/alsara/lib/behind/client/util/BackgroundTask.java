package com.alsara.lib.behind.client.util;

/**
 * Work handed to a background worker; the worker runs it through execute().
 */
public interface BackgroundTask extends Cancelable {
}
