/*
 * Parses the "ul" array of a response's data object into an immutable list of member details, one
 * per element in array order, and sets it as the ChatList's chats. Decoding of each element is
 * delegated to MemberDetailReader.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.net.api.response.parser.user.MemberDetailReader;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class UserListParser extends JsonHelper {

    public static void applyUserListItems(final String json, final ChatList chatList) throws BankJsonException {
        final JsonObject dataObject = getDataObject(parse(json));
        final JsonArray bundleArray = getBundleArray(dataObject, "ul");
        // The builder is raw-typed, so the element type is not checked at compile time. Elements
        // are fetched with getObject rather than getBundleAt.
        final ImmutableList.Builder list = new ImmutableList.Builder<>();
        for (int i = 0; i < bundleArray.length(); ++i) {
            list.add(MemberDetailReader.readMemberDetail(bundleArray.getObject(i)));
        }
        chatList.setChats(list.build());
    }
}
