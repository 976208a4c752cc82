package com.alsara.lib.behind.client.util;

/**
 * Background work run through execute(), as {@link BackgroundTask}.
 */
public interface CancelableTask extends BackgroundTask {
}
