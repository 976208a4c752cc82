/*
 * Builds a filter body from optional request data; "uids" is always put, while keyword, sort
 * order, tag, enabled flag and channel URL are added only when present.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterRequestData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public class UidsRnPtRdesParams extends BundleHelper {

    public UidsRnPtRdesParams() {
    }

    public static JsonObject toRequest(final OptionalFilterRequestData input) {
        JsonObject bundle = newBundle();
        // An absent id list becomes an empty list before join2, so this key is sent even when
        // there are no ids.
        put(bundle, "uids", StringUtils.join2(input.getIds().or(ImmutableList.of()), ','));
        for (String rn : input.getKeyword().asSet()) {
            put(bundle, "rn", rn);
        }
        for (String pt : input.getSortOrder().asSet()) {
            put(bundle, "pt", pt);
        }

        if (input.getTag().isPresent()) {
            put(bundle, "rdes", input.getTag().get());
        }

        // The flag is sent as 1 or 0.
        if (input.getEnabled().isPresent()) {
            // For example, a present false puts cp=0, a present true puts cp=1, and an absent flag
            // puts no "cp" key at all.
            put(bundle, "cp", input.getEnabled().get() ? 1 : 0);
        }

        if (input.getChannelUrl().isPresent()) {
            // channelUrl is sent under "cu".
            put(bundle, "cu", input.getChannelUrl().get());
        }
        return bundle;
    }
}
