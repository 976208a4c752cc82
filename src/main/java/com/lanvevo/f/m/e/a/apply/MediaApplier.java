/*
 * Applies a quote's remark name, preview text, timed count and name onto a ChatProfile's handle,
 * remark, settings and display name. Each write has a guard, so an empty preview or name, or a
 * missing quoted text or timed count, leaves that profile field alone. Returns whether any write
 * happened.
 */
package com.lanvevo.f.m.e.a.apply;

import com.google.common.base.Objects;
import com.lanvevo.chat.message.ExtendedChatMessage.QuoteInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MediaApplier implements ChangeApplier {

    private final QuoteInfo source;

    public MediaApplier(QuoteInfo source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean changed = false;
        // The handle update is gated on hasQuotedText, not on whether the remark name itself is
        // set.
        if (source.hasQuotedText()) {
            if (!Objects.equal(profile.getHandle(), source.getRemarkName())) {
                profile.setHandle(source.getRemarkName());
                changed = true;
            }
        }
        // Empty preview text never overwrites the remark.
        if (!StringUtils.isEmpty(source.getPreviewText())) {
            if (!Objects.equal(profile.getRemark(), source.getPreviewText())) {
                profile.withRemark(source.getPreviewText());
                changed = true;
            }
        }

        if (source.hasTimedCount()) {
            if (!Objects.equal(profile.getSettings(), source.getTimedCount())) {
                profile.setSettings(source.getTimedCount());
                changed = true;
            }
        }

        // An empty name leaves the display name as it is.
        if (!StringUtils.isEmpty(source.getName())) {
            if (!Objects.equal(source.getName(), profile.getDisplayName())) {
                profile.setDisplayName(source.getName());
                changed = true;
            }
        }

        return changed;
    }

}
