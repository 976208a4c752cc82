/*
 * BaseMessage with a mutable ChatRoomOptions draft that stays null after the no-argument
 * constructor until setDraft stores one, which getDraft then returns.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class DraftBinding extends BaseMessage {

    private ChatRoomOptions draft;

    public DraftBinding() {
    }

    public ChatRoomOptions getDraft() {
        return draft;
    }

    public void setDraft(ChatRoomOptions draft) {
        this.draft = draft;
    }
}
