/*
 * Template for parsers that fill a ChatContactList. The final parseInto unwraps the data object
 * and stores the "ise" flag, read through isSecure, as the loaded state. It then maps each "lnks"
 * element through the subclass's buildItem into an immutable list of MessageList values, in array
 * order.
 */
package com.lanvevo.chat.parse.user.link;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.parse.user.ProfileParser;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class AbstractLinkListParser extends ProfileParser {

    public final void parseInto(String data, ChatContactList result)
            throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setLoaded(isSecure(object));
        result.setContacts(parseList(getBundleArray(object, "lnks")));
    }

    /**
     * Nothing here catches a failure from buildItem, so one bad link aborts the whole parse.
     */
    private ImmutableList<MessageList> parseList(JsonArray files) {
        ImmutableList.Builder<MessageList> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < files.size(); i++) {
            builder.add(buildItem(getBundleAt(files, i)));
        }
        return builder.build();
    }

    abstract MessageList buildItem(JsonObject object);

}
