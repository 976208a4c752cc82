package com.lanvevo.f.config;

import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.UserPreferences;
import com.lanvevo.app.data.store.ChatDataStore;
import com.lanvevo.event.dispatch.ChatEventDispatcher;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.events.ChatEventPoster;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.f.sync.ChatPanelLoader;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.f.sync.SearchTaskFactory;
import com.lanvevo.app.manager.SyncChatManager;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.f.a.upload.FileUploadService;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub2;
import com.lanvevo.app.manager.store.GroupChatStore;
import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.core.CoreComponent;
import com.alsara.corefeatures.data.store.CoreDataStore;
import com.alsara.corefeatures.event.dispatch.CoreChatRoomEventDispatcher;
import com.alsara.corefeatures.event.dispatch.CoreEventRegistry;
import com.alsara.corefeatures.event.dispatch.CoreMessageEventDispatcher;
import com.alsara.corefeatures.event.dispatch.CoreSyncEventDispatcher;
import com.alsara.corefeatures.event.post.CoreEventPoster;
import com.alsara.corefeatures.manager.CoreChatManager;
import com.alsara.corefeatures.manager.CoreChatPanelLoader;
import com.alsara.corefeatures.manager.CoreChatSessionManager;
import com.alsara.corefeatures.manager.CoreGroupChatManager;
import com.alsara.corefeatures.manager.CoreGroupManager;
import com.alsara.corefeatures.manager.CoreProfileSettings;
import com.alsara.corefeatures.manager.CoreSyncChatManager;
import com.alsara.corefeatures.manager.CoreUnreadStateManager;
import com.alsara.corefeatures.manager.group.listener.CoreChatListenerHub;
import com.alsara.corefeatures.manager.store.CoreGroupChatStore;
import com.alsara.corefeatures.manager.store.CorePrivateChatManager;
import com.alsara.corefeatures.model.history.CoreChatHistoryStore;
import com.alsara.lib.behind.client.chat.room.data.store.ClientDataStore;
import com.alsara.lib.behind.client.chat.settings.ClientUserPreferences;
import com.alsara.lib.behind.client.datamodel.ClientChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.ClientSessionState;
import com.alsara.lib.behind.client.datamodel.network.ClientFileUploadService;
import com.alsara.lib.behind.client.event.dispatch.ClientEventDispatcher;
import com.alsara.lib.behind.client.event.dispatch.ClientEventRegistry;
import com.alsara.lib.behind.client.manager.ClientProfileSettings;
import com.alsara.lib.behind.client.manager.ClientSearchTaskFactory;
import com.alsara.lib.behind.client.manager.ClientUnreadStateManager;

public final class ComponentRegistry implements CoreComponent {
	@Override
	public CoreGroupManager getCoreGroupManager() {
		return getGroupManager();
	}

	@Override
	public CoreDataStore getCoreDataStore() {
		return getChatDataStore();
	}

	@Override
	public CoreSyncEventDispatcher getCoreSyncEventDispatcher() {
		return getSyncEventDispatcher();
	}

	@Override
	public CorePrivateChatManager getCorePrivateChatManager() {
		return getPrivateChatManager();
	}

	@Override
	public CoreChatRoomEventDispatcher getCoreChatRoomEventDispatcher() {
		return getChatRoomEventDispatcher();
	}

	@Override
	public CoreEventPoster getCoreMessageEventPoster() {
		return getMessageEventPoster();
	}

	@Override
	public CoreChatListenerHub getCoreChatListenerHub() {
		return getChatListenerHub();
	}

	@Override
	public CoreChatSessionManager getCoreChatSessionManager() {
		return getChatSessionManager();
	}

	@Override
	public CoreEventRegistry getCoreEventRegistry() {
		return getChatEventRegistry();
	}

	@Override
	public CoreProfileSettings getCoreProfileSettings() {
		return getProfileSettingsSync();
	}

	@Override
	public CoreChatHistoryStore getCoreChatHistoryStore() {
		return getChatHistoryStore();
	}

	@Override
	public CoreGroupChatStore getCoreGroupChatStore() {
		return getGroupChatStore();
	}

	@Override
	public CoreMessageEventDispatcher getCoreMessageEventDispatcher() {
		return getMessageEventDispatcher();
	}

	@Override
	public CoreEventPoster getCoreChatEventPoster() {
		return getChatEventPoster();
	}

