/*
 * Merges a ChatDetail into a BotInfo under the Updater contract. Profile labels go through
 * ChatStateApplier, then each present optional (display name, tag, mute, pin, remark, avatar,
 * alias, starred, archived, hidden, extra, blocked and attachments) is copied when it differs,
 * while absent ones leave their field alone. A read-only flag that is present and false resets the
 * BotInfo; otherwise location labels set alias, nickname and description. A positive level is
 * applied last, and the method returns whether any step changed the object.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.sync.updater.Updater;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ChatInfoUpdater implements Updater<BotInfo> {

    private final ChatDetail source;

    public ChatInfoUpdater(ChatDetail source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo botInfo) {
        boolean changed = false;

        Optional<ContactLabels> contactLabelsOptional = source.getProfile();
        if (contactLabelsOptional.isPresent()) {
            // The delegate's result starts the flag; absent labels leave it false.
            changed = new ChatStateApplier(contactLabelsOptional.get()).apply(botInfo);
        }
        Optional<String> phoneOptional = source.getDisplayName();
        if (phoneOptional.isPresent()) {
            // The detail's display name is stored as the BotInfo phone.
            if (!Objects.equal(phoneOptional.get(), botInfo.getPhone())) {
                botInfo.setPhone(phoneOptional.get());
                changed = true;
            }
        }

        Optional<String> tagOptional = source.getTag();
        if (tagOptional.isPresent()) {
            if (!Objects.equal(tagOptional.get(), botInfo.getTag())) {
                botInfo.setTag(tagOptional.get());
                changed = true;
            }
        }

        // The optional Boolean is unboxed and compared by value, so an equal state skips the
        // write.
        Optional<Boolean> isMuteOptional = source.getMuted();
        if (isMuteOptional.isPresent()) {
            if (isMuteOptional.get() != botInfo.isMuted()) {
                botInfo.setMuted(isMuteOptional.get());
                changed = true;
            }
        }

        Optional<Boolean> isPinnedOptional = source.getPinned();
        if (isPinnedOptional.isPresent()) {
            if (isPinnedOptional.get() != botInfo.isPinned()) {
                botInfo.setPinned(isPinnedOptional.get());
                changed = true;
            }
        }

        Optional<String> memoOptional = source.getRemark();
        if (memoOptional.isPresent()) {
            if (!Objects.equal(memoOptional.get(), botInfo.getRemark())) {
                botInfo.setRemark(memoOptional.get());
                changed = true;
            }
        }

        if (source.getAvatarUrl().isPresent()) {
            if (!Objects.equal(source.getAvatarUrl(), botInfo.getAvatarUrl())) {
                botInfo.setAvatarUrl(source.getAvatarUrl().orNull());
                changed = true;
            }
        }

        // The detail's alias feeds the signature here, while the location labels below feed the
        // alias.
        Optional<String> bioOptional = source.getAlias();
        if (bioOptional.isPresent()) {
            if (!Objects.equal(bioOptional.get(), botInfo.getSignature())) {
                botInfo.setSignature(bioOptional.get());
                changed = true;
            }
        }

        Optional<Boolean> isStarredOptional = source.getStarred();
        if (isStarredOptional.isPresent()) {
            if (isStarredOptional.get() != botInfo.isStarred()) {
                botInfo.setStarred(isStarredOptional.get());
                changed = true;
            }
        }

        Optional<Boolean> isArchivedOptional = source.getArchived();
        if (isArchivedOptional.isPresent()) {
            if (isArchivedOptional.get() != botInfo.isArchived()) {
                botInfo.setArchived(isArchivedOptional.get());
                changed = true;
            }
        }

        Optional<Boolean> isHiddenOptional = source.getHidden();
        if (isHiddenOptional.isPresent()) {
            if (isHiddenOptional.get() != botInfo.isHidden()) {
                botInfo.setHidden(isHiddenOptional.get());
                changed = true;
            }
        }
        // The extra value is written to the mobile field.
        Optional<String> mobileOption = source.getExtra();
        if (mobileOption.isPresent()) {
            if (!Objects.equal(mobileOption.get(), botInfo.getMobile())) {
                botInfo.setMobile(mobileOption.get());
                changed = true;
            }
        }

        Optional<Boolean> isBlockedOptional = source.getBlocked();
        if (isBlockedOptional.isPresent()) {
            if (isBlockedOptional.get() != botInfo.isBlocked()) {
                botInfo.setBlocked(isBlockedOptional.get());
                changed = true;
            }
        }

        // Attachments replace the tag list as a whole whenever the two are not equal.
        Optional<ImmutableList<ScopedKey>> scopedKeysOption = source.getAttachments();
        if (scopedKeysOption.isPresent()) {
            if (!Objects.equal(scopedKeysOption.get(), botInfo.getTags())) {
                botInfo.setTags(scopedKeysOption.get());
                changed = true;
            }
        }

        // Only an explicit false resets. The reset runs after every field above, so whatever it
        // clears loses the values just copied, and it reports a change every time. True or absent
        // falls through to the location labels, and with no location, alias, nickname and
        // description stay as they are.
        if (source.getReadOnly().isPresent() && !source.getReadOnly().get()) {
            botInfo.reset();
            changed = true;
        } else if (source.getLocation().isPresent()) {
            ContactLabels  contactLabels = source.getLocation().get();
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.contactId(), botInfo.getAlias())) {
                botInfo.setAlias(contactLabels.contactId());
                changed = true;
            }
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.displayName(), botInfo.getNickname())) {
                botInfo.setNickname(contactLabels.displayName());
                changed = true;
            }
            if (!StringUtils.equalsCaseSensitiveNullSafe(contactLabels.sortKey(), botInfo.getDescription())) {
                botInfo.setDescription(contactLabels.sortKey());
                changed = true;
            }
        }

        // The or(0) guard skips an absent level and any level of 0 or below, so get() runs only
        // when a value is present. For example, a level of 3 against a stored 2 writes 3, while a
        // level of 0 never clears a stored level.
        if (source.getLevel().or(0) > 0 && source.getLevel().get() != botInfo.getLevel()) {
            botInfo.setLevel(source.getLevel().get());
            changed = true;
        }

        return changed;
    }

}
