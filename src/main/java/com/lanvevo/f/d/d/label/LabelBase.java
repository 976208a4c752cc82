package com.lanvevo.f.d.d.label;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.lanvevo.f.d.d.CursorStoreBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Status receipt cursors per chat, and the chat records and names of a group sync pass.
 */
public abstract class LabelBase extends CursorStoreBase<ChatInfo> {
    private final Map<String, ImmutableList<String>> names = new ConcurrentHashMap<>();

    protected LabelBase(String suffix) {
        super(suffix);
    }

    public final void storeNames(long userId, long prefix, List<String> nameList) {
        names.put(userId + ":" + prefix, ImmutableList.copyOf(nameList));
    }

    /**
     * Empty, not null, when no names are stored.
     */
    public final List<String> loadNames(long userId, long prefix) {
        ImmutableList<String> list = names.get(userId + ":" + prefix);
        return list == null ? ImmutableList.<String>of() : list;
    }

    /**
     * Drops both the records and the names stored under the prefix.
     */
    @Override
    public final void remove(long userId, long prefix) {
        super.remove(userId, prefix);
        names.remove(userId + ":" + prefix);
    }
}
