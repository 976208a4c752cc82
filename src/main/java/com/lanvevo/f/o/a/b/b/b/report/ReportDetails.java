/*
 * Holds one report's id, reason and description as strings, plus optional image URLs. Each value
 * is set once in the constructor and returned as stored.
 */
package com.lanvevo.f.o.a.b.b.b.report;

import com.google.common.base.Optional;

import java.util.List;

public final class ReportDetails {

    private final String id;
    private final String reason;
    private final String description;
    /**
     * Absent means no image URLs; the list is kept as passed, so later changes by the caller show
     * through.
     */
    private final Optional<List<String>> imageUrls;

    public ReportDetails(String id, String reason, String description, Optional<List<String>> imageUrls) {
        this.id = id;
        this.reason = reason;
        this.description = description;
        this.imageUrls = imageUrls;
    }

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public String getDescription() {
        return description;
    }

    public Optional<List<String>> getImageUrls() {
        return imageUrls;
    }
}
