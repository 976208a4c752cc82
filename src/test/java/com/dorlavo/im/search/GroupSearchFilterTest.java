/*
 * Checks GroupSearchFilter.filterGroups on three fixed groups: a query matches a group name
 * anywhere in it, or a member name only at its start, with letter case ignored, and an empty or
 * null query matches nothing.
 */
package com.dorlavo.im.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlavo.im.group.adapter.GroupInfo;
import com.google.common.collect.ImmutableList;

import org.junit.Test;

import java.util.Arrays;

/**
 * Searching the group list finds groups by any part of their name or by the start of a member's
 * name, in any letter case.
 */
public class GroupSearchFilterTest {

    /**
     * Sets only the id, name and members; every other argument gets an empty, zero, false or null
     * value.
     */
    private static GroupInfo group(long id, String name, String... members) {
        return new GroupInfo(id, name, Arrays.asList(members), "", false, "", 0L, "", null, false);
    }

    private final ImmutableList<GroupInfo> groups = ImmutableList.of(
            group(1, "Football Friday", "Alice", "Bob"),
            group(2, "Family", "Carol", "Dave"),
            group(3, "Work", "Eve", "Robert"));

    /**
     * Keeps the ids in the order filterGroups returns them, so the asserts check the order as
     * well.
     */
    private long[] ids(ImmutableList<GroupInfo> found) {
        final long[] ids = new long[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = found.get(i).getGroupId();
        }
        return ids;
    }

    @Test
    public void groupNameMatchesAnywhereIgnoringCase() {
        assertEquals("[1]", Arrays.toString(ids(new GroupSearchFilter().filterGroups(groups, "FRIDAY"))));
        assertEquals("[1, 2]", Arrays.toString(ids(new GroupSearchFilter().filterGroups(groups, "f"))));
    }

    @Test
    public void memberNameMatchesOnlyFromItsStart() {
        // Carol contains ro but not at its start, so group 2 is left out; only Robert in group 3
        // starts with it.
        assertEquals("[3]", Arrays.toString(ids(new GroupSearchFilter().filterGroups(groups, "ro"))));
        assertEquals("[2]", Arrays.toString(ids(new GroupSearchFilter().filterGroups(groups, "dAV"))));
        // ert ends Robert and appears in no group name, so no group matches.
        assertTrue(new GroupSearchFilter().filterGroups(groups, "ert").isEmpty());
    }

    @Test
    public void emptyQueryFindsNothing() {
        assertTrue(new GroupSearchFilter().filterGroups(groups, "").isEmpty());
        assertTrue(new GroupSearchFilter().filterGroups(groups, null).isEmpty());
    }
}
