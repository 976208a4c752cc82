package com.lanvevo.android.registry;

import com.lanvevo.android.crypto.LongTransform;
import com.lanvevo.android.video.FrameConverter;

/**
 * Holds the converters the app installs at start for the lower layers.
 */
public final class ConverterRegistry {

    private static final ConverterRegistry INSTANCE = new ConverterRegistry();

    private volatile FrameConverter frameConverter;

    private volatile LongTransform longTransform;

    private ConverterRegistry() {
    }

    public static ConverterRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the video frame converter; a later registration replaces the earlier one.
     */
    public void register(FrameConverter converter) {
        this.frameConverter = converter;
    }

    /**
     * Installs the secured chat's native long transform; a later registration replaces the earlier one.
     */
    public void register(LongTransform transform) {
        this.longTransform = transform;
    }
}
