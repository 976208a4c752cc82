/*
 * Carries a group's member roster as a response message. The outer object holds a list of
 * GroupMember entries. Each entry is a record of one member's profile, flags and timestamps, and
 * every field except the settable detail value is final. The list starts empty and is swapped
 * wholesale through setMembers, so callers read it with getMembers and cannot edit it in place.
 * Owner and inviter are the only fields handed out wrapped in Guava Optional; every other getter
 * returns the stored value as given.
 */
package com.lanvevo.f.o.a.b.b.a.b;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.Marker2;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 群成员清单
 */
public final class GroupMemberList extends BaseMessage {

    /**
     * Starts as an empty ImmutableList, so getMembers returns an empty roster rather than null
     * before any setter call.
     */
    private ImmutableList<GroupMember> members = ImmutableList.of();

    public void setMembers(ImmutableList<GroupMember> members) {
        // Replaces the whole roster; passing null here makes getMembers return null afterwards.
        this.members = members;
    }

    public ImmutableList<GroupMember> getMembers() {
        return members;
    }

    /**
     * 群成员
     */
    public final static class GroupMember extends IdHolder implements Marker2 {
        /**
         * Unlike every other member field, detail is not final and is not set by the constructor;
         * it stays null until setDetail is called.
         */
        private BotType detail;
        public void setDetail(BotType detail) {
            this.detail = detail;
        }
        public BotType getDetail() {
            return detail;
        }

        private final long createTime;
        private final String nickname;
        private final ImmutableList<ScopedKey> tags;
        private final ContactLabels inviter;
        private final String avatar;
        private final String introduction;
        private final ContactLabels owner;
        private final String remark;
        private final String name;
        private final String title;
        private final boolean enabled;
        private final boolean admin;
        private final boolean visible;
        private final boolean muted;
        private final boolean verified;

        /**
         * Takes sixteen positional arguments, many of them next to others of the same type, so
         * callers must keep this exact order: id, name, avatar, owner, inviter, nickname, remark,
         * title, muted, admin, visible, introduction, enabled, tags, verified, createTime.
         * Swapping two booleans or two strings still compiles.
         */
        public GroupMember(long id, String name, String avatar,
                           ContactLabels owner, ContactLabels inviter, String nickname, String remark,
                           String title, boolean muted, boolean admin,
                           boolean visible, String introduction, boolean enabled, ImmutableList<ScopedKey> tags, boolean verified, long createTime) {
            // The id is handed to IdHolder rather than stored in a field of this class.
            super(id);
            this.name = name;
            this.avatar = avatar;
            this.owner = owner;
            this.inviter = inviter;
            this.nickname = nickname;
            this.remark = remark;
            this.title = title;
            this.muted = muted;
            this.admin = admin;
            this.visible = visible;
            this.introduction = introduction;
            this.enabled = enabled;
            this.tags = tags;
            this.verified = verified;
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public ImmutableList<ScopedKey> getTags() {
            return tags;
        }

        public Optional<ContactLabels> getInviter() {
            // A null inviter becomes Optional.absent(), so callers test isPresent() instead of
            // checking for null.
            return Optional.fromNullable(inviter);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public Optional<ContactLabels> getOwner() {
            return Optional.fromNullable(owner);
        }

        public String getRemark() {
            return remark;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isAdmin() {
            return admin;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isMuted() {
            return muted;
        }

        public boolean isVerified() {
            return verified;
        }
    }
}
