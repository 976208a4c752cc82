/*
 * Parses the "l" array of a response's data object into a list of UserProfile, decoding each
 * element with ChannelInfoCodec.fromFields. That is the same codec EmoticonListParser uses for a
 * room owner. The list is stored as the participant list's items.
 */
package com.lanvevo.f.o.a.b.d.emoticon;

import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.d.g.c.message.ChannelInfoCodec;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class TagListParser extends JsonHelper {

    public static void applyTags(final String json, final ParticipantList channelParticipants) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        // With no "l" key the existing items are kept. An empty "l" array replaces them with an
        // empty list.
        if (jsonObject.has("l")) {
            final JsonArray bundleArray = getBundleArray(jsonObject, "l");
            final List<UserProfile> tagList = toTagList(bundleArray);
            channelParticipants.setItems(tagList);
        }
    }

    private static List<UserProfile> toTagList(final JsonArray jsonArray) {
        final List<UserProfile> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JsonObject bundleAt = getBundleAt(jsonArray, i);
            final UserProfile fromFields = ChannelInfoCodec.fromFields(bundleAt);
            list.add(fromFields);
        }
        return list;
    }
}
