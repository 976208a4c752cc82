/*
 * Maps invite-to-group notices between a bundle and ChatOptions. decode collects ids from an
 * optional "user_list" and the group type from "rmgtp". From an optional "unregister_refer_list"
 * it collects "refern" strings, which become the tags Optional only when the list is non-empty.
 * encode always writes "user_list", "tp" and "rmgtp", and adds the refer list only for non-empty
 * tags, so absent and empty tags both decode to Optional.absent().
 */
package com.lanvevo.group.notify;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.data.chat.record.event.ChatOptions;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统提示邀请他人入群提示消息的bundle解析
 *
 */
final class InviteJoinCodec extends BundleCodec {

    public static ChatOptions decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        List<Long> userIdList = new ArrayList<>();
        // Checking has first means a bundle without "user_list" decodes to an empty id list and
        // never reaches getBundleArray.
        if (obj.has("user_list")) {
            JsonArray userIdArray = getBundleArray(obj, "user_list");
            JsonObject subObj;
            for (int i = 0; i < userIdArray.size(); i++) {
                subObj = getBundleAt(userIdArray, i);
                userIdList.add(getLong(subObj, "user_id"));
            }
        }
        GroupType group = GroupType.from(getIntOr(obj, "rmgtp", GroupType.NORMAL_GROUP.getValue()));
        Optional<List<String>> importTags = Optional.absent();
        if (obj.has("unregister_refer_list")) {
            JsonObject subObj;
            JsonArray referArray = getBundleArray(obj, "unregister_refer_list");
            List<String> referList = new ArrayList<>();
            for (int i = 0 ; i < referArray.size() ; i++) {
                subObj = getBundleAt(referArray,i);
                referList.add(getString(subObj, "refern"));
            }
            // An array that is present but empty still leaves importTags absent, so
            // "unregister_refer_list": [] decodes the same as no key at all.
            if (!referList.isEmpty()) {
                importTags = Optional.of(referList);
            }
        }
        return new ChatOptions(userIdList, importTags, group);
    }

    public static JsonObject encode(ChatOptions chatOptions) {
        JsonArray userIdArray = newArray();
        for (long userId : chatOptions.getUserIds()) {
            JsonObject subObj = newBundle();
            put(subObj, "user_id", userId);
            userIdArray.add(subObj);
        }
        JsonObject referUserObject = newBundle();

        // or() substitutes an empty immutable list when the tags Optional is absent, so the
        // emptiness check below covers both cases.
        List<String> tags = chatOptions.getTags().or(ImmutableList.of());
        if (!tags.isEmpty()) {
            JsonArray referArray = newArray();
            for (String refer : tags) {
                JsonObject subObj = newBundle();
                put(subObj, "refern", refer);
                referArray.add(subObj);
            }
            put(referUserObject, "unregister_refer_list", referArray);
        }
        put(referUserObject, "user_list", userIdArray);
        put(referUserObject, "tp", SystemMessageType.INVITE_JOIN_GROUP.getValue());
        // The group type comes from getPrivacy, and decode reads it back under the same "rmgtp"
        // key.
        put(referUserObject, "rmgtp", chatOptions.getPrivacy().getValue());

        return referUserObject;
    }
}
