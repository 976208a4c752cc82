package com.lanvevo.f.d.d.group;

/**
 * Group read state index and the secondary session sync records.
 */
public final class GroupIndex extends GroupBase {

    private GroupIndex() {
        super("group_index");
    }

    public static GroupIndex getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GroupIndex INSTANCE = new GroupIndex();
    }
}
