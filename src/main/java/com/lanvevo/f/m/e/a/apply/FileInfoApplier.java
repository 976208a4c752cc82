/*
 * Copies a chat list item's title, preview, summary and subtitle onto a ChatProfile's handle,
 * status text, nickname and display name. Only differing values are written, and the method
 * returns whether any write happened.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.alsara.lib.behind.client.util.StringUtils;

public final class FileInfoApplier implements ChangeApplier {

    private final ChatListItem source;

    public FileInfoApplier(ChatListItem source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean changed = false;
        // An absent title is stored as null, so it clears an existing handle.
        if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getHandle(), source.getTitle().orNull())) {
            profile.setHandle(source.getTitle().orNull());
            changed = true;
        }

        // A null preview leaves the status text as it is rather than clearing it.
        Optional<String> statusOptional = Optional.fromNullable(source.getPreview());
        if (statusOptional.isPresent()) {
            if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getStatusText(), statusOptional.get())) {
                profile.setStatusText(statusOptional.get());
                changed = true;
            }
        }
        if (!Objects.equal(profile.getNickname(), source.getSummary())) {
            profile.setNickname(source.getSummary().orNull());
            changed = true;
        }
        // An empty subtitle never overwrites the display name. isEmpty is called on getSubtitle,
        // so that value must be non-null.
        if (!source.getSubtitle().isEmpty()) {
            if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getDisplayName(), source.getSubtitle())) {
                profile.setDisplayName(source.getSubtitle());
                changed = true;
            }
        }

        return changed;
    }
}
