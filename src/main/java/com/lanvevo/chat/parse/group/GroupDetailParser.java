/*
 * Turns a response string into a paged list of apply contacts stored in a ContactApplyListHolder.
 * parseInto unwraps the data object, sets page number and size from "topg" and "mepg", then maps
 * each element of "ul" through parseDetail. Each contact in turn maps its own "msg" array through
 * parseMessage. Both levels are collected into immutable lists that keep array order.
 */
package com.lanvevo.chat.parse.group;

import com.google.common.collect.ImmutableList;
import com.lanvevo.enums.friend.FriendEnums.FriendSource;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class GroupDetailParser extends JsonHelper {

    public static void parseInto(String data, ContactApplyListHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setPageNumber(getIntOrZero(object, "topg"));
        result.setPageSize(getIntOrZero(object, "mepg"));
        result.setApplyList(parseDetailList(getBundleArray(object, "ul")));
    }

    private static ImmutableList<ContactApplyListHolder.ApplyAppContact> parseDetailList(JsonArray array) {
        ImmutableList.Builder<ContactApplyListHolder.ApplyAppContact> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            builder.add(parseDetail(getBundleAt(array, i)));
        }
        return builder.build();
    }

    private static ContactApplyListHolder.ApplyAppContact parseDetail(JsonObject object) {
        // The same "fuid" key is read here on the contact and again on every message in
        // parseMessage; the two values are read independently and never compared.
        long userId = getLong(object, "fuid");
        String name = getString(object, "unk");
        String profilePhoto = getString(object, "pt");
        int result = getIntOrZero(object, "res");
        String signature = getString(object, "sig");
        // An empty "msg" array yields an empty message list, not null.
        ImmutableList<ContactApplyListHolder.ApplyAppContact.ApplyMessage> list = parseMessages(getBundleArray(object, "msg"));
        return new ContactApplyListHolder.ApplyAppContact(userId, name, profilePhoto, list, result, signature);
    }

    private static ImmutableList<ContactApplyListHolder.ApplyAppContact.ApplyMessage> parseMessages(JsonArray array) {
        ImmutableList.Builder<ContactApplyListHolder.ApplyAppContact.ApplyMessage> builder =
                new ImmutableList.Builder<>();
        for (int i = 0; i < array.size(); i++) {
            builder.add(parseMessage(getBundleAt(array, i)));
        }
        return builder.build();
    }

    private static ContactApplyListHolder.ApplyAppContact.ApplyMessage parseMessage(JsonObject object) {
        long applyId = getLong(object, "aid");
        long userId = getLong(object, "fuid");
        String message = getString(object, "msg");
        // The integer under "fc" is converted to the enum by FriendSource.from, so what an unknown
        // number gives depends on that method.
        FriendSource source = FriendSource.from(getInt(object, "fc"));
        return new ContactApplyListHolder.ApplyAppContact.ApplyMessage(applyId, userId, message, source);
    }

}
