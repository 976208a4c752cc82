/*
 * Contact summary that adds a TimedCount peer: the id, nickname, account and phone type go to the
 * base summary, and the peer is kept here unchecked and returned raw.
 */
package com.lanvevo.core.chat.room.data.model.detail;

import com.lanvevo.app.ContactSummaryImpl;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ChatHeader extends ContactSummaryImpl {

    private final TimedCount peer;

    public ChatHeader(int id, String nickname, String account, String phoneType, TimedCount peer) {
        super(id, nickname, account, phoneType);
        this.peer = peer;
    }

    public TimedCount getPeer() {
        return peer;
    }

}
