/*
 * Holds a contact as a group-member candidate, built either from a contact account or from a
 * member profile. The account constructor copies the friend flag, timestamp, display name and
 * presence only for general accounts, and only a name for bots. The profile constructor builds a
 * general account from the profile's URL, names and title, and sets only the id, nickname and
 * source. Equality and hash depend on the user id alone.
 */
package com.dorlavo.im.group.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.dorlavo.im.contact.search.ContactSearchManager;

import java.io.Serializable;

public class GroupMember implements Serializable {
    private ContactGroup chatInfo;
    private ContactAccount source;
    private long userId;
    /**
     * 是否有在线状态
     */
    private boolean hasPresence = false;
    /**
     * This starts absent, and only the account constructor may fill it.
     */
    private Optional<String> displayName = Optional.absent();
    private String nickname;
    private long timestamp;
    private boolean isFriend;
    private AccountType type = AccountType.UNKNOWN;
    private boolean selected;
    private OnlineState presence = OnlineState.UNKNOWN;
    private ContactSearchManager.MatchType matchType;


    public GroupMember(ContactAccount source) {
        this.source = source;
        AccountType accountType = source.getAccountType();
        // The cast is made only when the type reports general, so such an account must really be a
        // GeneralAccount.
        if (AccountType.GENERAL == accountType) {
            GeneralAccount account = (GeneralAccount) source;
            this.isFriend = account.isSecret();
            this.timestamp = account.getCount();
            // emptyToNull turns an empty name into an absent value instead of an Optional holding
            // "".
            this.displayName = Optional.fromNullable(Strings.emptyToNull(source.getName()));
            this.hasPresence = account.getPresenceState() != OnlineState.UNKNOWN;
            this.presence = account.getPresenceState();
        } else if (AccountType.BOT == accountType) {
            // For bots Optional.of is used, which throws on a null name.
            this.displayName = Optional.of(source.getName());
            this.hasPresence = false;
        }
        this.type = source.getAccountType();
        this.nickname = source.getIdentity().displayName();
        this.userId = source.time();
        this.selected = false;
    }

    public GroupMember(MemberProfile member) {
        this.userId = member.time();
        this.nickname = member.getUrl();
        ContactInfo contactInfo = new ContactInfo(member.getUrl(),
                member.getPrimaryName(), member.getSecondaryName());
        // Both branches build the same account except for the URL argument, which becomes "" when
        // the profile URL is null or empty. On this path type stays UNKNOWN and displayName stays
        // absent.
        ContactAccount account = Strings.isNullOrEmpty(member.getUrl()) ? new GeneralAccount(
                member.time(), "", contactInfo, member.getTitle(), 0L, null, null,
                false, true) : new GeneralAccount(member.time(), member.getUrl(),
                contactInfo, member.getTitle(), 0L, null, null, false, true);
        this.source = account;
        this.selected = false;
    }


    public Optional<String> getDisplayName() {
        return displayName;
    }

    public boolean isFriend() {
        return isFriend;
    }


    public void setFriend(boolean friend) {
        isFriend = friend;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ContactGroup getChatInfo() {
        return chatInfo;
    }

    public ContactAccount getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean hasPresence() {
        return hasPresence;
    }

    /**
     * 机器人账号不显示在线状态
     */
    public void setHasPresence(boolean hasPresence) {
        // A bot source forces false whatever is passed; with no source the argument is kept. For
        // example, setHasPresence(true) on a bot leaves hasPresence false.
        this.hasPresence = (source == null || source.getAccountType() != AccountType.BOT) && hasPresence;
    }

    /** Only general accounts carry an online flag (GeneralAccount's secret flag, see ContactConverter). */
    public boolean isOnline() {
        // This is false for any non-general account. For a general one it reads the same isSecret
        // flag the account constructor copies into isFriend.
        return source instanceof GeneralAccount && ((GeneralAccount) source).isSecret();
    }

    public OnlineState getPresence() {
        return presence;
    }

    /**
     * 获取昵称信息
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;

    }

    public AccountType getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public ContactSearchManager.MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(ContactSearchManager.MatchType matchType) {
        this.matchType = matchType;
    }

    /** The name ContactDataManager uses for setMatchType. */
    public void setContactInfo(ContactSearchManager.MatchType matchType) {
        setMatchType(matchType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        GroupMember other = (GroupMember) o;
        if (userId != other.userId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // XOR of the id's high and low halves, matching equals, which compares only userId.
        return (int) (userId ^ userId >>> 32);
    }

}
