/*
 * Holds an immutable server-side user record: an id kept by IdHolder plus account type, nickname
 * labels, avatar URL, signature, username, description, an encrypted mobile field and a
 * TimedCount. The getters for avatar, description and username turn both null and empty strings
 * into an absent Optional. Signature, nickname, user type and extra info are returned raw.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class ServerUserData extends IdHolder {
    private final AccountProfile.AccountType userType;

    private final ContactLabels nickname;

    private final String avatarUrl;

    private final String signature;

    private final String username;

    private final String desc;

    private final String mobileEncrypted;

    private final TimedCount extraInfo;

    public ServerUserData(long id, AccountProfile.AccountType userType, ContactLabels nickname,
                          String avatarUrl, String signature, String username, String desc,
                          String mobileEncrypted, TimedCount extraInfo) {
        super(id);
        this.userType = userType;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.signature = signature;
        this.username = username;
        this.desc = desc;
        this.mobileEncrypted = mobileEncrypted;
        this.extraInfo = extraInfo;
    }

    /**
     * Strings.emptyToNull runs first, so both null and "" give Optional.absent(), and a caller
     * cannot tell an empty value from a missing one.
     */
    public Optional<String> getAvatarUrl() {
        return Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    public Optional<String> getDesc() {
        return Optional.fromNullable(Strings.emptyToNull(desc));
    }

    public ContactLabels getNickname() {
        return nickname;
    }

    /**
     * Returned as stored, so it may be null or empty, unlike the Optional-returning string
     * getters.
     */
    public String getSignature() {
        return signature;
    }

    public AccountProfile.AccountType getUserType() {
        return userType;
    }

    public Optional<String> getUsername() {
        return Optional.fromNullable(Strings.emptyToNull(username));
    }


    /**
     * Lists every field except the id and extraInfo; mobileEncrypted has no getter and appears
     * only here.
     */
    @Override
    public String toString() {
        return "ServerMetooUserData{" +
                "userType=" + userType +
                ", nickname=" + nickname +
                ", avatarUrlExPfx='" + avatarUrl + '\'' +
                ", signature='" + signature + '\'' +
                ", username='" + username + '\'' +
                ", desc='" + desc + '\'' +
                ", mobileEncrypted='" + mobileEncrypted + '\'' +
                '}';
    }

    public TimedCount getExtraInfo() {
        return extraInfo;
    }
}
