/*
 * Holds the profile fields shared by every account kind: a display name, two further names, an
 * avatar URL, a portrait and the official, selected and visible flags. Subclasses supply the type,
 * remark, default state and online flag, and may override the chained setters. withRemark and
 * withName go through setSummary and setDisplayName, so the subclass decides where those values
 * land. Optional getters turn both null and empty strings into absent.
 */
package com.alsara.corefeatures.model.settings;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Base for all account kinds. The constructor's existing flag is what isMarkedOfficial reports.
 */
public abstract class AccountInfo extends IdHolder implements AccountProfile {

    /**
     * Names and portrait start empty and avatarUrl starts null; the long constructor overwrites
     * all of them, nulls included.
     */
    private String displayName = "";
    private String secondaryName = "";
    private String tertiaryName = "";
    private String avatarUrl = null;
    private String portrait = "";
    private boolean official = false;
    private boolean selected = false;
    private boolean visible = true;

    @Override
    public AccountProfile withRemark(String remark) {
        // setSummary is abstract, so the subclass picks the field; GeneralAccount, for one, drops
        // empty text.
        return setSummary(remark);
    }

    @Override
    public AccountProfile withName(String name) {
        return setDisplayName(name);
    }

    public abstract AccountInfo markDefault();

    public abstract AccountInfo setSummary(String summary);

    public abstract boolean isDefault();

    public abstract boolean isMarkedOnline();

    public AccountInfo(long id) {
        super(id);
    }

    public AccountInfo(long id, final String displayName, final String sortKey, final String subtitle, final String avatarUrl,
                       final String description, final boolean existing, final boolean selected, final boolean visible) {
        // The parameters are stored under other names: sortKey becomes the secondary name,
        // subtitle the tertiary name, description the portrait and existing the official flag.
        this(id);
        this.displayName = displayName;
        this.secondaryName = sortKey;
        this.tertiaryName = subtitle;
        this.avatarUrl = avatarUrl;
        this.portrait = description;
        this.official = existing;
        this.selected = selected;
        this.visible = visible;
    }

    /**
     * getPortraitUrl passes the raw portrait through NetUtils.resolveUrl; getRawPortrait
     * returns the stored value unchanged.
     */
    public final String getPortraitUrl() {
        return NetUtils.resolveUrl(getRawPortrait());
    }

    public final AccountType getAccountType() {
        // Delegates to getType, which each concrete kind fixes: BOT, GENERAL or OFFICIAL for the
        // kinds shown.
        return getType();
    }

    public final String getRawPortrait() {
        return portrait;
    }

    public final Optional<String> getAvatarUrl() {
        // emptyToNull runs first, so both null and an empty string give Optional.absent().
        return Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    @Override
    public final String getDisplayName() {
        String ret = null;
        // Metoo 显示为中文名称
        if ("Metoo".equalsIgnoreCase(displayName)) {
            ret = "语闻";
        } else {
            ret = displayName;
        }

        return ret;
    }

    public final String getTertiaryName() {
        return tertiaryName;
    }

    public final String getSecondaryName() {
        return secondaryName;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean hasPortrait() {
        // False for null or empty; getPortraitUrl still resolves whatever is stored.
        return !Strings.isNullOrEmpty(portrait);
    }

    public AccountInfo setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public AccountInfo markSelected() {
        // setSelected may be overridden, so this runs the subclass's version; BotAccount and
        // OfficialAccount route it to their own flag setters, which call back into
        // AccountInfo.setSelected.
        setSelected(true);
        return this;
    }

    public AccountInfo setPortrait(String portrait) {
        this.portrait = portrait;
        return this;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final boolean isMarkedOfficial() {
        return official;
    }

    public final void setOfficial(boolean official) {
        this.official = official;
    }

    public final void markOfficial() {
        setOfficial(true);
    }

    public AccountInfo setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public AccountInfo setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
        return this;
    }

    public AccountInfo setTertiaryName(String tertiaryName) {
        this.tertiaryName = tertiaryName;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private long version;
    private Optional<Integer> badge = Optional.absent();

    /**
     * The version of the account's profile (bots keep theirs in BotInfo); nothing fills it here.
     */
    public long getVersion() {
        return version;
    }

    /**
     * The account's badge, copied onto the messages it sends; nothing fills it, so it is absent.
     */
    public Optional<Integer> getBadge() {
        return badge;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }

    @Override
    public final boolean isNull() {
        return false;
    }

    @Override
    public final boolean isBlocked() {
        return true;
    }

}
