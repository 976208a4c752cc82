/*
 * Builds the base bundle for outgoing chat messages, which MentionRequest, ScreenshotNoticeRequest
 * and EncryptedMessageRequest take as their starting point. toRequest writes the fixed message
 * keys. Four helpers then each add an optional group of keys only when the event carries that
 * data: recipients, the bot binding, the original sender and the shared app. The message body is
 * not part of this base. Callers add it with addMessageBody after their own keys, except
 * EncryptedMessageRequest, which writes an encrypted body instead.
 */
package com.lanvevo.core.network.protocol.message.serializer.request.send;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.ConversationBase;
import com.lanvevo.f.o.a.c.g.a.d.payload.ContentPayloadMapper;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.mapper.chat.BindingMapper;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.List;

class ChatMessageRequest {

    static JsonObject toRequest(ConversationBase event) {
        ModelBuilder builder = new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", event.getType().getValue()).
                put("msgtp", event.getSelf().getContentType().getValue()).
                put("uuid", event.getUniqueId()).
                putIfTrue("dntcnt", event.isConversationMuted()).
                putStringIfPresent("referuuid", event.getDescription()).
                putStringIfPresent("alt", event.getAlternativeText());
        // Each helper only adds keys to the same builder and none reads what another wrote, so
        // their order affects only the order in which keys are inserted.
        addRecipientKeys(builder, event);
        addViaBot(builder, event);
        addSenderInfo(builder, event);
        addShareInfo(builder, event);
        return builder.getBundle();
    }

    /**
     * toRequest never writes "msg", so every caller that wants a plain body must call this once
     * after building its own keys, or the bundle goes out without content.
     */
    static void addMessageBody(ModelBuilder builder, ConversationBase event) {
        builder.put("msg", ContentPayloadMapper.toPayload(event.getType(), event.getSelf()));
    }

    /**
     * "viabot" is written only when the event has a share card, as a map produced by
     * BindingMapper.
     */
    private static void addViaBot(ModelBuilder builder, ConversationBase event) {
        Optional<ShareCard> viaBot = event.getShareCard();
        if (viaBot.isPresent()) {
            builder.put("viabot", BindingMapper.toBindingMap(viaBot.get()));
        }
    }

    /**
     * With no account on the event, none of the six original-sender keys is written.
     */
    private static void addSenderInfo(ModelBuilder builder, ConversationBase event) {
        Optional<AccountRecord> origin = event.getAccount();
        if (origin.isPresent()) {
            addOriginInfo(builder, origin.get());
        }
    }

    /**
     * The blocked flag is sent as an int instead of a boolean, so a blocked account gives
     * "ouisanms": 1 and any other account gives 0.
     */
    private static void addOriginInfo(ModelBuilder builder, AccountRecord origin) {
        builder.put("omsuid", origin.getId()).
                put("ounk", origin.getRemark()).
                put("omsusig", origin.getName()).
                put("ouisanms", origin.isBlocked() ? 1 : 0).
                put("ouanms", origin.getAlias()).
                put("outp", origin.getType().getValue());
    }


    private static void addRecipientKeys(ModelBuilder builder, ConversationBase event) {
        // When hasAnyMembers is false, both "ruid" and "runks" are skipped.
        if (event.hasAnyMembers()) {
            List<Long> ids = OptionalIdUtil.toIdList(event.getMemberList());
            // The ids are joined into one comma-separated string, so members with ids 12, 34 and
            // 56 give "ruid": "12,34,56".
            String key = Joiner.on(",").join(ids);
            builder.put("ruid", key);

            // Names go into a JSON array in the order of the member list, read again from
            // getMemberList.
            JsonArray names = ModelFactory.newArray();
            for (ContactEntry entry : event.getMemberList()) {
                names.add(entry.getName());
            }
            builder.put("runks", names);
        }
    }

    private static void addShareInfo(ModelBuilder builder, ConversationBase event) {
        Optional<AppInfo> info = event.getAppInfo();
        if (info.isPresent()) {
            builder.put("viashare", AppMapper.toAppMap(info.get()));
        }
    }
}
