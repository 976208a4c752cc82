/*
 * Template for media message parsing: parseMedia reads the shared fields through
 * BaseMessageParser, asks the subclass for the room message id through parseRoomMessageId, and
 * then builds an ImageMessage or a VideoMessage according to the MediaType read from the bundle.
 */
package com.alsara.corefeatures.remote.api.chat.parser.message.media;

import com.google.common.base.Optional;
import com.alsara.corefeatures.error.ConnectionException;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message.ImageMessage;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.model.chat.message.VideoMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.remote.api.chat.parser.message.BaseMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class MediaMessageParser extends BaseMessageParser {
    /**
     * Subclasses supply only this key lookup; parseMedia is final, so the field order stays fixed
     * for every variant.
     */
    abstract long parseRoomMessageId(JsonObject jsonObject);

    MediaMessageParser() {
    }

    public final MediaMessage parseMedia(JsonObject bundle) throws ConnectionException {
        long roomMessageId = parseRoomMessageId(bundle);
        long chatId = parseChatId(bundle);
        long senderUid = parseSenderUid(bundle);
        String uuid = parseUuid(bundle);
        AccountRecord user = parseUser(bundle);
        Optional<AccountRecord> originalUser = parseOriginalUser(bundle);
        Optional<ShareCard> businessInfo = parseBusinessInfo(bundle);
        String mimeType = getString(bundle, "url");
        String note = getString(bundle, "");
        String metadata = getStringOr(bundle, "", "");
        // Every field above is read before the type is checked, so an unsupported type still goes
        // through the full read and then throws ConnectionException.
        switch (MediaType.from(getIntLegacy("", bundle))) {
            case IMAGE:
                Optional<String> localPhotoPath = getOptionalString(bundle, "txt");
                // originalUser and businessInfo are unwrapped with orNull, so the message gets
                // null when they are absent, and an absent txt string also becomes null.
                return new ImageMessage(roomMessageId, senderUid, chatId, uuid, user, originalUser.orNull(), businessInfo.orNull(), mimeType, localPhotoPath.orNull(), metadata, note);
            case VIDEO:
                return new VideoMessage(roomMessageId, senderUid, chatId, uuid, user, originalUser.orNull(), businessInfo.orNull(), mimeType, getLong(bundle, ""), getIntLegacy("", bundle), metadata, note);
            default:
                throw new ConnectionException();
        }
    }
}
