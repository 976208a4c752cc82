/*
 * Turns chat messages and call-record details into IdContent pairs of a cursor id and plain text.
 * Text content has its "@name" mention tags stripped by resolveMentions, which removes one literal
 * match per mention through replaceFirstMatch. Image content contributes its URL, and
 * wallet-notify content contributes empty text. Group messages are keyed by server id and others
 * by local id. Call-record details are decoded with RichMessageCodec, and their mention names are
 * looked up in the ChatCache account map.
 */
package com.lanvevo.chat.message.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.cache.ChatCache;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextMessageMapper {
    /**
     * Messages are mapped in order. A single message whose content type is outside TEXT, IMAGE and
     * WALLET_NOTIFY fails the precondition and aborts the whole list with
     * IllegalArgumentException.
     */
    public static List<IdContent> toTextMessages(List<? extends ChatMessage> chatMessages) {
        List<IdContent> textMessages = new ArrayList<>();
        for (ChatMessage chatMessage : chatMessages) {
            textMessages.add(toTextMessage(chatMessage));
        }
        return textMessages;
    }

    public static IdContent toTextMessage(ChatMessage chatMessage) {
        Preconditions.checkArgument(MessageContent.ContentType.TEXT == chatMessage.getContent().getContentType() ||
                MessageContent.ContentType.IMAGE == chatMessage.getContent().getContentType() ||
                MessageContent.ContentType.WALLET_NOTIFY == chatMessage.getContent().getContentType());

        String text = "";
        switch (chatMessage.getContent().getContentType()) {
            case TEXT:
                TextContent component = (TextContent) chatMessage.getContent();
                String message = component.getTextInfo().getText();
                // Group messages are stripped twice, first of their members' tags and then of
                // their own mentions. The cast requires every group-chat message to be a
                // GroupChatSession.
                if (ChatType.GROUP_CHAT == chatMessage.getChatType()) {
                    message = resolveMentions(message, ((GroupChatSession) chatMessage).getMembers());
                }
                text = resolveMentions(message, chatMessage.getMentions());
                break;

            case IMAGE:
                ImageContent image = (ImageContent) chatMessage.getContent();
                // An image without a URL yields "".
                text = image.getUrl().or("");
                break;

            // WALLET_NOTIFY lands here and keeps the empty text.
            default:
                break;
        }

        // A group message's cursor is its server id (its local id stays -1), by which the search
        // finds it.
        return new IdContent(ChatType.GROUP_CHAT == chatMessage.getChatType() ? chatMessage.getServerId() : chatMessage.getLocalId(), text);
    }

    public static IdContent toResolvedTextMessage(CallRecordDetail detail) throws BankJsonException {
        // Only text-type details pass. Decoding the title may throw BankJsonException to the
        // caller.
        Preconditions.checkArgument(MessageContent.ContentType.TEXT.getValue() == detail.getType());

        TextContent component = RichMessageCodec.decode(detail.getTitle());
        String message;
        // With no mentioned ids, the decoded text is returned unchanged.
        if (detail.getAtUserIdList().isEmpty()) {
            message = component.getTextInfo().getText();
        } else {
            // Empty pieces are skipped, so "12,,34" gives [12, 34], while a non-numeric piece
            // throws NumberFormatException. Lists.transform returns a lazy view, so each read of
            // ids converts the strings again.
            List<Long> ids = Lists.transform(Splitter.on(",").omitEmptyStrings().splitToList(detail.getAtUserIdList()), Longs.stringConverter());
            Map<Long, AccountProfile> accountMap = ChatCache.getInstance().getAccountMap(ids);

            List<ContactEntry> mentions = new ArrayList<>();
            for (long id : ids) {
                AccountProfile account = accountMap.get(id);
                // Ids missing from the cache are skipped, so their "@name" tags stay in the text.
                if (account != null) {
                    mentions.add(new ContactEntry(id, account.getDisplayName()));
                }
            }
            message = resolveMentions(component.getTextInfo().getText(), mentions);
        }
        return new IdContent(detail.getCursor(), message);
    }

    // Removes the first "@name" occurrence of every mention from the message.
    private static String resolveMentions(String message, List<ContactEntry> mentions) {
        // Only the first occurrence per mention is removed. Mention Ann turns "@Ann hi @Ann" into
        // " hi @Ann", and listing Ann twice removes both tags.
        String resolvedMessage = message;
        for (ContactEntry mention : mentions) {
            String findWhat = "@" + mention.getName();
            resolvedMessage = TextMessageMapper.replaceFirstMatch(resolvedMessage, findWhat, "");
        }
        return resolvedMessage;
    }

    /**
     * Matcher.quoteReplacement keeps "$" and "\" in the replacement literal instead of treating
     * them as group references. A new pattern is compiled on every call.
     */
    protected static String replaceFirstMatch(String query, String findWhat, CharSequence replaceTo) {
        // Pattern.LITERAL: the searched text is not a regular expression
        Pattern pattern = Pattern.compile(findWhat, Pattern.LITERAL);
        return pattern.matcher(query).replaceFirst(Matcher.quoteReplacement(replaceTo.toString()));
    }
}
