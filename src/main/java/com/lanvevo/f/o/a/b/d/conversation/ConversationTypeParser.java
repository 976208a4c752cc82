/*
 * Reads the conversation kind from the "tp" code in a response's data object and writes it onto
 * the ChatStatusModel the caller passed in, then returns that same instance.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.b.d.parsers.UserInfoParser;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatStatusModel;
import com.alsara.corefeatures.model.message.ChatGroupType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class ConversationTypeParser extends JsonHelper {

    public static ChatStatusModel applyConversationType(final String json, final ChatStatusModel chatStatusModel) throws BankJsonException {
        final JsonObject dataObject = getDataObject(parse(json));
        final ChatGroupType from = ChatGroupType.from(getIntLegacy("tp", dataObject));
        chatStatusModel.setKind(from);
        // The peer is filled only for GROUP. For any other kind, the model's existing peer value
        // is neither set nor cleared. In the GROUP case, the user fields come from the same data
        // object as "tp".
        if (from == ChatGroupType.GROUP) {
            chatStatusModel.setPeer(Optional.of(UserInfoParser.parse(dataObject)));
        }
        return chatStatusModel;
    }
}
