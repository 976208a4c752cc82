/*
 * Builds a filter body with optional ids, sort order and level, each added only when present,
 * while "rn" is always sent.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterWithIdsRequestData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public final class UidsRnPtNatParams extends BundleHelper {

    public static JsonObject toRequest(final OptionalFilterWithIdsRequestData input) {
        JsonObject bundle = newBundle();

        // Absent and empty id lists both leave "uids" out of the body.
        List<Long> uids = input.getIds().or(ImmutableList.of());
        if (!uids.isEmpty()) {
            put(bundle, "uids", StringUtils.join2(uids, ','));
        }

        // Unlike the other optional fields, an absent room name is sent as "" rather than left
        // out.
        put(bundle, "rn", input.getRoomName().or(""));

        for (String pt : input.getSortOrder().asSet()) {
            put(bundle, "pt", pt);
        }

        if (input.getLevel().isPresent()) {
            put(bundle, "nat", input.getLevel().get());
        }

        return bundle;
    }

}
