/*
 * Syncs a BotAccount from a MessageInfo. The sender is applied through ChatStateApplier, and then
 * string fields are compared case-sensitively with null safety and copied only when they differ.
 * This is the updater UpdaterFactory builds by default. Unlike the abstract generic updaters, it
 * is final and bound to BotAccount itself.
 */
package com.alsara.corefeatures.sync.updater;

import com.google.common.base.Objects;
import com.alsara.corefeatures.chat.message2.MessageInfo;
import com.alsara.corefeatures.sync.user.applier.account.ChatStateApplier;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MessageInfoUpdater implements Updater<BotAccount> {

    private final MessageInfo source;

    public MessageInfoUpdater(MessageInfo source) {
        this.source = source;
    }

    @Override
    public boolean update(BotAccount model) {
        // Starting from the applier's result means a change to the sender alone still makes update
        // return true.
        boolean updated = new ChatStateApplier(source.getSender()).apply(model);
        // The source's content, not its title, goes into the model title, and the source title
        // goes into the remark.
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getContent(), model.getTitle())) {
            model.setTitle(source.getContent());
			updated = true;
        }
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getTitle(), model.getRemark())) {
            model.setRemarkText(source.getTitle());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getSubtitle(), model.getRawPortrait())) {
            model.setPortraitText(source.getSubtitle());
            updated = true;
        }
        if (!Objects.equal(source.getRemark(), model.getAvatarUrl())) {
            model.setAvatarUrl(source.getRemark().orNull());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getSource(), model.getMenu())) {
            model.setMenu(source.getSource());
            updated = true;
        }
        // The boolean flags map across names: encrypted to starred, read to archived, deleted to
        // important and pinned to reminder, each checked by a plain inequality.
        if (source.isEncrypted() != model.isStarred()) {
            model.setStarred(source.isEncrypted());
            updated = true;
        }
        if (source.isRead() != model.isArchived()) {
            model.setArchived(source.isRead());
            updated = true;
        }
        if (source.isDeleted() != model.isImportant()) {
            model.setImportant(source.isDeleted());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitiveNullSafe(source.getLabel(), model.getMenuKey())) {
            model.setMenuKey(source.getLabel());
            updated = true;
        }
        if (source.isPinned() != model.isReminder()) {
            model.setReminder(source.isPinned());
            updated = true;
        }
        // getAttachments must be non-null, because equals is called on it; a null cover is treated
        // as a difference and overwritten.
        if (!source.getAttachments().equals(model.getCover())) {
            model.setTags(source.getAttachments());
            updated = true;
        }
        return updated;
    }
}
