package com.lanvevo.f.d.d.group;

/**
 * Group chat sync cursors and the primary session sync records.
 */
public final class GroupStore extends GroupBase {

    private GroupStore() {
        super("group_store");
    }

    public static GroupStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GroupStore INSTANCE = new GroupStore();
    }
}
