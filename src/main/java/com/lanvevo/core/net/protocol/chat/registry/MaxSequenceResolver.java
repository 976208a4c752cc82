/*
 * Finds the highest sequence number recorded anywhere in a group snapshot. resolveMaxSequence puts
 * the following into one set and returns its maximum: eight per-category sequences, the largest
 * value from each of the member, admin and message record lists, the ids from the tags, and the
 * optional extra value. The private helpers reduce each record to the largest of its fields, and
 * each list to the largest of those results.
 */
package com.lanvevo.core.net.protocol.chat.registry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.core.network.api.chat.model.entity.group.MessageSyncInfo;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
import com.alsara.lib.behind.client.ids.ModelIds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MaxSequenceResolver {

  public long resolveMaxSequence(GroupSnapshot group) {
    // The set only gathers candidates; duplicates drop out without changing the result. For
    // example, category sequences 5, 12 and 5 with a member maximum of 9 give the set {5, 9, 12}
    // and the result 12.
    Set<Long> set = new HashSet();
    set.add(group.getRichSequence());
    set.add(group.getUichSequence());
    set.add(group.getAcichSequence());
    set.add(group.getMsichSequence());
    set.add(group.getMccSequence());
    set.add(group.getOmccSequence());
    set.add(group.getDmcSequence());
    set.add(group.getSrichSequence());
    // The list helpers call Collections.max, which throws on an empty collection, so each one is
    // called only for a non-empty list.
    if (!group.getMembers().isEmpty()) {
      set.add(maxSequenceOfClosedRecords(group.getMembers()));
    }
    if (!group.getAdmins().isEmpty()) {
      set.add(maxSequenceOfOpenRecords(group.getAdmins()));
    }
    if (!group.getMessages().isEmpty()) {
      set.add(maxSequenceOfSyncInfos(group.getMessages()));
    }
    set.addAll(ModelIds.toIdSet(group.getTags()));
    Optional<Long> optionalSeq = group.getExtra();
    if (optionalSeq.isPresent()) {
      set.add(optionalSeq.get());
    }
    // The eight category sequences are always added, so the set is never empty when max is taken.
    return Collections.max(set);
  }

  /**
   * Times and bounds are compared as one pool of longs. For example, start 3, end 8, lower bound 1
   * and upper bound 10 give 10.
   */
  private long maxSequenceOfClosedRecord(ClosedRecord closedRecord) {
    Set<Long> set = ImmutableSet.of(
        closedRecord.getStartTime(),
        closedRecord.getEndTime(),
        closedRecord.getLowerBound(),
        closedRecord.getUpperBound());
    return Collections.max(set);
  }

  private long maxSequenceOfOpenRecord(OpenRecord openRecord) {
    Set<Long> set = ImmutableSet.of(
        openRecord.getStartTime(),
        openRecord.getEndTime(),
        openRecord.getLowerBound(),
        openRecord.getUpperBound());
    return Collections.max(set);
  }

  /**
   * Message sync entries contribute only their start and end times.
   */
  private long maxSequenceOfSyncInfo(MessageSyncInfo info) {
    Set<Long> set = ImmutableSet.of(info.getStartTime(), info.getEndTime());
    return Collections.max(set);
  }

  private long maxSequenceOfClosedRecords(ImmutableList<ClosedRecord> closedRecords) {
    ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
    for (ClosedRecord record : closedRecords) {
      long maxSeq = maxSequenceOfClosedRecord(record);
      builder.add(maxSeq);
    }
    return Collections.max(builder.build());
  }

  private long maxSequenceOfOpenRecords(ImmutableList<OpenRecord> openRecords) {
    ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
    for (OpenRecord record : openRecords) {
      long maxSeq = maxSequenceOfOpenRecord(record);
      builder.add(maxSeq);
    }
    return Collections.max(builder.build());
  }

  private long maxSequenceOfSyncInfos(ImmutableList<MessageSyncInfo> messageSyncs) {
    ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
    for (MessageSyncInfo info : messageSyncs) {
      long maxSeq = maxSequenceOfSyncInfo(info);
      builder.add(maxSeq);
    }
    return Collections.max(builder.build());
  }
}
