/*
 * Extends BotAccount with a local alias, nickname and description. Once the alias is non-empty,
 * they replace the display, tertiary and secondary names as the shown name, subtitle and summary.
 * applyInfo fills the three strings from a ContactLabels and reset empties them again. Many
 * accessors only rename BotAccount values under the names the app uses, such as getOwnerId
 * returning getTimestamp. The rest are plain fields kept only in this class. The bot type starts
 * as NORMAL_BOT and can be changed through setBotType.
 */
package com.lanvevo.chat.notify.bot;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public class BotInfo extends BotAccount {

    public BotInfo(final long id) {
        super(id);
    }

    public BotInfo(final long id, final String avatarUrl, final String portrait, final boolean official, final String displayName, final String secondaryName, final String tertiaryName, final ContactLabels labels, final boolean enabled, final boolean selected, final String title, final String summary, final String menu, final boolean starred, final boolean archived, final boolean important, final String menuKey, final boolean reminder, final ImmutableList<ScopedKey> scopes, final boolean visible, final long timestamp) {
        super(id, avatarUrl, portrait, official, displayName, secondaryName, tertiaryName, labels, enabled, selected, title, summary, menu, starred, archived, important, menuKey, reminder, scopes, visible, timestamp);
    }

    public BotInfo(final long id, final String avatarUrl, final String portrait, final boolean official, final String displayName, final String secondaryName, final String tertiaryName, final ContactLabels labels, final boolean enabled, final boolean selected, final String title, final String summary, final String menu, final boolean starred, final boolean archived, final boolean important, final String menuKey, final boolean reminder, final ImmutableList<ScopedKey> scopes, final boolean visible, final String alias, final String nickname, final String description, final long timestamp) {
        // Passes the shared arguments to BotAccount and keeps alias, nickname and description
        // here; any of them may be null, which the getters turn into empty strings.
        super(id, avatarUrl, portrait, official, displayName, secondaryName, tertiaryName, labels, enabled, selected, title, summary, menu, starred, archived, important, menuKey, reminder, scopes, visible, timestamp);
        this.alias = alias;
        this.nickname = nickname;
        this.description = description;
    }

    @Override
    public BotType getBotType() {
        return botType;
    }

    public void setBotType(BotType botType) {
        this.botType = botType;
    }

    @Override
    public String getName() {
        // With alias "Ops" the name is "Ops"; with an empty or null alias it falls back to
        // getDisplayName.
        return hasAlias() ? getAlias() : getDisplayName();
    }

    @Override
    public String getSubtitle() {
        // The mapping crosses over: with an alias set, the subtitle is the description while the
        // summary below is the nickname.
        return hasAlias() ? getDescription() : getTertiaryName();
    }

    @Override
    public String getSummary() {
        return hasAlias() ? getNickname() : getSecondaryName();
    }

    public void applyInfo(final ContactLabels info) {
        // Overwrites all three strings at once, so whether contactId is empty decides hasAlias and
        // thus every shown name; info is dereferenced, so it must not be null.
        setAlias(info.contactId());
        setNickname(info.displayName());
        setDescription(info.sortKey());
    }

    /** The bot's user id (getId). */
    public long getUserId() {
        return getId();
    }

    /** The bot's username ("un"), which the parser passes as the title. */
    public String getUsername() {
        return getTitle();
    }

    /** The creator's user id ("cuid"), which the parser passes as the timestamp. */
    public long getOwnerId() {
        return getTimestamp();
    }

    /** The portrait key ("pt"), which the parser passes as the portrait. */
    public String getAvatarKey() {
        return getRawPortrait();
    }

    /** The bot's description ("des"), which the parser passes as the avatar url. */
    public com.google.common.base.Optional<String> getOptionalDescription() {
        return getAvatarUrl();
    }

    public final boolean hasAlias() {
        // An empty alias counts the same as a missing one, so setAlias("") restores the BotAccount
        // names.
        return !Strings.isNullOrEmpty(getAlias());
    }

    public String getAlias() {
        // Null stored by a setter reads back as "", so getAlias, getNickname and getDescription
        // never return null.
        return this.alias == null ? "" : this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNickname() {
        return this.nickname == null ? "" : this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Writes the username read by getUsername. */
    public void setUsername(String username) {
        setTitle(username);
    }

    /** Writes the remark field read by getRemark. */
    public void setRemark(String remark) {
        setRemarkText(remark);
    }

    /** The portrait key ("pt"), stored as the portrait. */
    public void setAvatarKey(String avatarKey) {
        setPortraitText(avatarKey);
    }

    /** The blocked flag ("ib"), which the parser passes as the enabled flag. */
    public void setBlocked(boolean blocked) {
        setEnabled(blocked);
    }

    /** The official flag ("ifdc") that isMarkedOfficial reports and setOfficial writes. */
    public boolean isOfficial() {
        return isMarkedOfficial();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isSynced() {
        return synced;
    }

    public void markSynced() {
        // One-way: no method here sets synced back to false.
        this.synced = true;
    }

    /** Clears the remark name, its nickname and description, as applyInfo would set them. */
    public void reset() {
        this.alias = "";
        this.nickname = "";
        this.description = "";
    }

    private String alias = "";
    private String nickname = "";
    private String description = "";
    /**
     * The starting type for plain bots; AppBotInfo overrides getBotType, so this field has no
     * effect there.
     */
    private BotType botType = BotType.NORMAL_BOT;
    /**
     * String fields start empty, while level, version and the flags below start at zero and false.
     */
    private String signature = "";
    private String phone = "";
    private String mobile = "";
    private String tag = "";
    private int level;
    private long version;
    private boolean verified;
    private boolean hidden;
    private boolean muted;
    private boolean pinned;
    private boolean synced;
}
