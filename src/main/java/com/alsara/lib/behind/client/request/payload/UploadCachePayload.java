package com.alsara.lib.behind.client.request.payload;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.data.holder.LabelPair;

/**
 * The payload of a user report: its label and its text.
 */
public final class UploadCachePayload {

    private UploadCachePayload() {
    }

    public static JsonObject buildUploadCache(final LabelPair report) {
        return new ModelBuilder().put("lb", report.getLabel()).put("msg", report.getValue()).getBundle();
    }
}
