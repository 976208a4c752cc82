/*
 * Finds the largest bot-related id in two input forms, returning Optional.absent when no entry
 * qualifies.
 */
package com.lanvevo.core.util;

import com.google.common.base.Optional;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.userentry.UserEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MaxBotIdUtil {

    /**
     * Collects the bot id of each detail whose type value equals the BOT account type value and
     * that has a bot id; e.g. bot ids 7, 12 and 7 give the set {7, 12} and the result 12.
     */
    public static Optional<Long> maxBotId(List<ChatDetail> chatDetails) {
        final Set<Long> botIds = new HashSet<>();
        for (ChatDetail detail : chatDetails) {
            if (detail.getTypeValue().isPresent()
                    && AccountProfile.AccountType.BOT.getValue() == detail.getTypeValue().get()
                    && detail.getBotId().isPresent()) {
                botIds.add(detail.getBotId().get());
            }
        }

        // Collections.max throws NoSuchElementException on an empty collection, so the empty case
        // returns absent first.
        if (botIds.isEmpty())
            return Optional.absent();

        return Optional.of(Collections.max(botIds));
    }

    /**
     * Takes the getCreatedAt value of each entry typed BOT and returns the largest of them.
     */
    public static Optional<Long> maxBotIdFromList(List<UserEntry.UserLike> chatDetails) {
        final Set<Long> botIds = new HashSet<>();
        for (UserEntry.UserLike detail : chatDetails) {
            if (AccountProfile.AccountType.BOT == detail.getUserType()) {
                // The cast assumes every entry typed BOT is a BotUser; any other class would throw
                // ClassCastException here.
                UserEntry.BotUser botDetail = (UserEntry.BotUser) detail;
                botIds.add(botDetail.getCreatedAt());
            }
        }

        if (botIds.isEmpty())
            return Optional.absent();

        return Optional.of(Collections.max(botIds));
    }
}
