/*
 * Immutable group card message holding a group's id, name, optional summary and notice, member
 * list, type, icon and creation time. The summary and notice getters use Guava to map null or
 * empty strings to absent, and getDecodedNotice applies NetUtils.resolveUrl on top of getNotice.
 * It extends NonNullContent instead of declaring isNull here.
 */
package com.alsara.corefeatures.model.chat.card;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.content.NonNullContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;

public final class GroupCardContent extends NonNullContent
{
    /**
     * One member entry in the card; a null or empty nickname reads back as absent from
     * getNickname, while userId is returned unchanged.
     */
    public static final class GroupMember
    {
        private final String    userId;
        private final String    nickname;

        public GroupMember(String theUserId, String theNickname)
        {
            userId = theUserId;
            nickname = theNickname;
        }

        public Optional<String> getNickname()
        {
            return Optional.fromNullable(Strings.emptyToNull(nickname));
        }

        public String getUserId()
        {
            return userId;
        }
    }

    private final long                      groupId;
    private final String                    name;
    private final String                    summary;
    private final String                    notice;
    /**
     * Kept as the caller's ImmutableList reference; getMembers hands out that same list, which
     * cannot be modified through it.
     */
    private final ImmutableList<GroupMember>   members;
    /**
     * This field holds the group's GroupType.
     */
    private final GroupType groupType;

    private final String icon;
    private final long createTime;

    public GroupCardContent(long theGroupId, String theName, String theSummary, String theNotice, ImmutableList<GroupMember> theMembers, GroupType theGroupType, String icon, long createTime)
    {
        groupId = theGroupId;
        name = theName;
        summary = theSummary;
        notice = theNotice;
        members = theMembers;
        groupType = theGroupType;

        this.icon = icon;
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    @Override
    public ContentType getContentType()
    {
        return ContentType.GROUP_CARD;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public String getName()
    {
        return name;
    }

    public ImmutableList<GroupMember> getMembers()
    {
        return members;
    }

    /**
     * Both "" and null become Optional.absent(), so callers never see an empty summary string.
     */
    public Optional<String> getSummary()
    {
        return Optional.fromNullable(Strings.emptyToNull(summary));
    }

    public Optional<String> getNotice()
    {
        return Optional.fromNullable(Strings.emptyToNull(notice));
    }

    /**
     * Applies NetUtils.resolveUrl only when a notice is present, and absent stays absent; Guava's
     * transform throws NullPointerException if the function returns null.
     */
    public Optional<String> getDecodedNotice()
    {
        return getNotice().transform(new Function<String, String>()
        {
            @Override
            public String apply(String theNotice)
            {
                return NetUtils.resolveUrl(theNotice);
            }
        });
    }
}