	@Override
	public CoreGroupChatManager getCoreGroupChatManager() {
		return getChatGroupManager();
	}

	@Override
	public CoreChatManager getCoreChatManager() {
		return getChatManager();
	}

	@Override
	public CoreChatPanelLoader getCoreChatPanelLoader() {
		return getChatPanelLoader();
	}

	@Override
	public CoreSyncChatManager getCoreSyncChatManager() {
		return getSyncChatManager();
	}

	@Override
	public ClientUnreadStateManager getClientUnreadStateManager() {
		return getUnreadStateManager();
	}

	@Override
	public ClientSearchTaskFactory getClientSearchTaskFactory() {
		return getSearchTaskFactory();
	}

	@Override
	public ClientDataStore getClientDataStore() {
		return getChatDataStore();
	}

	@Override
	public ClientUserPreferences getClientUserPreferences() {
		return getUserPreferences();
	}

	@Override
	public ClientEventRegistry getClientEventRegistry() {
		return getChatEventRegistry();
	}

	@Override
	public ClientProfileSettings getClientProfileSettings() {
		return getProfileSettingsSync();
	}

	@Override
	public ClientChatHistoryStore getClientChatHistoryStore() {
		return getChatHistoryStore();
	}

	@Override
	public ClientFileUploadService getClientFileUploadService() {
		return getFileUploadService();
	}

	@Override
	public ClientEventDispatcher getClientEventDispatcher() {
		return getChatEventDispatcher();
	}

	@Override
	public ClientSessionState getClientSessionState() {
		return getSessionState();
	}

	@Override
	public CoreUnreadStateManager getCoreUnreadStateManager() {
		return getUnreadStateManager();
	}

	private ComponentRegistry() {
	}

	private static class Holder {

		private static final ComponentRegistry instance = new ComponentRegistry();
	}

	public static ComponentRegistry getInstance() {
		return Holder.instance;
	}

	public SyncChatManager getSyncChatManager() {
		return SyncChatManager.getChatStore();
	}

	public ChatPanelLoader getChatPanelLoader() {
		return ChatPanelLoader.getInstance();
	}

	public SessionState getSessionState() {
		return SessionState.getInstance();
	}

	public ChatManager getChatManager() {
		return ChatManager.getInstance();
	}

	public GroupChatManager getChatGroupManager() {
		return GroupChatManager.getInstance();
	}

	public ChatEventPoster getChatEventPoster() {
		return ChatEventPoster.getInstance();
	}

	public MessageEventDispatcher getMessageEventDispatcher() {
		return MessageEventDispatcher.getInstance();
	}

	public GroupChatStore getGroupChatStore() {
		return GroupChatStore.getGroupStore();
	}

	public ChatEventDispatcher getChatEventDispatcher() {
		return ChatEventDispatcher.getInstance();
	}

	public FileUploadService getFileUploadService() {
		return FileUploadService.getDownloadHosts();
	}

	public ChatHistoryStore getChatHistoryStore() {
		return ChatHistoryStore.getInstance();
	}

	public ProfileSettingsSync getProfileSettingsSync() {
		return ProfileSettingsSync.getInstance();
	}

	public ChatEventRegistry getChatEventRegistry() {
		return ChatEventRegistry.getInstance();
	}

	public ChatSessionManager getChatSessionManager() {
		return ChatSessionManager.getInstance();
	}

	public ChatListenerHub2 getChatListenerHub() {
		return ChatListenerHub2.getInstance();
	}

	public MessageEventPoster getMessageEventPoster() {
		return MessageEventPoster.getInstance();
	}

	public ChatRoomEventDispatcher getChatRoomEventDispatcher() {
		return ChatRoomEventDispatcher.getInstance();
	}

	public PrivateChatManager getPrivateChatManager() {
		return PrivateChatManager.getGroupStore();
	}

	public UserPreferences getUserPreferences() {
		return ChatDataManager.getInstance()
				.getSettings2();
	}

	public SyncEventDispatcher getSyncEventDispatcher() {
		return SyncEventDispatcher.getInstance();
	}

	public ChatDataStore getChatDataStore() {
		return ChatDataStore.getInstance();
	}

	public SearchTaskFactory getSearchTaskFactory() {
		return SearchTaskFactory.getInstance();
	}

	public GroupManager getGroupManager() {
		return GroupManager.getInstance();
	}

	public UnreadStateManager getUnreadStateManager() {
		return UnreadStateManager.getInstance();
	}
}
