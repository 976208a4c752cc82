/*
 * Gathers account records from messages and fills blank name fields of stored profiles from
 * message sender records. collectSenders adds each sender and, when present, each receiver to an
 * ordered immutable set, while fillMissingFields looks each sender up through the GroupManager
 * singleton and returns the profiles it changed.
 */
package com.lanvevo.core.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.chat.message.AbstractChatMessage;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReadableItemUtil {

    public static ImmutableSet<AccountRecord> collectSenders(ImmutableList<? extends AbstractChatMessage> messages) {
        final ImmutableSet.Builder<AccountRecord> set = new ImmutableSet.Builder<>();
        for (AbstractChatMessage message : messages) {
            // ImmutableSet.Builder drops duplicates by equals, so a record seen as both sender and
            // receiver appears once, in first-seen order.
            set.add(message.getSender());
            if (message.getReceiver().isPresent()) {
                set.add(message.getReceiver().get());
            }
        }
        return set.build();
    }

    public static ImmutableList<AccountProfile> fillMissingFields(List<ExtendedChatMessage> messages) {
        final List<AccountProfile> accounts = new ArrayList<>();
        final GroupManager manager = GroupManager.getInstance();
        for (ExtendedChatMessage message : messages) {
            // Messages without a sender record are skipped and cannot contribute a profile.
            if (message.getSenderRecord().isPresent()) {
                // isDirty records whether either field was filled, so only changed profiles are
                // returned; the updates go through withName and withRemark on the profile from
                // getProfile, and that same object is what gets collected.
                boolean isDirty = false;
                final AccountRecord record = message.getSenderRecord().get();
                final AccountProfile account = manager.getProfile(record.getId());
                if (StringUtils.isEmpty(account.getDisplayName())) {
                    account.withName(record.getRemark());
                    isDirty = true;
                }

                if (StringUtils.isEmpty(account.getRemark())) {
                    account.withRemark(record.getName());
                    isDirty = true;
                }

                if (isDirty) {
                    accounts.add(account);
                }
            }
        }
        return ImmutableList.copyOf(accounts);
    }
}
