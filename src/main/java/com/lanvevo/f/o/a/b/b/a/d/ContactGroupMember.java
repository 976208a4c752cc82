/*
 * Describes one member of a group contact: role, display fields, join time, admin flag and a
 * MemberLevel rank, all in final fields. MemberLevel maps between its constants and the integer
 * codes they carry, and its from method resolves a code back to a constant.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * 群组成员
 */
public class ContactGroupMember extends IdHolder {
    private final MemberLevel level;
    private final AccountProfile.AccountType role;
    private final String remark;
    private final String avatar;
    private final String nickname;
    private final long joinTime;//加入时间
    private final boolean admin;

    /**
     * Nickname, avatar and remark are three adjacent Strings, so their order here must match the
     * call site exactly.
     */
    public ContactGroupMember(long id, AccountProfile.AccountType role, String nickname, String avatar, String remark, MemberLevel level, long joinTime, boolean admin) {
        super(id);
        this.role = role;
        this.nickname = nickname;
        this.avatar = avatar;
        this.remark = remark;
        this.level = level;
        this.joinTime = joinTime;
        this.admin = admin;
    }

    public boolean isAdmin() {
        return admin;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getNickname() {
        return NetUtils.resolveUrl(nickname);
    }

    public String getAvatar() {
        return avatar;
    }

    public AccountProfile.AccountType getRole() {
        return role;
    }

    public String getRemark() {
        return remark;
    }

    public MemberLevel getLevel() {
        return level;
    }

    public enum MemberLevel {

        GROUP_OWER(4),
        SUPER_ADMIN(5),            //超级管理员
        NORMAL_ADMIN(6),            //普通管理员
        NORMAL_MEMBER(9000);    //普通用户

        private final int value;

        MemberLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values() in order for an exact code match. For example, from(5) gives SUPER_ADMIN,
         * while an unmatched code such as 7 falls back to NORMAL_ADMIN rather than throwing or
         * returning null.
         */
        public static MemberLevel from(int value) {
            for (MemberLevel level : MemberLevel.values()) {
                if (level.getValue() == value)
                    return level;
            }
            return NORMAL_ADMIN;
        }
    }

}
