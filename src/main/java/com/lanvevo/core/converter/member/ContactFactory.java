/*
 * Pairs user ids with the display names that ContactFacade resolves for them within a given chat.
 */
package com.lanvevo.core.converter.member;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.notify.LongStringPair;

import java.util.List;

public class ContactFactory {
    private static ContactFacade getUserService() {
        return ContactFacade.getInstance();
    }

    public static LongStringPair getContact(long chatId, long userId) {
        return new LongStringPair(userId, getUserService().resolveDisplayName(chatId, userId));
    }

    /**
     * Keeps the order of userIds, asks ContactFacade once per id, and returns an empty list for
     * empty input.
     */
    public static ImmutableList<LongStringPair> getContacts(long chatId, List<Long> userIds) {
        final ImmutableList.Builder<LongStringPair> builder = ImmutableList.builder();
        for (Long ownerId : userIds) {
            builder.add(getContact(chatId, ownerId));
        }
        return builder.build();
    }
}
