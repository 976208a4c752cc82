/*
 * Extends OfficialAccount with a local alias, nickname and description. When the alias is
 * non-empty, they replace the shown name, subtitle and summary; otherwise the display, tertiary
 * and secondary names are shown. The long constructor keeps those three strings here and passes
 * the rest to OfficialAccount, and clearNames empties them again. The remaining methods rename
 * OfficialAccount values, such as the avatar URL, the official mark and the presence state.
 */
package com.lanvevo.chat.notify.bot;

import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.OfficialAccount;
import com.alsara.corefeatures.model.settings.OnlineState;

public final class ContactInfo extends OfficialAccount {
    public ContactInfo(long id) {
        super(id);
    }

    public ContactInfo(final long id, final String name, final boolean official, final long timestamp, final OnlineState onlineState, final boolean visible, final boolean selected, final String title, final String subtitle, final String summary, final String cover, final String menuKey, final String symbol, final boolean starred, final String alias, final String nickname, final String description) {
        // Passes the first fourteen arguments to OfficialAccount and keeps alias, nickname and
        // description here; any of them may be null.
        super(id, name, official, timestamp, onlineState, visible, selected, title, subtitle, summary, cover, menuKey, symbol, starred);
        this.alias = alias;
        this.nickname = nickname;
        this.description = description;
    }

    public void clearNames() {
        // After this, hasAlias is false, so getName, getSubtitle and getSummary return the
        // OfficialAccount names.
        setAlias("");
        setNickname("");
        setDescription("");
    }

    @Override
    public String getName() {
        // With alias "Ann" the name is "Ann"; with an empty alias it is getDisplayName.
        return hasAlias() ? getAlias() : getDisplayName();
    }

    @Override
    public String getSubtitle() {
        // With an alias set, the subtitle is the description and the summary below is the
        // nickname.
        return hasAlias() ? getDescription() : getTertiaryName();
    }

    @Override
    public String getSummary() {
        return hasAlias() ? getNickname() : getSecondaryName();
    }

    public final boolean hasAlias() {
        return !Strings.isNullOrEmpty(getAlias());
    }

    public String getAlias() {
        // Null reads back as "", which hasAlias then treats as no alias.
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

    /** Writes the remark field read by getRemark. */
    public void setRemark(String remark) {
        setDescriptionText(remark);
    }

    /** The official flag that isMarkedOfficial reports, shown as the member's verified mark. */
    public boolean isAdmin() {
        return isMarkedOfficial();
    }

    /** The avatar URL, empty when absent. */
    public String getAvatar() {
        return getAvatarUrl().or("");
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String alias = "";
    private String nickname = "";
    private String description = "";
    private String signature = "";

    /** The presence state, the AccountBase value the presence handlers write. */
    public OnlineState getOnlineState() {
        return getPresenceState();
    }
}
