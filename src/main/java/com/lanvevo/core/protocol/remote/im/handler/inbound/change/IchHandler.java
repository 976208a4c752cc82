/*
 * Reacts to "ICH" pushes by decoding the JSON into a RevisionEntry. While UnreadStateManager
 * reports the current profile user as active, the entry kind selects one refresh or notification,
 * covering profile, group, member list, contacts, secured chats, owner or announcements.
 * Separately from that check, a deleted entry always emits a RESET_GESTURE event through the sync
 * service.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.change;

import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.f.o.a.c.c.a.updates.RevisionEntry;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.protocol.decode.GestureDecoder;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "ICH")
public final class IchHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        RevisionEntry entry = GestureDecoder.decodeGesture(json);
        long userId = ProfileSettingsSync.getInstance().getCurrentUserId();
        // When the user is not active the whole switch is skipped and nothing is refreshed, but
        // the deletion check below still runs.
        if (UnreadStateManager.getInstance().isActiveUser(userId)) {
            switch (entry.getEntry()) {
                case MY_USER_DATA_CHANGED:
                    // The refresh request is given the self count read from the same
                    // ProfileSettingsSync instance at this moment.
                    ProfileSettingsSync.getInstance().requestRefresh(ProfileSettingsSync.getInstance().getSelfCount());
                    break;
                case CHAT_ROOM_DATA_CHANGED:
                    GroupAgent.getInstance().requestGroupSync();
                    break;
                case GROUP_MEMBER_LIST_CHANGED:
                    // This is the only case that passes the decoded entry on; the others act
                    // without it.
                    GroupAgent.getInstance().onRevisionChanged(entry);
                    break;
                case CONTACTS_CHANGED:
                    GroupManager.getInstance().notifyMembersChanged();
                    break;
                case SECURED_PRIVATE_CHAT_ROOM_SETTINGS_CHANGED:
                    SecuredChatSessionManager.getInstance().syncSecretChats();
                    break;
                case APPLY_CONTACT_DATA_CHANGE:
                    GroupManager.getInstance().notifyOwnerChanged();
                    break;
                case NEW_GROUP_ANNOUNCEMENT:
                    Services.getSyncService().dispatch(new ChatEvent(ChatEvent.EventType.NEW_GROUP_ANNOUNCEMENT, null));
                    break;
                // Any entry kind without its own case requests nothing.
                default:
                    break;
            }
        }

        if (entry.isDeleted()) {
            Services.getSyncService().dispatch(new ChatEvent(ChatEvent.EventType.RESET_GESTURE, null));
        }
    }
}
