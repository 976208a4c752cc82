/*
 * Builds GroupSnapshot values that each carry one kind of cursor, and checks the single sequence
 * MaxSequenceResolver returns. Every other long in the snapshot is fixed between 1 and 8, below
 * each expected result. A result taken from the wrong field therefore shows up as a small number.
 */
package com.lanvevo.core.net.protocol.chat.registry;

import static org.junit.Assert.assertEquals;

import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageRef;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.core.network.api.chat.model.entity.group.MessageSyncInfo;

import org.junit.Test;

/**
 * After a sync the client keeps the largest sequence it has seen across every cursor of the
 * snapshot, so the next sync starts from there.
 */
public class MaxSequenceResolverTest {

    private final MaxSequenceResolver resolver = new MaxSequenceResolver();

    /**
     * version2 is the one section value each test can set. The rest of the snapshot's fixed
     * numbers run from 1 to 8, with 7 used twice.
     */
    private static GroupSnapshot snapshot(ImmutableList<ClosedRecord> groups, ImmutableList<OpenRecord> privates,
                                          ImmutableList<MessageSyncInfo> secured, long version2) {
        return new GroupSnapshot(7L, "d", groups, privates, secured, ImmutableList.<ChannelRef>of(),
                1L, 2L, 3L, 4L, 5L, 6L, 7L, version2, Optional.<Long>absent(), ImmutableList.<MessageRef>of(), 8L);
    }

    @Test
    public void groupCursorBoundsAndPrivateCursorTimesTakePart() {
        // 950, the first closed record's last value, is the largest number in the snapshot; the
        // second record's 30 and 40 are below it. In the second check, 640 is the largest value of
        // the only private cursor.
        assertEquals(950L, resolver.resolveMaxSequence(snapshot(
                ImmutableList.of(new ClosedRecord(1L, 10L, 20L, 5L, 950L), new ClosedRecord(2L, 30L, 40L, 1L, 2L)),
                ImmutableList.<OpenRecord>of(), ImmutableList.<MessageSyncInfo>of(), 0L)));
        assertEquals(640L, resolver.resolveMaxSequence(snapshot(ImmutableList.<ClosedRecord>of(),
                ImmutableList.of(new OpenRecord(1L, 640L, 20L, 5L, 9L)), ImmutableList.<MessageSyncInfo>of(), 0L)));
    }

    @Test
    public void securedChatCursorsTakePartByTheirLaterTime() {
        // Of the secured cursor's two times, 100 and 777, the later 777 is the result.
        assertEquals(777L, resolver.resolveMaxSequence(snapshot(ImmutableList.<ClosedRecord>of(),
                ImmutableList.<OpenRecord>of(), ImmutableList.of(new MessageSyncInfo(3L, 100L, 777L)), 0L)));
    }

    @Test
    public void withNoCursorsTheSectionSequencesDecide() {
        // With all three cursor lists empty, version2 at 90 is above the fixed values 1 to 8 and
        // becomes the result.
        assertEquals(90L, resolver.resolveMaxSequence(snapshot(ImmutableList.<ClosedRecord>of(),
                ImmutableList.<OpenRecord>of(), ImmutableList.<MessageSyncInfo>of(), 90L)));
    }
}
