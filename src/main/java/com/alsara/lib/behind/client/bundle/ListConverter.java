package com.alsara.lib.behind.client.bundle;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;

/**
 * The Class ListConverter.
 */
public final class ListConverter {

    /**
     * Convert json array to string list.
     *
     * @param array the array
     * @return the immutable list
     */
    public static ImmutableList<String> toStringList(final JsonArray array) {
        // Items that fail to read are logged and skipped, so the result can be shorter than the
        // array.
        final ImmutableList.Builder<String> stringListBuilder = ImmutableList.builder();
        for (int index = 0; index < array.size(); index++) {
            try {
                // A null element throws NullPointerException here, which this catch does not
                // handle.
                stringListBuilder.add(array.get(index).toString());
            }
            catch (BankJsonException ex) {
                Logger.logError(ex);
            }
        }
        return stringListBuilder.build();
    }

    /**
     * To long array.
     *
     * @param list the list
     * @return the json array
     */
    public static JsonArray toLongArray(final List<Long> list) {
        // A null list throws; null elements are passed to the JsonArray as they are.
        final JsonArray longArray = ModelFactory.newArray();
        for (Long longValue : list) {
            longArray.add(longValue);
        }
        return longArray;
    }

    /**
     * To string array.
     *
     * @param list the list
     * @return the json array
     */
    public static JsonArray toStringArray(final List<String> list) {
        // An empty list yields an empty JsonArray, never null.
        final JsonArray stringArray = ModelFactory.newArray();
        for (String strValue : list) {
            stringArray.add(strValue);
        }
        return stringArray;
    }

}
