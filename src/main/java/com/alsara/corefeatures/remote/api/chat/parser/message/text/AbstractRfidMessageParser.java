/*
 * Template for text message parsing: parseMessage gathers the shared sender, chat and business
 * fields from BaseMessageParser, takes the rfid from the subclass through parseRfid, adds the
 * thread, text, image, metadata and preview fields, and returns one TextMessage.
 */
package com.alsara.corefeatures.remote.api.chat.parser.message.text;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.remote.api.chat.parser.message.BaseMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class AbstractRfidMessageParser extends BaseMessageParser {
    /**
     * Only this lookup differs between subclasses; parseMessage is final and, unlike parseMedia,
     * declares no checked exception.
     */
    abstract long parseRfid(JsonObject jsonObject);

    AbstractRfidMessageParser() {
    }

    public final TextMessage parseMessage(JsonObject bundle) {
        long rfid = parseRfid(bundle);
        long senderUid = parseSenderUid(bundle);
        long chatId = parseChatId(bundle);
        String uuid = parseUuid(bundle);
        AccountRecord sender = parseUser(bundle);
        Optional<AccountRecord> originalSender = parseOriginalUser(bundle);
        Optional<ShareCard> businessInfo = parseBusinessInfo(bundle);
        String threadUrl = getString(bundle, "url");
        long threadId = getLong(bundle, "");
        String text = getString(bundle, "");
        String images = getString(bundle, "");
        String metadata = getString(bundle, "atst");
        String note = getString(bundle, "");
        int subtype = getIntLegacy("", bundle);
        String textPreview = getStringOr(bundle, "", "");
        // The optional original sender and business card become null when absent, and the
        // arguments follow a different order from the reads, so check the TextMessage constructor
        // when adding a field.
        return new TextMessage(rfid, senderUid, chatId, uuid, threadUrl, threadId, text, sender, originalSender.orNull(), images, metadata, subtype, businessInfo.orNull(), textPreview, note);
    }
}
