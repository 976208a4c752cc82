/*
 * Holds the profile row's values; each getter turns null into an empty string, so views can take
 * the text without checks.
 */
package com.dorlavo.im.setting.row.impl.data;

import com.google.common.base.Optional;
import com.dorlavo.im.setting.row.LabelView;
import com.dorlavo.im.setting.row.base.BaseRowData;

/**
 * The profile row: avatar, nickname and the account name shown under it.
 */
public class AvatarRowData extends BaseRowData {
    private final Optional<String> avatarUrl;
    private final String nickname;
    private final String accountName;

    public AvatarRowData(int rowId, Optional<String> avatarUrl, String nickname, String accountName, LabelView label) {
        super(rowId, label);
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.accountName = accountName;
    }

    public String getAvatarUrl() {
        // A null Optional and an absent one both give an empty string.
        return avatarUrl == null ? "" : avatarUrl.or("");
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getAccountName() {
        return accountName == null ? "" : accountName;
    }
}
