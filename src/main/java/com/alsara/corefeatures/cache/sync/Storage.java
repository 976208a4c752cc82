package com.alsara.corefeatures.cache.sync;

import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;

import java.util.List;

/**
 * Collection of attachment entries that can be read back, removed or updated by id.
 */
public interface Storage<T extends AttachmentEntry> {
    void add(T t);

    List<T> getAll();

    void remove(long j);

    void update(long j, long j2);
}
