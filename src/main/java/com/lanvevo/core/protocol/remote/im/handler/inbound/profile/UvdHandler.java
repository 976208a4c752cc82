/*
 * Applies "UVD" pushes carrying a ProfileBatch with two optional parts: a collection of chat
 * entries and a notification toggle. A task run on the calling thread first marks each listed
 * private or secured chat with a false flag and records whether any chats remain. It then applies
 * and saves the toggle and stamps the session time for the current user. Last, it dispatches the
 * batch through ChatEventRegistry, so listeners receive it only after local state has been
 * updated.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.profile;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.store.UserSettingsCache;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.f.o.a.c.c.a.batches.EntryCollection;
import com.lanvevo.f.o.a.c.c.a.batches.ProfileBatch;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.protocol.decode.OptionalPairDecoder;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "UVD")
public final class UvdHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        ProfileBatch batch = OptionalPairDecoder.decodeOptionalPair(json);
        new UvdDispatchTask(batch).run();
    }

    /**
     * Every user-keyed write in this class uses this id from ChatHistoryStore.
     */
    private long getUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    private ChatSessionManager getChatSessionManager() {
        return ChatSessionManager.getInstance();
    }

    private UserSettingsCache getUserSettingsCache() {
        return UserSettingsCache.getInstance();
    }

    /**
     * An absent optional leaves both the session manager and the stored notify settings untouched.
     */
    private void updateSettings(final Optional<ToggleState> optional) {
        if (optional.isPresent()) {
            getChatSessionManager().applyNotificationSetting(optional.get());
            // The stored settings are cast to NotifySettings, given the same toggle and saved
            // back, so the saved status matches what the session manager just applied.
            NotifySettings settings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
            settings.setStatus(optional.get());
            ChatHistoryStore.getInstance().saveHistory(settings);
        }
    }

    private void syncConversations(final Optional<EntryCollection> optional) {
        if (optional.isPresent()) {
            for (EntryCollection.Entry entry : optional.get().getEntries()) {
                updateChatStatus(entry.getKey(), entry.getValue(), false);
            }

            // The cached boolean reflects listChats after the loop; for example, an empty list
            // stores false for the current user.
            if (!getChatSessionManager().listChats().isEmpty()) {
                getUserSettingsCache().setBooleanValue(getUserId(), true);
            } else {
                getUserSettingsCache().setBooleanValue(getUserId(), false);
            }
        }
    }

    private void updateChatStatus(final long id, final ChatType chatType, final boolean flag) {
        // Chat types other than PRIVATE_CHAT and SECURED_PRIVATE_CHAT are ignored, and the only
        // caller here always passes false as the flag.
        if (chatType == ChatType.PRIVATE_CHAT) {
            MessageEventManager.getInstance().setMarkedAndNotify(id, flag);
        } else if (chatType == ChatType.SECURED_PRIVATE_CHAT) {
            ChatRecordManager.getInstance().setRecordFlag(getUserId(), id, flag);
        }
    }

    private class UvdDispatchTask implements Runnable {

        private final ProfileBatch message;

        private UvdDispatchTask(final ProfileBatch message) {
            this.message = message;
        }

        @Override
        public void run() {
            syncConversations(message.getBatch());
            updateSettings(message.getProfile());

            UnreadStateManager.getInstance().setSessionTime(getUserId(), SessionState.getInstance().getSessionTime());

            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}
