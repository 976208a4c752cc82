/*
 * Pairs each BotInfo with a boolean status taken from the chat store and returns an immutable list
 * of ConversationView in input order. The statuses for all ids are fetched in one batch call
 * before any view is built.
 */
package com.lanvevo.chat.convert.user;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.n.conversation.ConversationView;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.core.util.OptionalIdUtil;

public final class FollowStateMapper {

    public static ImmutableList<ConversationView> toFollowStates(ImmutableList<BotInfo> followers) {
        final ImmutableList<Long> ids = OptionalIdUtil.toIdList(followers);
        // One call covers every follower, and the anonymous function below reads this map for each
        // one.
        final ImmutableMap<Long, Boolean> statuses = getRelationService().checkStatuses(ids);

        return
                FluentIterable.from(followers).
                        transform(new Function<BotInfo, ConversationView>() {
                            @Override
                            public ConversationView apply(BotInfo input) {
                                return toConversationView(input);
                            }

                            private ConversationView toConversationView(BotInfo follower) {
                                long id = follower.getId();
                                // An id missing from the status map counts as false.
                                boolean isFollowed = statuses.containsKey(id) ? statuses.get(id) : false;

                                return new ConversationView(follower, isFollowed);
                            }
                        }).toList();
    }

    private static ChatManager getRelationService() {
        return ChatManager.getChatStore();
    }

}
