package com.lanvevo.f.g.chat.listener;

import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;

/** Status listener interface for chat status updates. */
public interface ChatStatusListener {

    /**
     * Receives the contact user map holder.
     */
    void onUserMap(ContactUserMapHolder holder);

    /**
     * Handles a chat sync cursor.
     *
     * @param cursor the sync cursor
     */
    void onSyncCursor(SyncCursor cursor);
}
