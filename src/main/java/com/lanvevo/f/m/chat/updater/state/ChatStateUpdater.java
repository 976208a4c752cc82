/*
 * Merges a fetched chat room detail into a stored group record and reports whether the record
 * changed. A dismissed room takes a separate branch: the group is marked dismissed and no other
 * field is looked at. Otherwise each room field is compared with the group's copy and written only
 * when it differs. Most optional fields are skipped when absent, while the plain fields, and the
 * optional ones compared through optionalEquals, are written even when the room leaves them empty.
 */
package com.lanvevo.f.m.chat.updater.state;

import com.google.common.base.Optional;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.util.CipherHelper;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ChatStateUpdater {
    private final ChatRoomDetail source;

    public ChatStateUpdater(ChatRoomDetail source) {
        this.source = source;
    }


    public boolean apply(GroupInfo target) {
        boolean hasFlagToSet = false;
        // An absent dismissed flag counts as not dismissed.
        boolean isDismiss = source.getRoom().getDismissed().or(false);
        // This branch reports a change even if the group was already dismissed, and every other
        // field is left as it was.
        if (isDismiss) {
            target.markDismissed();
            hasFlagToSet = true;
        } else {
            ChatRoomOptions newStatus = source.getRoom();
            if (source.getOptionalId().isPresent()) {
                // Update time only moves forward, and a missing stored time reads as 0. A stored
                // time of 100 with an incoming 150 writes 150, while an incoming 90 keeps 100.
                if (target.getUpdateTime().or(0L) < source.getOptionalId().or(0L)) {
                    target.setUpdateTime(source.getOptionalId().get());
                    hasFlagToSet = true;
                }
            }
            if (target.getLastMessageId().isPresent()) {
                // The last message id only moves forward. A room without one reads as -1, which
                // never passes a stored id of 0 or more. When the id does move, the read marker is
                // reset to 0 before the new id is stored.
                if (source.getRoom().getLastMessageId().or(-1L) > target.getLastMessageId().get()) {
                    target.setReadMessageId(0L);
                    target.setLastMessageId(source.getRoom().getLastMessageId().get());
                    hasFlagToSet = true;
                }
            } else if (source.getRoom().getLastMessageId().isPresent()) {
                target.setLastMessageId(source.getRoom().getLastMessageId().get());
                hasFlagToSet = true;
            }
            if(source.getRoom().getRemark().isPresent()){
                if(!target.getRemark().equals(source.getRoom().getRemark())) {
                    target.setRemark(source.getRoom().getRemark().get());
                    // The plain remark and its CipherHelper-encrypted copy are written together,
                    // so the two stay in step.
                    target.setEncryptedRemark(CipherHelper.encrypt(source.getRoom().getRemark().get()));
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getName().isPresent()) {
                if(!target.getTitle().equals(source.getRoom().getName())) {
                    target.setTitle(source.getRoom().getName().get());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getMemberCount().isPresent()) {
                if(target.getMemberCount() != source.getRoom().getMemberCount().get()) {
                	target.setMemberCount(source.getRoom().getMemberCount().get());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getOwnerId().isPresent()) {
                if(!target.getOwnerId().equals(source.getRoom().getOwnerId())) {
                	target.setOwnerId(source.getRoom().getOwnerId().get());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getLatestMessageSeq().isPresent()) {
                if(!target.getLastMessageId().equals(source.getRoom().getLastMessageId())) {
                    target.setLastMessageId(source.getRoom().getLastMessageId().get());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getAvatar().isPresent()) {
                if(!target.getAvatar().equals(source.getRoom().getAvatar())) {
                    // The avatar optional itself is passed on, not its value.
                    target.setAvatar(source.getRoom().getAvatar());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getRegLimitBegin().isPresent()) {
                if (!target.getRegLimitBegin().equals(source.getRoom().getRegLimitBegin())) {
                    target.setRegLimitBegin(source.getRoom().getRegLimitBegin().get());
                    hasFlagToSet = true;
                }
            }
            if (source.getRoom().getDisplayOrder().isPresent()) {
                if (target.getDisplayOrder() != source.getRoom().getDisplayOrder().get()) {
                    target.setDisplayOrder(source.getRoom().getDisplayOrder().get());
                    hasFlagToSet = true;
                }
            }
            if (newStatus.getMemberInviteAllowed().isPresent()) {
                if (target.isMemberInviteAllowed() != newStatus.getMemberInviteAllowed().get()) {
                    target.setMemberInviteAllowed(newStatus.getMemberInviteAllowed().get());
                    hasFlagToSet = true;
                }
            }
            if (newStatus.getMemberListVisible().isPresent()) {
                if (target.isMemberListVisible() != newStatus.getMemberListVisible().get()) {
                    target.setMemberListVisible(newStatus.getMemberListVisible().get());
                    hasFlagToSet = true;
                }
            }
            if (newStatus.getOnlyAdminCanSend().isPresent()) {
                if (target.isOnlyAdminCanSend() != newStatus.getOnlyAdminCanSend().get()) {
                    target.setOnlyAdminCanSend(newStatus.getOnlyAdminCanSend().get());
                    hasFlagToSet = true;
                }
            }
            if (newStatus.getLinkSharingAllowed().isPresent()) {
                if (target.isLinkSharingAllowed() != newStatus.getLinkSharingAllowed().get()) {
                    target.setLinkSharingAllowed(newStatus.getLinkSharingAllowed().get());
                    hasFlagToSet = true;
                }
            }
            // Member limit, speak mode, invite mode, create time, level, slow mode and verify mode
            // below are read with no presence check and are written whenever they differ.
            if(source.getRoom().getMemberLimit() != target.getMemberLimit()){
                target.setMemberLimit(source.getRoom().getMemberLimit());
                hasFlagToSet = true;
            }
            if (!optionalEquals(newStatus.getDescription(), target.getDescription())) {
                // optionalEquals treats two absent values as equal. When they differ, an absent
                // room description is stored as the empty string rather than left absent.
                target.setDescription(source.getRoom().getDescription().or(""));
                hasFlagToSet = true;
            }
            if (!optionalEquals(newStatus.getAnnouncement(), target.getAnnouncement())) {
                target.setAnnouncement(source.getRoom().getAnnouncement().or(""));
                hasFlagToSet = true;
            }
            if(newStatus.getSpeakMode() != target.getSpeakMode()){
                target.setSpeakMode(newStatus.getSpeakMode());
                hasFlagToSet = true;
            }

            if(newStatus.getInviteMode() != target.getInviteMode()){
                target.setInviteMode(newStatus.getInviteMode());
                hasFlagToSet = true;
            }
            // Pinned message, location and extra are handed on as optionals, so a room value that
            // is absent reaches the setter as absent.
            if (!optionalEquals(newStatus.getPinnedMessage(), target.getPinnedMessage())) {
                target.setPinnedMessage(newStatus.getPinnedMessage());
                hasFlagToSet = true;
            }
            if (!optionalEquals(newStatus.getLocation(), target.getLocation())) {
                target.setLocation(newStatus.getLocation());
                hasFlagToSet = true;
            }
            if (!optionalEquals(newStatus.getExtra(), target.getExtra())) {
                target.setExtra(newStatus.getExtra());
                hasFlagToSet = true;
            }
            // A missing stored create time compares as 0, so a room create time of 0 against no
            // stored time writes nothing.
            if(source.getRoom().getCreateTime() != target.getCreateTime().or(0L)){
                target.setCreateTime(source.getRoom().getCreateTime());
                hasFlagToSet = true;
            }
            // Likewise, a missing stored level compares as 0.
            if(source.getRoom().getLevel() != target.getLevel().or(0)){
                target.setLevel(source.getRoom().getLevel());
                hasFlagToSet = true;
            }
            if(source.getRoom().getSlowMode() != target.getSlowMode()){
                target.setSlowMode(source.getRoom().getSlowMode());
                hasFlagToSet = true;
            }
            // The channel link is only synced for channel groups
            if(source.getRoom().getGroupType() == GroupType.CHANNEL_GROUP){
                // This method does not copy the group type, so the check above relies on the
                // room's type alone. A missing stored link is compared as the empty string.
                if(!StringUtils.equalsCaseSensitive(target.getChannelLink().or(""),source.getRoom().getChannelLink())){
                    target.setChannelLink(source.getRoom().getChannelLink());
                    hasFlagToSet = true;
                }
            }
            if(source.getRoom().getVerifyMode() != target.getVerifyMode()){
                target.setVerifyMode(source.getRoom().getVerifyMode());
                hasFlagToSet = true;
            }
        }

        return hasFlagToSet;

    }

    // True when both are absent or both hold equal values
    private <T> boolean optionalEquals(Optional<T> left, Optional<T> right) {
        // When both are absent, this returns true before any get call, and get would throw on an
        // absent optional.
        if (!(left.isPresent() || right.isPresent())) {
            return true;
        } else if ((left.isPresent() && !right.isPresent()) || (!left.isPresent() && right.isPresent())) {
            return false;
        } else {
            // Guava optionals never hold null, so get cannot throw here and equality comes down to
            // the values' own equals.
            return left.get().equals(right.get());
        }
    }
}
