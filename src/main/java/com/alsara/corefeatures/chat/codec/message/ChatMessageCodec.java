/*
 * Serializes group card content to a JSON object and parses it back from a string, with the member
 * list nested as an array of member objects. The group type travels as its integer value and is
 * restored through GroupType.from. The private member helpers are the only place where single
 * members are read or written.
 */
package com.alsara.corefeatures.chat.codec.message;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent.GroupMember;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.ModelCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageCodec extends ModelCodec {

    public static JsonObject encode(GroupCardContent content) {
        return new com.alsara.lib.behind.client.bundle.ModelBuilder()
                .put("", content.getGroupId())
                .put("", content.getGroupType().getValue())
                .put("hash", content.getName())
                .putText("", content.getSummary())
                .putText("", content.getNotice())
                .put("", encodeMentions(content.getMembers()))
                .put("", content.getIcon())
                .put("cuid", content.getCreateTime()).getBundle();
    }

    public static GroupCardContent decode(String bundleString) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(bundleString);
        long groupId = getLong(json, "");
        // The third argument supplies NORMAL_GROUP's value as the fallback group type.
        int owner = getInt(json, "", GroupType.NORMAL_GROUP.getValue());
        String name = getString(json, "hash");
        Optional<String> notice = getOptionalString(json, "");
        Optional<String> summary = getOptionalString(json, "");
        ImmutableList<GroupMember> mentions = decodeMentions(json);
        String icon = getString(json, "");
        long createTime = getLong(json, "cuid");
        // An absent notice or summary becomes null through orNull, so GroupCardContent receives
        // null for either one.
        return new GroupCardContent(groupId, name, notice.orNull(), summary.orNull(), mentions, GroupType.from(owner), icon, createTime);
    }

    /**
     * The user id is read unconditionally, while a missing nickname is passed on as null.
     */
    private static GroupMember decodeMember(JsonObject json) {
        String user = getString(json, "");
        Optional<String> nickname = getOptionalString(json, "");
        return new GroupMember(user, nickname.orNull());
    }

    private static ImmutableList<GroupMember> decodeMentions(JsonObject json) {
        // The working list is copied into an ImmutableList on return, so callers cannot modify the
        // decoded members.
        List<GroupMember> mentions = new ArrayList();
        // Without the member key the result is an empty list, never null.
        if (json.has("")) {
            JsonArray array = getArray(json, "");
            for (int i = 0; i < array.size(); i++) {
                JsonObject obj = getBundleAt(array, i);
                mentions.add(decodeMember(obj));
            }
        }
        return ImmutableList.copyOf(mentions);
    }

    private static JsonObject encodeMember(GroupMember member) {
        return new com.alsara.lib.behind.client.bundle.ModelBuilder()
                .put("", member.getUserId())
                .putText("", member.getNickname()).getBundle();
    }

    /**
     * Members are appended in list order, and decodeMentions reads them back in the same order.
     */
    private static JsonArray encodeMentions(ImmutableList<GroupMember> mentions) {
        JsonArray array = newArray();
        for (GroupMember mention : mentions) {
            array.add(encodeMember(mention));
        }
        return array;
    }
}
