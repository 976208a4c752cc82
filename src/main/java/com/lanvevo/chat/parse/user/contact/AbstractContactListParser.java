/*
 * Template for parsers that fill a ChatMessageList. The final parseInto stores the "ise" flag,
 * read via isSecure, as the loaded state. It then maps each "files" element through the subclass's
 * buildItem into an immutable TextMessage list in array order.
 */
package com.lanvevo.chat.parse.user.contact;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.parse.user.ProfileParser;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class AbstractContactListParser extends ProfileParser {

    public final void parseInto(String data, ChatMessageList result)
            throws BankJsonException {
        // Unlike the link and media parsers, the data object comes from parseData rather than
        // getDataObject(parse(data)).
        JsonObject object = parseData(data);
        result.setLoaded(isSecure(object));
        result.setMessages(parseList(getBundleArray(object, "files")));
    }

    private ImmutableList<TextMessage> parseList(JsonArray files) {
        ImmutableList.Builder<TextMessage> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < files.size(); i++) {
            builder.add(buildItem(getBundleAt(files, i)));
        }
        return builder.build();
    }

    abstract TextMessage buildItem(JsonObject object);

}
