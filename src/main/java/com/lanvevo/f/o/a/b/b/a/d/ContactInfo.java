/*
 * Holds one contact or group entry, built by a single ten-argument constructor. The members list
 * is assigned directly, so later changes to the caller's list show through getMembers.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.List;

public class ContactInfo {

    private GroupType groupType;
    private long id;
    private String name;//群名称
    private String avatarKey;//群头像
    private long lastActive;//用户：上次zaixian shijian 群：无
    private boolean publicFlag;//群：不用
    private long lastChatTime;//最后聊天时间
    private String note;
    private String signature;

    private List<ContactGroupMember> members;

    /**
     * groupType comes first in the parameter list but is assigned after members in the body; the
     * order of these assignments has no effect.
     */
    public ContactInfo(GroupType groupType, long id, String name, String avatarKey, long lastActive, boolean publicFlag, long lastChatTime,
                       String note, String signature, List<ContactGroupMember> members) {
        this.id = id;
        this.name = name;
        this.avatarKey = avatarKey;
        this.lastActive = lastActive;
        this.publicFlag = publicFlag;
        this.lastChatTime = lastChatTime;
        this.members = members;
        this.groupType = groupType;
        this.note = note;
        this.signature = signature;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        // Returns avatarKey run through NetUtils.resolveUrl on each call; the raw key has no
        // getter of its own.
        return NetUtils.resolveUrl(avatarKey);
    }


    public boolean isPublicFlag() {
        return publicFlag;
    }

    public List<ContactGroupMember> getMembers() {
        return members;
    }
}
