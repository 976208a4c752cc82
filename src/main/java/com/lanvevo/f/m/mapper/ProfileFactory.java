/*
 * Two static factories: a ChatRecord becomes a MemberStateApplier and an AccountRecord becomes a
 * GroupInfoApplier. Each is built new on every call and nothing is retained.
 */
package com.lanvevo.f.m.mapper;

import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.sync.user.applier.account.GroupInfoApplier;
import com.alsara.corefeatures.sync.user.applier.account.MemberStateApplier;

public final class ProfileFactory {

    public static MemberStateApplier createAvatarNode(ChatRecord source) {
        return new MemberStateApplier(source);
    }

    public static GroupInfoApplier createBadgeNode(AccountRecord source) {
        return new GroupInfoApplier(source);
    }
}
