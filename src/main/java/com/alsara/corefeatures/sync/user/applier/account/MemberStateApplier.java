/*
 * Applies a ChatRecord to an AccountInfo: the record's title becomes the display name, and the
 * info is marked default.
 */
package com.alsara.corefeatures.sync.user.applier.account;

import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MemberStateApplier {

    private final ChatRecord state;

    public MemberStateApplier(ChatRecord state) {
        this.state = state;
    }

    public boolean apply(AccountInfo info) {
        boolean dirty = false;

        if (!StringUtils.equalsCaseSensitiveNullSafe(info.getDisplayName(), state.getTitle())) {
            info.setDisplayName(state.getTitle());
            dirty = true;
        }

        // A non-default info makes the first call return true even when the title already matched.
        // A repeat call with the same record then returns false.
        if (!info.isDefault()) {
            info.markDefault();
            dirty = true;
        }

        return dirty;
    }

}
