/*
 * Performs one-time startup wiring for the chat client. initNetwork installs the component
 * registry as the network, startServices fetches account data and registers a background hook, and
 * initOnce connects singleton handlers to the event dispatchers. The two guarded entry points use
 * separate locks and flags, so each runs its body at most once and neither waits on the other.
 */
package com.lanvevo.f.config;

import com.lanvevo.core.net.protocol.chat.registry.ChatCommandRegistry;

import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.event.dispatch.SessionEventDispatcher;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.lifecycle.SessionIdleMonitor;
import com.lanvevo.core.event.listener.ChatEventDispatcher;
import com.lanvevo.chat.dispatch.OfflineMessageFlusher;
import com.lanvevo.chat.dispatch.SessionEventHandler;
import com.lanvevo.chat.dispatch.SessionResetTask;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.ConversationSyncManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.SecuredChatListenerHub;
import com.lanvevo.chat.sync.handler.GroupMessageHandler;
import com.lanvevo.chat.sync.handler.PublicMessageHandler;
import com.lanvevo.chat.sync.handler.SingleMessageHandler;
import com.alsara.corefeatures.core.NetworkHolder;
import com.alsara.corefeatures.events2.ObserverHub;
import com.alsara.lib.app.status.AppStatus;
import com.alsara.lib.app.status.AppStatusHolder;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.service.ServiceHolder;
import com.alsara.lib.behind.client.util.Cancelable;

public final class AppInitializer {
    /**
     * Each lock guards only the flag declared just after it, and the flags are read and written
     * only inside those synchronized blocks.
     */
    private static final Object startLock = new Object();
    private static boolean servicesStarted = false;
    private static final Object moduleLock = new Object();
    private static boolean modulesInitialized = false;

    public static void initNetwork() {
        NetworkHolder.getInstance().setNetwork(ComponentRegistry.getInstance());
    }

    public static void startServices() {
        synchronized (startLock) {
            if (!servicesStarted) {
                // The flag flips before any work, so if a fetch below throws, later calls still
                // skip the whole block rather than retry it.
                servicesStarted = true;
                // The fetches and the unread label run only when the stored account id isn't -1,
                // while the background hook below is registered either way.
                if (ChatHistoryStore.getInstance().getAccountId() != -1L) {
                    AccountFacade.getService().fetchIfAbsent(NoOpListener.getInstance());
                    AccountFacade.getService().startFetchDefault(NoOpListener.getInstance());
                    UnreadStateManager.getInstance().setLabel(ChatHistoryStore.getInstance().getAccountId(), SessionState.getInstance().getToken());
                }
                // The hook asks PresenceManager each time it runs and requests the default account
                // data only when that reports a sync is needed.
                AppStatusHolder.addListener(AppStatus.BACKGROUND, new Cancelable() {
                    @Override
                    public void execute() {
                        if (PresenceManager.getInstance().needsSync()) {
                            AccountFacade.getService().requestDefault();
                        }
                    }
                });
            }
        }
    }

    public static void initOnce() {
        synchronized (moduleLock) {
            // Uses the same set-then-work pattern as startServices, so repeated calls can't
            // register the listeners a second time.
            if (!modulesInitialized) {
                modulesInitialized = true;
                registerAllListeners();
            }
        }
    }

    /**
     * Wires every dispatcher to its handlers. ChatCommandRegistry.getInstance() is called only to
     * create that singleton, and its return value is discarded.
     */
    private static void registerAllListeners() {
        // The socket's incoming commands (TM, SCF, RCF, ...) to their handlers.
        ChatCommandRegistry.getInstance();
        SyncEventDispatcher.getInstance().addListener(com.lanvevo.chat.dispatch.SyncEventRouter.getInstance());
        ListenerRegistry.getInstance().register(OfflineMessageFlusher.getInstance());
        SessionEventDispatcher.getInstance().addListener(ChatEventDispatcher.getInstance());
        ObserverHub.getInstance().addListener(GroupManager.getInstance());
        ListenerRegistry.getInstance().register(SessionIdleMonitor.getInstance());
        // Each of the three helpers fills one dispatcher with a manager, a handler and a hub
        // adapter. The message dispatcher also gets two more listeners, from SessionCache and
        // ConversationSyncManager.
        registerMessageListeners();
        registerChatRoomListeners();
        registerChatListeners();
        ChatEventRegistry.getInstance().addListener(SessionEventHandler.getInstance());
        ServiceHolder.getInstance().addListener(SessionResetTask.getInstance());
    }

    private static void registerMessageListeners() {
        // Five listeners go on the message dispatcher in this order, with the group chat manager's
        // callback first and the hub adapter last.
        MessageEventDispatcher dispatcher = MessageEventDispatcher.getInstance();
        dispatcher.addListener(GroupChatManager.getInstance().getCallback());
        dispatcher.addListener(SessionCache.getInstance().getListener());
        dispatcher.addListener(GroupMessageHandler.getInstance().getListener());
        dispatcher.addListener(ConversationSyncManager.getInstance().getListener());
        dispatcher.addListener(ChatListenerHub.getInstance().getAdapter());
    }

    private static void registerChatRoomListeners() {
        // The private-room dispatcher gets the session manager listener, then the single-message
        // handler, then the private hub adapter.
        ChatRoomEventDispatcher dispatcher = ChatRoomEventDispatcher.getInstance();
        dispatcher.addListener(ChatSessionManager.getInstance().getEventListener());
        dispatcher.addListener(SingleMessageHandler.getInstance().getListener());
        dispatcher.addListener(PrivateChatListenerHub.getInstance().getAdapter());
    }

    private static void registerChatListeners() {
        // The secured dispatcher mirrors the room setup with the secured manager, the public
        // message handler and the secured hub.
        SecuredChatEventDispatcher dispatcher = SecuredChatEventDispatcher.getInstance();
        dispatcher.addListener(SecuredChatSessionManager.getInstance().getEventListener());
        dispatcher.addListener(PublicMessageHandler.getInstance().getListener());
        dispatcher.addListener(SecuredChatListenerHub.getInstance().getAdapter());
    }
}
