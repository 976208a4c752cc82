/*
 * Applies one successful page of group members to the contact cache. Role ids go through
 * ContactFacade first. Members already in the room's cached id set are rebuilt with the last flag
 * true, and the page replaces the room's items. Contact sync then runs, the cursor is stored if
 * more pages follow, and a load-finished event is dispatched.
 */
package com.lanvevo.group.event;

import com.google.common.collect.ImmutableSet;
import com.lanvevo.core.converter.member.ContactConverter;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.bot.type.GroupRole;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatEntry;
import com.lanvevo.f.o.a.b.b.a.holder.ListPager;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.messages.ChatEvent;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberLoadHandler {

    public void handle(ListPager handlerHolder) {
        if (handlerHolder.isSuccess()) {
            loadMembers(handlerHolder);
        }
    }

    private ContactFacade getMemberCache() {
        return ContactFacade.getInstance();
    }

    private void loadMembers(ListPager handlerHolder) {
        long key = handlerHolder.getSource().getRoomId();
        List<ChatMemberInfo> contacts = ContactConverter.toContacts(handlerHolder.getResults());
        ContactFacade contactFacade = getMemberCache();

        // 先按角色缓存成员 id
        cacheRoles(handlerHolder);

        // 已在缓存 id 集合中的成员重建为带标记的副本
        ImmutableSet<Long> keys = ImmutableSet.copyOf(contactFacade.loadMemberIds(key));
        List<ChatMemberInfo> relations = new ArrayList<>();
        for (ChatMemberInfo member : contacts) {
            // Example: cached ids {5}, page members 5 and 7; member 5 becomes a new ChatMemberInfo
            // with the same fields plus true, member 7 is kept as is, and page order is preserved.
            if (keys.contains(member.getUserId())) {
                relations.add(new ChatMemberInfo(member.getUserId(), member.getJoinTime(), member.getAlias(),
                        member.getInviterId(), true));
            } else {
                relations.add(member);
            }
        }

        // The rebuilt list is stored for the room before contact sync runs on the same holder.
        contactFacade.replaceItems(key, relations);
        ContactSyncHandler.getInstance().handleContactsUpdate(handlerHolder);

        // The cursor is reset and stored only when hasMore is true; on the last page the earlier
        // cursor is left as it was.
        if (handlerHolder.hasMore()) {
            contactFacade.clearMemberCursor(key);
            contactFacade.setRank(key, handlerHolder.getCursor());
        }

        // Sent after every successful page, including pages followed by more, with a null payload.
        ChatEventRegistry.getInstance().dispatch(new ChatEvent(ChatEvent.EventType.GROUP_MEMBER_LOAD_FINISH, null));
    }

    /**
     * Sorts ids by role: MANAGER into mgr and all, SUPER_MANAGER into remove and unMgr, MEMBER
     * into remove, unMgr and all, other roles into none. The two adds then run before the two
     * removes, so a MEMBER id reaches both addRelations and removeRelations.
     */
    private void cacheRoles(ListPager handlerHolder) {
        ContactFacade contactFacade = getMemberCache();
        List<Long> mgr = new ArrayList<>(), all = new ArrayList<>(), remove = new ArrayList<>(), unMgr = new ArrayList<>();
        List<ChatEntry> contacts = handlerHolder.getResults();
        for (ChatEntry contact : contacts) {
            if (contact.getRole() == GroupRole.MANAGER) {
                mgr.add(contact.getId());
                all.add(contact.getId());
            } else if (contact.getRole() == GroupRole.SUPER_MANAGER) {
                remove.add(contact.getId());
                unMgr.add(contact.getId());
            } else if (contact.getRole() == GroupRole.MEMBER) {
                remove.add(contact.getId());
                unMgr.add(contact.getId());
                all.add(contact.getId());
            }
        }
        long key = handlerHolder.getSource().getRoomId();
        contactFacade.addMembers(key, mgr);
        contactFacade.addRelations(key, unMgr);
        contactFacade.removeMembers(key, remove);
        contactFacade.removeRelations(key, all);
    }

}
