/*
 * Syncs two names from an AccountRecord into an AccountProfile and reports whether either changed.
 * The pairing crosses over: the record's remark becomes the display name and the record's name
 * becomes the remark.
 */
package com.alsara.corefeatures.sync.user.applier.account;

import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * 将 {@link AccountRecord} 的属性更新到 {@link AccountProfile}
 */
public final class GroupInfoApplier {

    private final AccountRecord info;

    public GroupInfoApplier(AccountRecord info) {
        this.info = info;
    }

    /**
     * 更新账户信息
     *
     * @param convoData 原始账户信息
     * @return 返回账户信息更新状态，true 为更新成功，否则无变化
     */
    public boolean apply(AccountProfile convoData) {
        boolean dirty = false;
        // The comparison is case sensitive, so "Ann" against "ann" counts as a change and triggers
        // withName.
        if (!StringUtils.equalsCaseSensitiveNullSafe(convoData.getDisplayName(), info.getRemark())) {
            convoData.withName(info.getRemark());
            dirty = true;
        }

        if (!StringUtils.equalsCaseSensitiveNullSafe(convoData.getRemark(), info.getName())) {
            convoData.withRemark(info.getName());
            dirty = true;
        }

        return dirty;
    }
}
