/*
 * Handles a presence snapshot for the user id carried in its version field. For another user's
 * snapshot it updates the cached profile's timestamp and presence state, saves it and dispatches a
 * ConversationInfo. For every snapshot, the switch state then decides between postBlockAdded,
 * postBlockRemoved or scheduleGroupSync. The snapshot itself goes to ChatEventRegistry last.
 */
package com.lanvevo.core.protocol.im.client.handler.presence;

import com.google.common.base.Optional;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.events.BlockEventPoster;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.core.protocol.im.client.handler.PresenceHandlerBase;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.app.SessionState;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * 网络状态消息结构体处理
 * */
public final class PresenceEventHandler extends PresenceHandlerBase {

    public void handle(StateSnapshot snapshot) {
        // Read before the relevance check, so the switch below uses it even when hasVersion is
        // false.
        long chatId = snapshot.getVersion();
        if (isRelevant(snapshot)) {
            // With no cached profile nothing is saved, but notifyStatusChanged still runs and
            // repeats the lookup.
            Optional<ChatProfile> optional = ChatCache.getInstance().findChat(chatId);
            if (optional.isPresent()) {
                ChatProfile user = optional.get();
                // Active snapshots reset the timestamp and set BEEN_ONLINE_RECENTLY. Others set
                // the timestamp to server time, state UNKNOWN, and mark the user online only for
                // SWITCH_TO_ONLINE.
                if (snapshot.isActive()) {
                    user.resetTimestamp();
                    user.setPresenceState(OnlineState.BEEN_ONLINE_RECENTLY);
                } else {
                    user.setMarkedOnline(snapshot.getState() == NetworkSwitchState.SWITCH_TO_ONLINE);
                    user.setTimestampValue(NetUtils.getServerTime());
                    user.setPresenceState(OnlineState.UNKNOWN);
                }
                GroupManager.getInstance().saveProfile(user);
            }
            notifyStatusChanged(snapshot);
        }
        // States other than the three cases do nothing here; a null state throws
        // NullPointerException.
        switch (snapshot.getState()) {
            case SWITCH_TO_BACKGROUND:
            case SWITCH_TO_OFFLINE:
                if (!isChatFlagged(chatId)) {
                    postBlockAdded(chatId);
                }
                break;
            case SWITCH_TO_ONLINE:
                // For a flagged id, SWITCH_TO_ONLINE calls scheduleGroupSync instead of posting
                // postBlockRemoved.
                if (isChatFlagged(chatId)) {
                    scheduleGroupSync();
                } else {
                    postBlockRemoved(chatId);
                }
                break;
        }
        ChatEventRegistry.getInstance().dispatch(snapshot);
    }

    private BlockEventPoster getBlockEventPoster() {
        return BlockEventPoster.getInstance();
    }

    /**
     * hasVersion is checked first, so the version is compared with the current user only when
     * present.
     */
    private boolean isRelevant(StateSnapshot stateSnapshot) {
        return stateSnapshot.hasVersion() && stateSnapshot.getVersion() != getCurrentUserId();
    }

    private boolean isChatFlagged(long userId) {
        return ProfileSettingsSync.getInstance().isCurrentUser(userId);
    }

    /**
     * Acts only when SessionState reports a last active id other than -1 together with GROUP_CHAT.
     * For example, 42 with GROUP_CHAT calls clearUnread(42), while -1 or any other type does
     * nothing.
     */
    private void scheduleGroupSync() {
        long chatId = SessionState.getLastActive();
        ChatType chatType = SessionState.getNetworkState();

        if (-1L != chatId && ChatType.GROUP_CHAT == chatType) {
            ChatFacade.getInstance().clearUnread(chatId);
        }
    }

    private void notifyStatusChanged(StateSnapshot stateSnapshot) {
        notifyChatUpdate(stateSnapshot.getVersion(), stateSnapshot.getState());
    }

    /**
     * Dispatches only when the profile is cached, carrying its alias and note with the new state.
     */
    private void notifyChatUpdate(long userId, NetworkSwitchState state) {
        Optional<ChatProfile> optional = ChatCache.getInstance().findChat(userId);
        if (optional.isPresent()) {
            ChatProfile user = optional.get();
            String uname = user.getAlias();
            String nick = user.getNote();
            ChatEventRegistry.getInstance().dispatch(new ConversationInfo(userId, uname, nick, state));
        }
    }

    private void postBlockAdded(long userId) {
        getBlockEventPoster().postBlockAdded(userId);
    }

    private void postBlockRemoved(long userId) {
        getBlockEventPoster().postBlockRemoved(userId);
    }

}
