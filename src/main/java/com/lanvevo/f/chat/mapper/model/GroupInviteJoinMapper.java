/*
 * Converts an invite-join notice into ChatOptions, which holds the invited member ids, an optional
 * list of mentioned user ids and the group type. Participants are filtered against the quoted id,
 * and mentions are collected in a separate pass. The group type falls back to NORMAL_GROUP when
 * the message is not a GroupChatMessage.
 */
package com.lanvevo.f.chat.mapper.model;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.secret.data.chat.record.event.ChatOptions;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.group.GroupType;

import java.util.ArrayList;
import java.util.List;

public final class GroupInviteJoinMapper
{
    public static ChatOptions map(ExtendedChatMessage xmppMessage)
    {
        List<Long> invitedIds = new ArrayList<Long>();
        // This stays absent unless at least one mention exists, so an empty mention list is never
        // passed on as a present value.
        Optional<List<String>> privacy = Optional.absent();
        // Every attachment except the quoted user counts as invited.
        for (RecallSummary.Participant p : xmppMessage.getAttachments())
        {
            if (xmppMessage.getQuote().getId() != p.getId()) {
                invitedIds.add(p.getId());
            }
        }

        List<String> mentionedUserIds = new ArrayList<String>();
        // A missing mentions Optional is treated as an empty list.
        List<ExtendedChatMessage.Mention> mentions = xmppMessage.getMentions().or(ImmutableList.<ExtendedChatMessage.Mention>of());
        for (ExtendedChatMessage.Mention m : mentions)
        {
            mentionedUserIds.add(m.getUserId());
        }
        if (!mentionedUserIds.isEmpty()) {
            privacy = Optional.of(mentionedUserIds);
        }

        return new ChatOptions(invitedIds, privacy, xmppMessage instanceof GroupChatMessage ? ((GroupChatMessage) xmppMessage).getGroupType() : GroupType.NORMAL_GROUP);
    }
}
