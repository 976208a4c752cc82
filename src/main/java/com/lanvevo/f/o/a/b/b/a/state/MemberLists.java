/*
 * Holds two lists, ChatRecord members and AccountInfo rooms, plus a loaded flag, as a mutable
 * response message. A LimitedCounter model is fixed at construction. Both lists start as the
 * immutable Collections.emptyList, so entries must arrive in a list passed to the setter. The
 * setters store the given reference without copying it.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

public final class MemberLists extends BaseMessage {

    private List<ChatRecord> members = Collections.emptyList();
    private List<AccountInfo> rooms = Collections.emptyList();
    private final LimitedCounter model;
    /**
     * False until setLoaded(true) is called.
     */
    private boolean loaded;

    public MemberLists(LimitedCounter model) {
        this.model = model;
    }

    public List<ChatRecord> getMembers() {
        return this.members;
    }

    public List<AccountInfo> getRooms() {
        return this.rooms;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setMembers(List<ChatRecord> members) {
        this.members = members;
    }

    public void setRooms(List<AccountInfo> rooms) {
        this.rooms = rooms;
    }

}
