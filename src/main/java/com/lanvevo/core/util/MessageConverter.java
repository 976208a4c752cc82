/*
 * Turns secret chat sessions holding text into MessageList records. extractTextMessage reads the
 * text, asks the ListProvider from ServiceLocator for the names found in it, and when there is at
 * least one builds a MessageList from the session's ids, sender details, quote, extra card and the
 * names wrapped as ChatCode values. extractTextMessages applies this to a list and keeps only the
 * present results, in input order.
 */
package com.lanvevo.core.util;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.room.model.ChatCode;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.codec.ListProvider;

import java.util.ArrayList;
import java.util.List;

public final class MessageConverter {

    public static Optional<MessageList> extractTextMessage(final SecretChatSession message) {
        Optional<MessageList> result = Optional.absent();
        final MessageContent.ContentType contentType = message.getContent().getContentType();
        // Non-text content yields absent; the cast to TextContent below depends on this type
        // check.
        if (MessageContent.ContentType.TEXT == contentType) {
            final String text = ((TextContent) message.getContent()).getTextInfo().getText();
            final List<String> names = getChatService().listNames(text);
            // A text in which the provider lists no names also yields absent, so such sessions are
            // dropped.
            if (!names.isEmpty()) {
                // Lists.transform gives a lazy view that calls the function on each read;
                // ImmutableList.copyOf below reads it once and fixes the ChatCode values.
                final List<ChatCode> chatCodes = Lists.transform(names, new Function<String, ChatCode>() {
                    @Override
                    public ChatCode apply(String name) {
                        return toChatCode(name);
                    }

                    public ChatCode toChatCode(String name) {
                        return new ChatCode(name);
                    }
                });
                final long localId = message.getLocalId();
                final long serverId = message.getServerId();
                final String uniqueId = message.getUniqueId();
                final long timestamp = message.getTimestamp();
                final String preview = message.getPreview();
                final String subject = message.getSubject();
                final AccountProfile.AccountType sender = message.getSender();
                // AccountRecord is built from the session's timestamp, preview, subject and sender
                // type, in that argument order.
                final AccountRecord sentList = new AccountRecord(timestamp, preview, subject, sender);
                final Optional<ChatMessage.ReferenceMessage> quote = message.getQuote();
                final Optional<ShareCard> card = message.getConversationExtra();
                // localId fills both of the first two arguments, and an absent quote or card is
                // passed as null through orNull.
                final MessageList list = new MessageList(localId, localId, serverId, uniqueId,
                        sentList, quote.orNull(), card.orNull(),
                        ImmutableList.copyOf(chatCodes), "");
                result = Optional.of(list);
            }
        }
        return result;
    }

    public static List<MessageList> extractTextMessages(List<SecretChatSession> messages) {
        final List<MessageList> results = new ArrayList<>();
        for (SecretChatSession message : messages) {
            final Optional<MessageList> list = extractTextMessage(message);
            // asSet holds zero or one element, so this loop adds the result only when it is
            // present.
            for (MessageList item : list.asSet()) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Looks the provider up from the ServiceLocator singleton on every call instead of caching it.
     */
    private static ListProvider getChatService() {
        return ServiceLocator.getInstance().getListProvider();
    }
}
