/*
 * Extracts media attachments (images, videos and GIFs) from stored records as ContentEntry items.
 * Other content types are skipped, and so are records whose content fails to decode. The result is
 * an immutable list that keeps input order.
 */
package com.lanvevo.message.convert;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.message.codec.ChatContentCodec;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.call.history.CallRecord;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MediaAttachmentMapper {

    /**
     * Only present items are collected, so the result can be shorter than the input. Empty input
     * gives an empty immutable list.
     */
    public static ImmutableList<ContentEntry> toMediaItems(ImmutableList<? extends CallRecord> recordList) {
        List<ContentEntry> items = new ArrayList<ContentEntry>();

        for (CallRecord record : recordList) {
            Optional<ContentEntry> mediaItem = toMediaItem(record);
            if (mediaItem.isPresent()) {
                items.add(mediaItem.get());
            }
        }

        return ImmutableList.copyOf(items);
    }

    /**
     * Returns absent for non-media types or when decoding fails. Decoding passes ChatType.UNKNOWN
     * and chat id -1 instead of a real conversation.
     */
    private static Optional<ContentEntry> toMediaItem(CallRecord record) {
        Optional<ContentEntry> item = Optional.absent();
        ContentType contentType = ContentType.from(record.getType());

        switch (contentType) {
            case IMAGE:
            case VIDEO:
            case GIF:
                try {
                    MessageContent content = ChatContentCodec.decodeContent(contentType, record.getTitle(), ChatType
                            .UNKNOWN,
                            -1L);
                    ContentEntry entry = new ContentEntry(record.getUuid(), content, record.isDoNotCount());
                    item = Optional.of(entry);
                } catch (BankJsonException exception) {
                    Logger.logError(exception);
                }
            // The media cases have no break of their own. They fall through to this one after the
            // try block.
            default:
                break;
        }
        return item;
    }
}
