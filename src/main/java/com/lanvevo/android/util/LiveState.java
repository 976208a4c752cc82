package com.lanvevo.android.util;

/**
 * Flags kept by key, such as whether a task was cancelled.
 */
public class LiveState<T> extends LiveValue<T> {
}
