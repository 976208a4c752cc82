package com.alsara.corefeatures.summary.base;

/**
 * name and description without other information
 */
public final class PlainSummary extends SummaryBase {

    /**
     * Adds nothing to the base; used when only a name and a description are needed.
     */
    public PlainSummary(String name, String description) {
        super(name, description);
    }
}
