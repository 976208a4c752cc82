package com.jalvivo.mh.webapp_extensions.matisse.internal.entity;

import com.jalvivo.mh.webapp_extensions.matisse.engine.ImageEngine;

/**
 * The process-wide media settings; the image engine is the one the app set through
 * WebApplication.setImageEngine.
 */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
