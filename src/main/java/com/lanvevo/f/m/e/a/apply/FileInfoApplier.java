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
        if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getHandle(), source.getHandle())) {
            profile.setHandle(source.getHandle());
            changed = true;
        }

        Optional<String> statusOptional = source.getStatusText();
        if (statusOptional.isPresent()) {
            if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getStatusText(), statusOptional.get())) {
                profile.setStatusText(statusOptional.get());
                changed = true;
            }
        }
        if (!Objects.equal(profile.getNickname(), source.getNickname())) {
            profile.setNickname(source.getNickname().orNull());
            changed = true;
        }
        // An empty display name is taken to mean none is supplied and never overwrites the profile
        // value.
        if (!source.getDisplayName().isEmpty()) {
            if (!StringUtils.equalsCaseSensitiveNullSafe(profile.getDisplayName(), source.getDisplayName())) {
                profile.setDisplayName(source.getDisplayName());
                changed = true;
            }
        }

        return changed;
    }
}
