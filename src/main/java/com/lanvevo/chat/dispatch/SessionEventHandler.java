package com.lanvevo.chat.dispatch;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.o.a.b.b.a.state.ChatRoomState;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.PlainItemSource;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

import java.util.Collections;

/**
 * Process-wide chat packet handler, registered once at start (AppInitializer) and emptied at
 * logout (AccountFacade.refreshCaches). It keeps the latest login status event of the session, and
 * applies the login and registration replies to the session: the token the server issued and the
 * signed-in user's record (ChatHistoryStore), which make the app count as logged in.
 */
public final class SessionEventHandler extends AbstractSessionHandler {

    private volatile ConversationInfo latestStatus;

    private SessionEventHandler() {
    }

    public static SessionEventHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onLoginStatusChanged(ConversationInfo info) {
        latestStatus = info;
    }

    /** The "yxuser/log" reply: token "tk" and the user record AccountLoader built. */
    @Override
    public void visit(ChatRoomState state) {
        if (state.isSuccess()) {
            SessionState.getInstance().setToken(state.getToken());
            ChatHistoryStore.getInstance().saveHistory(state.getSource());
            saveOwnRecord(state.getSource());
        }
    }

    /** The "yxuser/regst" reply: token and uid, with the name and portrait the user registered. */
    @Override
    public void visit(ChatSessionState state) {
        if (state.isSuccess()) {
            ExtraAction form = state.getModel();
            SessionState.getInstance().setToken(state.getToken());
            final ItemSource own = new PlainItemSource(state.getUid(), AccountType.GENERAL,
                    form.getChannel(), form.getName(), Collections.emptyMap(), form.getNote().or(""), false,
                    state.getDescription(), "", "", state.getTitle(), state.getStatus(), "", "",
                    Collections.emptyMap());
            ChatHistoryStore.getInstance().saveHistory(own);
            saveOwnRecord(own);
        }
    }

    /**
     * The user's own record goes into the contact store as well, under the user's name, as a
     * profile change keeps it there (ProfileSettingsSync): the group screens list the user from it.
     */
    private static void saveOwnRecord(ItemSource own) {
        final ChatProfile record = GroupManager.getInstance().getChatProfile(own.getId());
        record.setDisplayName(own.getName());
        GroupManager.getInstance().saveProfile(record);
    }

    public void clearAllData() {
        latestStatus = null;
    }

    private static class Holder {
        private static final SessionEventHandler INSTANCE = new SessionEventHandler();
    }
}
