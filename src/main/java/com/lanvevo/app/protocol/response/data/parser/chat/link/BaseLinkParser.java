/*
 * Builds a MessageList from a shared-link chat message. parseLinkInfo gathers the common message
 * fields through BaseMessageParser helpers, asks the subclass for the link id through getLinkId,
 * and collects every entry of the "lnkitms" array as a ChatCode. Subclasses only decide which JSON
 * key holds the link id.
 */
package com.lanvevo.app.protocol.response.data.parser.chat.link;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.room.model.ChatCode;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.remote.api.chat.parser.message.BaseMessageParser;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

abstract class BaseLinkParser extends BaseMessageParser {
    public final MessageList parseLinkInfo(JsonObject message) {
        long linkId = getLinkId(message);
        long messageId = parseChatId(message);
        long senderUid = parseSenderUid(message);
        String traceId = parseUuid(message);
        String anotherMessageIds = getString(message, "amsnm");
        AccountRecord sender = parseUser(message);
        // orNull turns a missing original user or business info into null, so MessageList receives
        // null for those two values instead of an empty wrapper.
        AccountRecord receiver = parseOriginalUser(message).orNull();
        ShareCard boundText = parseBusinessInfo(message).orNull();
        ImmutableList<ChatCode> codeList = parseLinkItems(message);
        // The constructor order is link id, sender uid, then message id, which differs from the
        // order the locals were read in.
        return new MessageList(linkId, senderUid, messageId, traceId, sender, receiver, boundText, codeList, anotherMessageIds);
    }

    abstract long getLinkId(JsonObject message);

    private ImmutableList<ChatCode> parseLinkItems(JsonObject message) {
        JsonArray bundleArray = getBundleArray(message, "lnkitms");
        ImmutableList.Builder<ChatCode> builder = new ImmutableList.Builder<>();
        // Items keep array order; an empty array yields an empty immutable list.
        for (int i = 0; i < bundleArray.size(); i++) {
            ChatCode code = parseLink(getBundleAt(bundleArray, i));
            builder.add(code);
        }
        return builder.build();
    }

    private ChatCode parseLink(JsonObject link) {
        return new ChatCode(getString(link, "lnk"));
    }
}
