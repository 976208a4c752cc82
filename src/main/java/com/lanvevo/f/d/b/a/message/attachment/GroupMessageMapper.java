/*
 * Builds an immutable list of FileDetails from text messages, one entry per message in iteration
 * order. Each entry is filled by position from the message's getters, with fallbacks for absent
 * optionals: -1 for receiver id, media name and type, and "" for path and caption. The content
 * column is the share-card encoding from the base class.
 */
package com.lanvevo.f.d.b.a.message.attachment;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.summary.detail.FileDetails;

public final class GroupMessageMapper extends AttachmentMapperBase {
    public static ImmutableList<FileDetails> toEntities(Iterable<TextMessage> attachmentList) {
        ImmutableList.Builder<FileDetails> attachments = new ImmutableList.Builder<>();
        for (TextMessage attachment : attachmentList) {
            attachments.add(GroupMessageMapper.toEntity(attachment));
        }
        return attachments.build();
    }

    private static FileDetails toEntity(TextMessage attachment) {
        Optional<AccountRecord> receiver = attachment.getReceiver();
        // -1L marks a message with no receiver.
        long receiverId = receiver.isPresent() ? receiver.get().getId() : -1L;
        String content = toMediaInfo(attachment);
        // The arguments are positional, and getSender() is dereferenced without a check, so every
        // message needs a sender.
        return new FileDetails(attachment.getId(), attachment.getTimestamp(), attachment.getSequence(),
                attachment.getLocalId(), attachment.getSender().getId(), receiverId, content,
                attachment.getTitle(), attachment.getMediaName().or(-1L), attachment.getMediaKey(),
                attachment.getMediaPath().or(""), attachment.getCaption().or(""), attachment.getType().or(-1),
                attachment.getSuffix(), attachment.getText());
    }
}
