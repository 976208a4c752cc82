/*
 * Converts revoke notices between JSON and RevokeMessageEvent. decode parses a string and reads a
 * long id, a text and a visibility flag. Both encode overloads write those three keys plus the
 * REVOKE_MESSAGE system message type, so output from either an event or a RevokeMessage can be
 * decoded into an event. decode does not read the type value back.
 */
package com.alsara.corefeatures.chat.codec.revoke;

import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RevokeMessageCodec {

    public static RevokeMessageEvent decode(String json) throws BankJsonException {
        JsonObject node = ModelFactory.parseBundle(json);
        long serverSequence = ModelReader.getLong(node, "user_id");
        String userNickname = ModelReader.getStringOrNull(node, "message_content");
        boolean isVisibleTip = ModelReader.getBooleanDefaultTrue(node, "is_editable");
        RevokeMessageEvent revoke = new RevokeMessageEvent(serverSequence, userNickname);
        // Visibility is not a constructor argument, so it is applied after construction; without
        // this call the event keeps its own default.
        revoke.setVisible(isVisibleTip);
        return revoke;
    }

    /**
     * The message id, content and visibility go under the same keys that decode reads.
     */
    public static JsonObject encode(RevokeMessageEvent revoke) {
        return new ModelBuilder()
                .put("user_id", revoke.getMessageId())
                .put( "message_content", revoke.getContent())
                .put("", SystemMessageType.REVOKE_MESSAGE.getValue())
                .put("is_editable", revoke.isVisible()).getBundle();
    }

    /**
     * Maps a RevokeMessage's revoker id, tip and active flag onto the keys the event overload uses
     * for message id, content and visibility.
     */
    public static JsonObject encode(RevokeMessage message) {
        return new ModelBuilder()
                .put("user_id", message.getRevokerId())
                .put("message_content", message.getRevokeTip())
                .put("", SystemMessageType.REVOKE_MESSAGE.getValue())
                .put( "is_editable", message.isActive()).getBundle();
    }
}
