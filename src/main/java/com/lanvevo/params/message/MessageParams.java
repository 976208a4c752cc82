/*
 * Converts report details into a JSON bundle: id, description and reason go in as plain entries,
 * then the image URLs are copied into a JSON array.
 */
package com.lanvevo.params.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.json.JsonArrays;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.List;

public class MessageParams extends BaseParams {

    public static JsonObject toMessageParams(final ReportDetails reportDetails) {
        final JsonObject bundle = newBundle();

        put(bundle, "", reportDetails.getId());
        put(bundle, "", reportDetails.getDescription());
        put(bundle, "msg", reportDetails.getReason());

        // This check tests the Optional wrapper itself; an absent Optional still produces an
        // array, because or() falls back to an empty list.
        if (reportDetails.getImageUrls() != null) {
            final JsonArray imageUriArray = JsonArrays.create();
            final List<String> uris = reportDetails.getImageUrls().or(ImmutableList.<String>of());
            // URLs are added in list order, so ["a","b"] becomes a two-element array in that same
            // order.
            for (final String uri : uris) {
                imageUriArray.add(uri);
            }
            putArray(bundle, "", imageUriArray);
        }
        return bundle;
    }

}
