/*
 * Template for parsers that fill a ChatGroupList: it stores the "ise" boolean as the loaded state
 * and maps each "md" element through the subclass's buildItem into an immutable MediaMessage list
 * in array order.
 */
package com.lanvevo.chat.parse.user.media;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.parse.user.ProfileParser;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.alsara.corefeatures.error.ConnectionException;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class AbstractMediaListParser extends ProfileParser {

    public void parseInto(String data, ChatGroupList result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        // Reads the same "ise" key that isSecure reads, but directly, so a change to that key must
        // be made in both places.
        result.setLoaded(getBoolean(object, "ise"));
        result.setGroups(parseList(getBundleArray(object, "md")));
    }

    private ImmutableList<MediaMessage> parseList(JsonArray rooms) {
        ImmutableList.Builder<MediaMessage> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < rooms.size(); i++) {
            JsonObject entry = getBundleAt(rooms, i);
            // An entry whose buildItem throws ConnectionException is dropped and the loop
            // continues; with five entries and one failing, the list holds four.
            try {
                builder.add(buildItem(entry));
            } catch (ConnectionException ignored) {
            }
        }
        return builder.build();
    }

    abstract MediaMessage buildItem(JsonObject object) throws ConnectionException;

}
