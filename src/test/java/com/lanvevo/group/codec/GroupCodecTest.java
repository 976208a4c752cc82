/*
 * Checks GroupCodec in both directions. decodeGroup is run on hand-written text for a channel and
 * for a bare normal group. A NormalGroup with non-default flags is encoded and then decoded. Text
 * that is not JSON, or that has an unknown "gtp", must fall back to the shared EmptyGroup. All
 * tests use the one instance from GroupCodec.getInstance, and each needs the JsonFactoryImpl
 * dispatched first by the @Before method.
 */
package com.lanvevo.group.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.lanvevo.f.n.group.ChannelGroup;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.n.group.NormalGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Groups and channels are cached as GroupCodec's compact bundle: decoding picks the group class by
 * "gtp" and fills defaults for absent keys; encoding writes what decoding reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupCodecTest {

    /**
     * The same codec object does both the encoding and the decoding, so a round trip tests one
     * instance against itself.
     */
    private final GroupCodec codec = GroupCodec.getInstance();

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void decodePicksTheClassByTypeAndDefaultsAbsentFlags() {
        // As the assertions below pin down, "gtp" 2 yields a ChannelGroup, "sdt" 1000 becomes the
        // max members, "stmsdt" 12 the member count and "mu" 2000 the TWO_THOUSAND send limit.
        GroupInfo channel = codec.decodeGroup("{\"rid\":7,\"gtp\":2,\"sdt\":1000,\"stmsdt\":12,\"mu\":2000}");
        assertTrue(channel instanceof ChannelGroup);
        assertEquals(GroupType.CHANNEL_GROUP, channel.getGroupType());
        assertEquals(1000, (int) channel.getMaxMembers().get());
        assertEquals(12, channel.getMemberCount());
        assertEquals(SendLimit.TWO_THOUSAND, channel.getSendLimit());

        // no "gtp": a normal group; absent flags read their defaults, "eernap" 0 turns muting off
        GroupInfo group = codec.decodeGroup("{\"rid\":8,\"eernap\":0}");
        assertTrue(group instanceof NormalGroup);
        assertFalse(group.isMuted());
        assertTrue(group.isAllowInvite());
        assertTrue(group.isPinnedToTop());
        assertTrue(group.isSaveToContacts());
        assertFalse(group.isHidden());
        assertFalse(group.isFullMode());
        // Without "sdt" the max members is absent, not zero.
        assertFalse(group.getMaxMembers().isPresent());
        // Without "mu" the send limit falls back to FIVE_HUNDRED.
        assertEquals(SendLimit.FIVE_HUNDRED, group.getSendLimit());
    }

    @Test
    public void encodedGroupDecodesToTheSameNonDefaultState() {
        // Most flags here are set against the defaults that the first test reads (not muted, not
        // pinned, not saved to contacts, hidden, full mode), so a value lost in encoding would
        // come back as the default and fail.
        NormalGroup group = new NormalGroup(5L);
        group.setMaxMembers(200);
        group.setMemberCount(3);
        group.setMuted(false);
        group.setPinned(false);
        group.setSaveToContacts(false);
        group.setHidden(true);
        group.setShowInList(true);
        group.setFullMode(true);

        // encodeGroup's output goes straight into decodeGroup, so a key written under a different
        // name than the one decoding reads would show up here.
        GroupInfo back = codec.decodeGroup(codec.encodeGroup(group));

        assertTrue(back instanceof NormalGroup);
        assertEquals(200, (int) back.getMaxMembers().get());
        assertEquals(3, back.getMemberCount());
        assertFalse(back.isMuted());
        assertFalse(back.isPinnedToTop());
        assertFalse(back.isSaveToContacts());
        assertTrue(back.isHidden());
        assertTrue(back.isShowInList());
        assertTrue(back.isFullMode());
    }

    @Test
    public void unreadableTextOrUnknownTypeGivesTheEmptyGroup() {
        // assertSame requires the very same EmptyGroup instance for both failures, not an equal
        // copy.
        assertSame(EmptyGroup.getInstance(), codec.decodeGroup("not json"));
        // This is valid JSON with an "rid", yet it still gives EmptyGroup because "gtp" -1 matches
        // no group class.
        assertSame(EmptyGroup.getInstance(), codec.decodeGroup("{\"rid\":7,\"gtp\":-1}"));
    }
}
