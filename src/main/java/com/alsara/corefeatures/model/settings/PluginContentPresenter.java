package com.alsara.corefeatures.model.settings;

/**
 * Supplies the labels used where a contact carries none of its own.
 */
public final class PluginContentPresenter {

    /** Empty id, name and sort key, shared by every caller. */
    private static final ContactLabels DEFAULT_LABELS = new ContactInfo("", "", "");

    private PluginContentPresenter() {
    }

    public static ContactLabels defaultLabels() {
        return DEFAULT_LABELS;
    }
}
