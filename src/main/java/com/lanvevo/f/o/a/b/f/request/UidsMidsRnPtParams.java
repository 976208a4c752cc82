/*
 * Builds a filter body in which every key is optional and added only when its input is present,
 * with the id and member lists also skipped when empty, using BundleHelper's static put helpers on
 * one bundle.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.util.sign.SignUtil;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ListConverter;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public final class UidsMidsRnPtParams extends BundleHelper {

    public static JsonObject toRequest(final FilterBaseData input) {
        JsonObject bundle = newBundle();

        // An absent id list becomes an empty one, so absent and empty both leave "uids" out;
        // otherwise StringUtils.join2 combines the ids with ','.
        List<Long> uids = input.getIds().or(ImmutableList.of());
        if (!uids.isEmpty()) {
            put(bundle, "uids", StringUtils.join2(uids, ','));
        }

        List<ContactSection> mids = input.getMembers().or(ImmutableList.of());
        if (!mids.isEmpty()) {
            JsonArray array = newArray();
            for (ContactSection section : mids) {
                JsonObject item = newBundle();
                item.put("rmk", section.getTitle());
                // The section's items pass through SignUtil.signList and then
                // ListConverter.toStringArray, beside the section title under "rmk".
                item.put("mid", ListConverter.toStringArray(SignUtil.signList(section.getItems())));
                array.add(item);
            }
            putArray(bundle, "mids", array);
        }

        // asSet() holds zero or one element, so this loop puts "rn" only when the keyword is
        // present; the "pt" loop below works the same way.
        for (String rn : input.getKeyword().asSet()) {
            put(bundle, "rn", rn);
        }

        for (String pt : input.getSortOrder().asSet()) {
            put(bundle, "pt", pt);
        }

        if (input.getCategory().isPresent()) {
            put(bundle, "rcid", input.getCategory().get());
        }

        if (input.getTag().isPresent()) {
            put(bundle, "rdes", input.getTag().get());
        }

        return bundle;
    }

}
