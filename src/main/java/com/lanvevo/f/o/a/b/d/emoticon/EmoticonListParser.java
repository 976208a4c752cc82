/*
 * Parses a response's data object into a room's owner and emoticon list and sets both on the
 * RoomDetailModel. The owner is decoded from the top-level fields by ChannelInfoCodec. Each
 * element of the "emts" array is decoded by ReplyStatusCodec into a ReplyStatus, in array order.
 */
package com.lanvevo.f.o.a.b.d.emoticon;

import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.d.g.c.message.ChannelInfoCodec;
import com.lanvevo.f.d.g.c.message.ReplyStatusCodec;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.alsara.corefeatures.model.media.ReplyStatus;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonListParser extends JsonHelper {

    public static void applyEmoticons(final String json, final RoomDetailModel channelInfo) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final UserProfile deviceInfo = ChannelInfoCodec.fromFields(jsonObject);
        // The owner is decoded before this check, but it is stored only when "emts" exists.
        // Without "emts", the model's owner and members are both left as they were. When "emts" is
        // present, the owner is set before the members.
        if (jsonObject.has("emts")) {
            final JsonArray bundleArray = getBundleArray(jsonObject, "emts");
            final List<ReplyStatus> emoticons = toEmoticonList(bundleArray);
            channelInfo.setOwner(deviceInfo);
            channelInfo.setMembers(emoticons);
        }
    }

    private static List<ReplyStatus> toEmoticonList(final JsonArray jsonArray) {
        final List<ReplyStatus> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            final ReplyStatus fromFields = ReplyStatusCodec.fromFields(getBundleAt(jsonArray, i));
            list.add(fromFields);
        }
        return list;
    }
}
