package com.lanvevo.f.d.d.label;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.data.chat.ChatInfo;

import java.util.List;

/**
 * Primary group sync store; records written here replace those stored before.
 */
public final class LabelStore extends LabelBase {

    private LabelStore() {
        super("label_store");
    }

    public static LabelStore getInstance() {
        return Holder.INSTANCE;
    }

    public void replaceRecords(long userId, long prefix, List<ChatInfo> records) {
        store(userId, prefix, ImmutableList.copyOf(records));
    }

    private static class Holder {
        private static final LabelStore INSTANCE = new LabelStore();
    }
}
