/*
 * Maps MediaDetails into ImageMessage or VideoMessage objects and keeps only one kind per call,
 * chosen by the imageType flag. mapByType dispatches on getKind(), casting to ImageDetails or
 * VideoDetails, and yields an absent Optional for any other kind. Each message gets a sender
 * record for the details' sequence id and, when a reply-to id is present, a second record. Both
 * records are built from the GroupManager profile for the id, with the details' URL as the local
 * path.
 */
package com.lanvevo.f.b.convert.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.summary.detail.ImageDetails;
import com.alsara.corefeatures.summary.detail.MediaDetails;
import com.alsara.corefeatures.summary.detail.VideoDetails;
import com.alsara.corefeatures.model.chat.message.ImageMessage;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.model.chat.message.VideoMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MediaMessageMapper {

    /**
     * With imageType true only ImageMessage results are kept, and with false only VideoMessage
     * results; input order is preserved. For example, details of kinds IMAGE, VIDEO, IMAGE with
     * imageType true give two messages.
     */
    public static ImmutableList<MediaMessage> mapMedia(final ImmutableList<MediaDetails> detailsList, final boolean imageType) {
        final List<MediaMessage> messages = new ArrayList<>();
        for (final MediaDetails details : detailsList) {
            final Optional<? extends MediaMessage> optional = mapByType(details);
            if (optional.isPresent()) {
                // The two checks are separate ifs, but imageType lets at most one of them be true
                // for a given message.
                if (imageType && (optional.get() instanceof ImageMessage)) {
                    messages.add(optional.get());
                }
                if (!imageType && (optional.get() instanceof VideoMessage)) {
                    messages.add(optional.get());
                }
            }

        }
        return ImmutableList.copyOf(messages);
    }

    private static Optional<? extends MediaMessage> mapByType(final MediaDetails details) {
        Optional<? extends MediaMessage> option;
        switch (details.getKind()) {
            case IMAGE:
                // The cast depends on a details object of kind IMAGE being an ImageDetails;
                // otherwise it throws ClassCastException. The VIDEO branch relies on the same
                // rule.
                option = Optional.of(mapImage((ImageDetails)details));
                break;
            case VIDEO:
                option = Optional.of(mapVideo((VideoDetails)details));
                break;
            default:
                option = Optional.absent();
                break;

        }
        return option;
    }

    private static ImageMessage mapImage(final ImageDetails details) {

        final AccountRecord sender = buildSender(details.getSequence(), details);
        final Optional<AccountRecord> recordOptional = buildOptionalSender(details.getReplyTo(), details);

        // The reply record is null when no reply-to id is present, the seventh argument is always
        // null, and an absent preview URL becomes an empty string.
        final ImageMessage message = new ImageMessage(details.getMessageKey(), details.getCreatedTime(), details
                .getSenderKey(), details.getText(), sender, recordOptional.orNull(), null, details
                .getMediaUrl(), details.getPreviewUrl().or(""), details.getCoverUrl(), details.getUrl());
        return message;
    }

    private static VideoMessage mapVideo(final VideoDetails details) {

        final AccountRecord sender = buildSender(details.getSequence(), details);
        final Optional<AccountRecord> recordOptional = buildOptionalSender(details.getReplyTo(), details);

        final VideoMessage message = new VideoMessage(details.getMessageKey(), details.getCreatedTime(), details
                .getSenderKey(), details.getText(), sender, recordOptional.orNull(), null, details
                .getMediaUrl(), details.getVideoLength(), details.getWidth(), details.getCoverUrl(), details
                .getUrl());

        return message;
    }

    private static AccountRecord buildSender(final long id, final MediaDetails details) {

        final AccountProfile account = GroupManager.getInstance().getProfileInfo(id);

        // Here the local path is the details' URL rather than a local path field. Every record
        // built from the same details therefore gets the same path and hasLocalAvatar flag.
        final String localPath = details.getUrl();
        final boolean hasLocalAvatar = !StringUtils.isEmpty(localPath);

        final AccountRecord sender = new AccountRecord(id, account.getRemark(), account
                .getDisplayName(), account.getType(), localPath, hasLocalAvatar);
        return sender;
    }

    /**
     * Returns absent when receiverId is absent; otherwise wraps the record buildSender makes for
     * that id, so a present id still performs the profile lookup.
     */
    private static Optional<AccountRecord> buildOptionalSender(final Optional<Long> receiverId,
                                                                     final MediaDetails details) {
        Optional<AccountRecord> option = Optional.absent();
        if (receiverId.isPresent()) {
            final AccountRecord sender = buildSender(receiverId.get(), details);
            option = Optional.of(sender);
        }
        return option;
    }
}
