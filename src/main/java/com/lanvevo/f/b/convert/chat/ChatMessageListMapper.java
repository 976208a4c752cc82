/*
 * Converts a list of FileDetails into TextMessage objects, one per input in the same order, and
 * returns them as an immutable list. Each message carries a sender AccountRecord for the details'
 * sequence value and, when a reply-to id is present, a second record for that id. Both records
 * take remark, display name and type from the profile GroupManager returns for the id.
 */
package com.lanvevo.f.b.convert.chat;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.summary.detail.FileDetails;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageListMapper {

    public static ImmutableList<TextMessage> mapAll(final ImmutableList<FileDetails> records) {
        final List<TextMessage> messages = new ArrayList<>();
        for (final FileDetails details : records) {
            messages.add(mapMessage(details));
        }
        return ImmutableList.copyOf(messages);
    }

    private static TextMessage mapMessage(final FileDetails details) {
        // The sender record is looked up by getSequence(), not by getSenderKey(). The same details
        // supply the local path for both records, so the sender and reply records share one avatar
        // path.
        final AccountRecord sender = buildSender(details.getSequence(), details);
        AccountRecord accountRecord = null;
        if (details.getReplyTo().isPresent()) {
            accountRecord = buildSender(details.getReplyTo().get(), details);
        }

        // Absent optionals become sentinels: size -1, duration -1, MIME type and local path an
        // empty string. The argument after the duration is always null.
        final TextMessage message = new TextMessage(details.getMessageKey(), details.getCreatedTime(), details.getSenderKey(), details.getText(), details
                .getFileUrl(), details.getFileSize().or(-1L), details.getFileName(), sender, accountRecord, details.getMimeType().or(""), details.getLocalPath(). or(""), details.getDurationSeconds().or(-1), null, details.getChecksum(), details.getUrl());

        return message;
    }

    private static AccountRecord buildSender(final long id, final FileDetails details) {

        final AccountProfile account = GroupManager.getInstance().getProfileInfo(id);
        final String localPath = details.getLocalPath().or("");
        // An absent local path arrives here as "", so hasLocalAvatar is false for it.
        final boolean hasLocalAvatar = !StringUtils.isEmpty(localPath);

        return new AccountRecord(id, account.getRemark(), account.getDisplayName(), account.getType(),
                localPath, hasLocalAvatar);
    }
}
