/*
 * Requests the account's blacklist and applies the reply locally. buildRequest turns the
 * LimitedCounter into request parameters through UserNameParams, and createResponse wraps the same
 * counter in a MemberLists that parseBody fills from the raw body through FriendListLoader. On a
 * successful reply, onResponseReady passes the list to ContactSyncHandler, stores its members in
 * BlacklistManager and attaches the group contacts found for them. handleEvent then hands the same
 * MemberLists to the packet handler.
 */
package com.lanvevo.account.task;

import com.google.common.base.Optional;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.FriendListLoader;
import com.lanvevo.f.o.a.b.f.settings.UserNameParams;
import com.lanvevo.f.sync.BlacklistManager;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ModuleTag("yxuser/getblc")
public final class BlacklistTask extends BaseLoggedInApi {
    /**
     * Request input; applyBlacklist also reads it to decide whether stored entries are cleared
     * before the new ones are saved.
     */
    private final LimitedCounter blacklistData;

    @Override
    protected BaseMessage getResponse() {
        return getBlacklist();
    }

    public BlacklistTask(MessageListener messageListener, LimitedCounter counter) {
        super(messageListener);
        this.blacklistData = counter;
    }

    @Override
    protected void createResponse() {
        this.response = new MemberLists(this.blacklistData);
    }

    /**
     * Casts the shared response field, so it only works after createResponse has stored a
     * MemberLists there.
     */
    protected MemberLists getBlacklist() {
        return (MemberLists) this.response;
    }

    @Override
    protected void parseBody(String rawMessage) throws BankJsonException {
        FriendListLoader.load(rawMessage, (MemberLists) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage baseMessage) {
        // Failed replies leave the stored blacklist and the room list untouched.
        if (baseMessage.isSuccess()) {
            handleResponse(getBlacklist());
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((MemberLists) this.response);
    }

    public Task buildRequest() {
        return setListener(UserNameParams.toRequest(this.blacklistData));
    }

    /**
     * Looks up each member in GroupManager by the record's getTimestamp value and keeps only the
     * hits. For example, three members with one match set a single room, and an empty member list
     * sets an empty room list.
     */
    private void resolveContacts(MemberLists memberLists) {
        List list = new ArrayList();
        Iterator it = memberLists.getMembers().iterator();
        while (it.hasNext()) {
            Optional room = GroupManager.getInstance().findContact(((ChatRecord) it.next()).getTimestamp());
            if (room.isPresent()) {
                list.add(room.get());
            }
        }
        memberLists.setRooms(list);
    }

    /**
     * Runs contact sync first, then the blacklist store, then room resolution, which replaces the
     * rooms on the same MemberLists object.
     */
    private void handleResponse(MemberLists memberLists) {
        ContactSyncHandler.getInstance().handleProfileEntries(memberLists);
        applyBlacklist(memberLists);
        resolveContacts(memberLists);
    }

    private void applyBlacklist(MemberLists memberLists) {
        BlacklistManager serializer = BlacklistManager.getInstance();
        // When the counter is not positive, the stored blacklist is wiped first so the reply
        // replaces it; otherwise the members are saved on top of what is already stored.
        if (this.blacklistData.isNotPositive()) {
            serializer.clearAllMessages();
        }
        serializer.saveMessages(memberLists.getMembers());
    }
}
