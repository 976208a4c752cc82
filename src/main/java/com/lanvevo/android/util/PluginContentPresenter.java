package com.lanvevo.android.util;

/**
 * Memory budgets, in bytes, of the in-memory image caches, taken as shares of the heap the VM
 * allows this process: an eighth for bitmaps and a sixteenth for other media.
 */
public final class PluginContentPresenter {

    private static final long MAX_MEMORY = Runtime.getRuntime().maxMemory();

    public static final int bitmapCacheSize = (int) Math.min(Integer.MAX_VALUE, MAX_MEMORY / 8);

    public static final int mediaCacheSize = (int) Math.min(Integer.MAX_VALUE, MAX_MEMORY / 16);

    private PluginContentPresenter() {
    }
}
