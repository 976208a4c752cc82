/*
 * Converts link lists (MessageList) to stored ChatInfo rows and back. convert writes each list as
 * a one-element JSON array under its local id, with its codes joined by spaces as the row's index.
 * parse reads such an array back through fromJson, one MessageList per element. The optional
 * receiver and reference are written only when present and read back as null when their keys are
 * missing. Account types travel as their numeric value.
 */
package com.lanvevo.chat.data.util.convert;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatCode;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.lanvevo.f.n.d.message.MessageList;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored form of link lists (the link tables' rows): each list becomes a ChatInfo whose id is the
 * list's local id, whose data is a JSON array holding the list, and whose index is its link codes.
 * No code shows the stored format, so the keys are the model's field names.
 */
public final class RecordConverter {

    /**
     * Static helpers only; no instances are made.
     */
    private RecordConverter() {
    }

    /**
     * Produces one row per list, in input order; an empty input list gives an empty result.
     */
    public static List<ChatInfo> convert(List<MessageList> lists) {
        List<ChatInfo> result = new ArrayList<>();
        for (MessageList list : lists) {
            List<String> codes = new ArrayList<>();
            for (ChatCode code : list.getItems()) {
                codes.add(code.getCode());
            }
            // The data is always an array holding exactly this one list, though parse accepts
            // arrays of any length.
            String data = new JsonArray().add(toJson(list)).toString();
            // For a list with local id L1 and codes a and b, the row is ChatInfo(L1, [{...}], "a
            // b"); parse reads only the data, never this index.
            result.add(new ChatInfo(list.getLocalId(), data, Joiner.on(' ').join(codes)));
        }
        return result;
    }

    /** Reads back what convert stored; a row that is no JSON array gives an empty list. */
    public static List<MessageList> parse(String data) {
        List<MessageList> result = new ArrayList<>();
        JsonArray array;
        // Only the parse itself is guarded. A row that is no JSON array yields the empty list,
        // while errors from fromJson in the loop below still propagate.
        try {
            array = JsonArray.parse(data);
        } catch (RuntimeException e) {
            return result;
        }
        for (int i = 0; i < array.size(); i++) {
            result.add(fromJson(array.getBundle(i)));
        }
        return result;
    }

    private static JsonObject toJson(MessageList list) {
        JsonArray items = new JsonArray();
        // The codes go inside the object as well, because fromJson rebuilds them from here and not
        // from the index.
        for (ChatCode code : list.getItems()) {
            items.add(code.getCode());
        }
        ModelBuilder builder = new ModelBuilder()
                .put("id", list.getId())
                .put("timestamp", list.getTimestamp())
                .put("sequence", list.getSequence())
                .put("localId", list.getLocalId())
                .put("sender", toJson(list.getSender()))
                .put("items", items)
                .put("text", list.getText());
        // Written only when present, which is why fromJson checks hasKey for receiver and
        // reference.
        if (list.getReceiver().isPresent()) {
            builder.put("receiver", toJson(list.getReceiver().get()));
        }
        if (list.getReference().isPresent()) {
            ShareCard card = list.getReference().get();
            builder.put("reference", new ModelBuilder().put("id", card.getId()).put("title", card.getTitle())
                    .put("url", card.getUrl()).put("description", card.getDescription())
                    .put("enabled", card.isEnabled()).getBundle());
        }
        return builder.getBundle();
    }

    private static JsonObject toJson(AccountRecord account) {
        // The type is stored as the number from getValue and restored by AccountType.from in
        // accountFromJson.
        return new ModelBuilder().put("id", account.getId()).put("name", account.getName())
                .put("remark", account.getRemark()).put("type", account.getType().getValue())
                .put("alias", account.getAlias()).put("blocked", account.isBlocked()).getBundle();
    }

    private static MessageList fromJson(JsonObject json) {
        JsonArray items = ModelReader.getBundleArray(json, "items");
        ImmutableList.Builder<ChatCode> codes = ImmutableList.builder();
        // Each stored code string becomes a ChatCode again, in stored order.
        for (int i = 0; i < items.size(); i++) {
            codes.add(new ChatCode(items.getString(i)));
        }
        // A missing receiver or reference is passed to the constructor as null.
        AccountRecord receiver = ModelReader.hasKey(json, "receiver")
                ? accountFromJson(ModelReader.getBundle(json, "receiver")) : null;
        ShareCard card = null;
        if (ModelReader.hasKey(json, "reference")) {
            JsonObject ref = ModelReader.getBundle(json, "reference");
            card = new ShareCard(ModelReader.getLong(ref, "id"), ModelReader.getString(ref, "title"),
                    ModelReader.getString(ref, "url"), ModelReader.getString(ref, "description"),
                    ModelReader.getBoolean(ref, "enabled"));
        }
        // Arguments follow the MessageList constructor order: id, timestamp, sequence, localId,
        // sender, receiver, card, codes, text. Sender is read without a hasKey check, unlike
        // receiver.
        return new MessageList(ModelReader.getLong(json, "id"), ModelReader.getLong(json, "timestamp"),
                ModelReader.getLong(json, "sequence"), ModelReader.getString(json, "localId"),
                accountFromJson(ModelReader.getBundle(json, "sender")), receiver, card, codes.build(),
                ModelReader.getString(json, "text"));
    }

    private static AccountRecord accountFromJson(JsonObject json) {
        // Mirrors toJson(AccountRecord) key for key: id, name, remark, type, alias, blocked.
        return new AccountRecord(ModelReader.getLong(json, "id"), ModelReader.getString(json, "name"),
                ModelReader.getString(json, "remark"), AccountProfile.AccountType.from(ModelReader.getInt(json, "type")),
                ModelReader.getString(json, "alias"), ModelReader.getBoolean(json, "blocked"));
    }
}
