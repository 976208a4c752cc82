/*
 * Parses the "ul" array of a response's data object into SearchResultItem entries and stores them
 * as the search results. The public method only unwraps the data and hands the array to the
 * private loop.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults.SearchResultItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class UserEntryParser extends JsonHelper {

    public static void applyUserEntries(final String json, final SearchResults userAccountSearchResults) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final JsonArray bundleArray = getBundleArray(jsonObject, "ul");
        applyUserEntryArray(bundleArray, userAccountSearchResults);
    }

    /**
     * A new list always replaces the results, so an empty "ul" array clears any earlier ones. Each
     * element supplies "id", "uid" and "unk", in that constructor order.
     */
    private static void applyUserEntryArray(final JsonArray jsonArray, final SearchResults userAccountSearchResults) {
        final List<SearchResultItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JsonObject bundleAt = getBundleAt(jsonArray, i);
            final long long1 = getLong(bundleAt, "id");
            final long long2 = getLong(bundleAt, "uid");
            final String string = getString(bundleAt, "unk");
            final SearchResultItem searchResultItem = new SearchResultItem(long1, long2, string);
            list.add(searchResultItem);
        }
        userAccountSearchResults.setResults(list);
    }
}
