/*
 * Parses two arrays from a response's data object, "skt" and "ad", into immutable lists of
 * NamedCount. It wraps them in a NetworkMemberList, skins first and ads second, and sets that on
 * the ChannelInfo.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.google.common.collect.ImmutableList;
import com.lanvevo.client.service.api.remote.call.response.chat.ChannelInfo;
import com.alsara.corefeatures.server.data.common.model.NetworkMemberList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class SkinAdParser extends JsonHelper {

    public static void applySkinsAndAds(final String json, final ChannelInfo channelInfo) throws BankJsonException {
        // The JSON is only parsed when the ChannelInfo already reports success. Otherwise the
        // string is ignored and the info stays unset.
        if (channelInfo.isSuccess()) {
            final JsonObject jsonObject = getDataObject(parse(json));
            final JsonArray skinArray = getBundleArray(jsonObject, "skt");
            final JsonArray adArray = getBundleArray(jsonObject, "ad");
            final ImmutableList<NamedCount> skinList = toAdList(skinArray);
            final ImmutableList<NamedCount> adList = toAdList(adArray);
            final NetworkMemberList networkMemberList = new NetworkMemberList(skinList, adList);
            channelInfo.setInfo(networkMemberList);
        }
    }

    /**
     * The same mapping serves both arrays. Each element's "h" string and "p" int become one
     * NamedCount, and the array order is kept. An empty array yields an empty immutable list.
     */
    private static ImmutableList<NamedCount> toAdList(final JsonArray jsonArray) {
        final ImmutableList.Builder<NamedCount> builder = ImmutableList.builder();
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JsonObject bundleAt = getBundleAt(jsonArray, i);
            final String string = getString(bundleAt, "h");
            final int intLegacy = getIntLegacy("p", bundleAt);
            builder.add(new NamedCount(string, intLegacy));
        }
        return builder.build();
    }
}
