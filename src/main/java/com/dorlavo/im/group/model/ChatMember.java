/*
 * Wraps a member profile as a checkable list entry. Construction copies the profile's id and role,
 * and takes the display name from its getUrl; callers set the checked flag, remark, alias and
 * target id later. Equality and hash use only the user id, so two entries for the same user match
 * in sets and lists whatever their other fields hold.
 */
package com.dorlavo.im.group.model;

import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.a.Timed;

public class ChatMember implements Timed {
    /**
     * Timed's time() here reports the user id, so anything that orders by time orders these
     * entries by id.
     */
    @Override
    public long time() {
        return userId;
    }

    /**
     * 是否是被选中的状态
     */
    private boolean checked;
    private long userId;
    private MemberProfile profile;
    private String displayName;
    private AccountType type = AccountType.UNKNOWN;
    /**
     * 备注名称
     */
    private String remark;
    /**
     * 昵称
     */
    private String alias;
    private long targetId;

    public ChatMember(MemberProfile profile) {
        this.profile = profile;
        this.displayName = profile.getUrl();
        this.type = profile.getRole();
        this.userId = profile.time();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public MemberProfile getChat() {
        return profile;
    }

    /** The member's user id, the profile id. */
    public long getUserId() {
        return userId;
    }

    public long getId() {
        return userId;
    }

    public MemberProfile getProfile() {
        return profile;
    }

    /** The member's nickname in the group: the alias. */
    public String getNickname() {
        return getAlias();
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AccountType getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAlias() {
        // A missing alias comes back as an empty string, which also keeps getNickname from
        // returning null.
        if (alias == null) {
            return "";
        }else {
            return alias;
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        ChatMember other = (ChatMember) o;
        if (userId != other.userId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, so equal ids give
        // equal hashes.
        return (int) (userId ^ userId >>> 32);
    }
}
