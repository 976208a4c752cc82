package com.lanvevo.chat.response.parser;

import com.lanvevo.core.net.api.response.parser.room.GroupListReader;
import com.lanvevo.f.o.a.c.c.a.updates.ItemChangeBundle;
import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;
import com.alsara.corefeatures.request.mute.TimelineParser;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the "msich" section of a sync response into an ItemChangeBundle. The code names no keys
 * for the id and the owner profile: the model's field names "id" and "owner" are used; the
 * profile, the "tdlg" times and the "rmfs" member lists are read by their existing parsers.
 */
final class ChatInfoParser extends ModelReader {

    public static ItemChangeBundle parseChatInfo(final JsonObject data) {
        final long id = getLong(data, "id");
        final JsonObject ownerObject = getBundle(data, "owner");
        final ItemDescriptor owner = ownerObject.isNull() ? null : UserProfileParser.parseProfile(ownerObject);
        return new ItemChangeBundle(id, owner, TimelineParser.parseTimeline(data), GroupListReader.readGroups(data));
    }
}
