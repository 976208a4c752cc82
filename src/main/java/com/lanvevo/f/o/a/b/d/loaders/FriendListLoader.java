/*
 * Fills a MemberLists from a response. The "ise" flag becomes the loaded flag, and each element of
 * the "ul" array is mapped by toFriend into a ChatRecord. The records are kept in array order in
 * an immutable list that replaces the members.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class FriendListLoader extends JsonHelper
{
    public static void load(final String raw, final MemberLists list) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        list.setLoaded(getBoolean(body, "ise"));
        // Unlike the other list readers here, "ul" is read without a hasKey check first.
        list.setMembers(toFriendList(getBundleArray(body, "ul")));
    }

    private static ImmutableList<ChatRecord> toFriendList(final JsonArray array)
    {
        final ImmutableList.Builder<ChatRecord> builder = ImmutableList.builder();

        for (int i = 0; i < array.size(); i++)
        {
            final JsonObject bundle = getBundleAt(array, i);
            final ChatRecord friend = toFriend(bundle);
            builder.add(friend);
        }

        return builder.build();
    }

    private static ChatRecord toFriend(final JsonObject bundle)
    {
        final long id = getLong(bundle, "id");
        final long uid = getLong(bundle, "uid");
        final String unk = getString(bundle, "unk");
        final String sig = getString(bundle, "sig");
        // The account type is read with getIntLegacy and no default value, unlike the account
        // loader's getIntOr with the general type.
        final AccountType tp = AccountType.from(getIntLegacy("tp", bundle));

        return new ChatRecord(id, uid, tp, unk, sig);
    }
}
