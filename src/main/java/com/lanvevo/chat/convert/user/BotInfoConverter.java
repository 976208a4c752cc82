/*
 * Builds BotInfo objects from two source models, a message list item and a group member. Each
 * method makes a plain BotInfo when the source's bot type is NORMAL_BOT and an AppBotInfo
 * otherwise, passing identical arguments to either constructor. Both fix the fourth argument to
 * true and the ninth and tenth to false. Both also take a contact id, display name and sort key
 * from the source's sender or owner.
 */
package com.lanvevo.chat.convert.user;

import com.lanvevo.chat.notify.bot.AppBotInfo;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.PluginContentPresenter;
import com.alsara.corefeatures.chat.message2.ListResult.ListItem;

public final class BotInfoConverter {

    /**
     * The choice rests on getSession() compared with NORMAL_BOT, so any other value goes to
     * AppBotInfo. An absent remark becomes null, and the eighth argument is always null here,
     * whereas fromBotModel passes the inviter in that position.
     */
    public static BotInfo fromGroupModel(ListItem listItem) {
        if (listItem.getSession() == BotType.NORMAL_BOT) {
            return new BotInfo(listItem.getId(), listItem.getRemark().orNull(), listItem.getUrl(), true,
                    listItem.getSender().contactId(), listItem.getSender().displayName(), listItem.getSender().sortKey(), null, false, false,
                    listItem.getTitle(), listItem.getContent(), listItem.getBadge(), listItem.isEncrypted(),
                    listItem.isRead(), listItem.isPinned(), listItem.getLabel(), listItem.isDeleted(), listItem.getAttachments(), listItem.isStarred(),
                    listItem.getSequence());
        }

        return new AppBotInfo(listItem.getId(), listItem.getRemark().orNull(), listItem.getUrl(), true,
                listItem.getSender().contactId(), listItem.getSender().displayName(), listItem.getSender().sortKey(), null, false, false,
                listItem.getTitle(), listItem.getContent(), listItem.getBadge(), listItem.isEncrypted(),
                listItem.isRead(), listItem.isPinned(), listItem.getLabel(), listItem.isDeleted(), listItem.getAttachments(), listItem.isStarred(),
                listItem.getSequence());
    }

    public static BotInfo fromBotModel(GroupMember m) {
        // An absent owner falls back to PluginContentPresenter.defaultLabels(). The optional is
        // resolved three times, once for each of these fields.
        String contactId = m.getOwner().or(PluginContentPresenter.defaultLabels()).contactId();
        String displayName = m.getOwner().or(PluginContentPresenter.defaultLabels()).displayName();
        String sortKey = m.getOwner().or(PluginContentPresenter.defaultLabels()).sortKey();
        // Same rule as fromGroupModel: only NORMAL_BOT gives a plain BotInfo. An absent inviter is
        // passed as null.
        if (m.getDetail() == BotType.NORMAL_BOT) {
            return new BotInfo(m.getId(), m.getAvatar(), m.getNickname(), true, contactId,
                    displayName, sortKey, m.getInviter().orNull(),
                    false, false, m.getName(), m.getRemark(), m.getTitle(), m.isMuted(), m.isAdmin(), m.isVisible(),
                    m.getIntroduction(), m.isEnabled(), m.getTags(), m.isVerified(), m.getCreateTime());
        } else {
            return new AppBotInfo(m.getId(), m.getAvatar(), m.getNickname(), true, contactId,
                    displayName, sortKey, m.getInviter().orNull(),
                    false, false, m.getName(), m.getRemark(), m.getTitle(), m.isMuted(), m.isAdmin(), m.isVisible(),
                    m.getIntroduction(), m.isEnabled(), m.getTags(), m.isVerified(), m.getCreateTime());
        }
    }

}
