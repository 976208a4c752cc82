/*
 * Reads the "l" array from a response's data, turns each element into a ProfileItem holding an id,
 * nickname, introduction and avatar URL, and replaces the ProfileList's items with the immutable
 * result. Elements are fetched with ModelReader.getBundleAt and kept in array order.
 */
package com.lanvevo.f.o.a.b.d.misc;

import com.google.common.collect.ImmutableList;
import com.lanvevo.model.profile.ProfileList;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ClientListParser extends BaseMessage {

    /**
     * An empty "l" array installs an empty item list; the list is set only after every element has
     * parsed.
     */
    public static void parseClientList(String json, ProfileList infoList) throws BankJsonException {
        JsonArray clienArray = ModelReader.getBundleArray(JsonHelper.parseData(json), "l");
        ImmutableList.Builder<ProfileList.ProfileItem> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < clienArray.size(); i++) {
            builder.add(parseClient(ModelReader.getBundleAt(clienArray, i)));
        }

        infoList.setItems(builder.build());
    }

    /**
     * The ProfileItem constructor takes introduction before avatarUrl, the reverse of the order
     * they are read in here.
     */
    private static ProfileList.ProfileItem parseClient(JsonObject obj) {
        String id = ModelReader.getString(obj, "clntid");
        String nickname = ModelReader.getString(obj, "appnm");
        String avatarUrl = ModelReader.getString(obj, "icn");
        String introduction = ModelReader.getString(obj, "intrdctn");
        return new ProfileList.ProfileItem(id, nickname, introduction, avatarUrl);
    }
}
