/*
 * Maps every role that the CoreComponent interface asks for onto a concrete app singleton, so
 * shared code reaches app services through one object. The interface getters at the top delegate
 * to the typed getters below. Each typed getter calls the target class's static accessor on every
 * call and caches nothing, so callers get whatever that accessor returns at that moment. Several
 * accessors fill two roles each, so both interface views reach the same accessor.
 */
package com.lanvevo.f.config;

import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.UserPreferences;
import com.lanvevo.f.d.facade.ServiceLocator;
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
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.core.CoreComponent;
import com.alsara.corefeatures.base2.ChatBase;
import com.alsara.corefeatures.base2.ChatLookupRepository;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.base2.ConversationBase;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.base2.RequestTracker;
import com.alsara.corefeatures.events.AbstractEventSink;
import com.alsara.corefeatures.events2.MediaEventDispatcher;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.alsara.corefeatures.events2.StatusDispatcher;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.corefeatures.namelistener.LocalNameListener;
import com.alsara.corefeatures.namelistener.RemoteNameListener;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.base.RecordBase;
import com.alsara.lib.behind.client.base.StoreBase;
import com.alsara.lib.behind.client.datamodel.LocalSettings;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.network.ResourceUrlProvider;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.event.dispatch.DataEventBroadcaster;
import com.alsara.lib.behind.client.settings2.SettingsRecord;
import com.alsara.lib.behind.client.storage.StorageBase;

/**
 * Has no fields; every answer is fetched from another class, so nothing here holds state between
 * calls.
 */
public final class ComponentRegistry implements CoreComponent {
	/**
	 * Uses the same UnreadStateManager accessor as getStoreBase, so both roles reach one object
	 * whenever that accessor returns a single instance.
	 */
	@Override
	public EntityCache getMessageSender() {
		return getUnreadStateManager();
	}

	/**
	 * Shares ServiceLocator.getInstance() with getStorageBase; this is the app's own facade
	 * ServiceLocator, not the library class of the same simple name that ServerConnector uses.
	 */
	@Override
	public ServiceContainer getGroupService() {
		return getChatDataStore();
	}

	/**
	 * The return type is fully qualified because the imported app ChatEventDispatcher would
	 * otherwise shadow the library type; the value is the MessageEventDispatcher singleton.
	 */
	@Override
	public com.alsara.corefeatures.events2.ChatEventDispatcher getChatBase() {
		return getMessageEventDispatcher();
	}

	@Override
	public RemoteNameListener getMessageLimits() {
		return getPrivateChatManager();
	}

	@Override
	public MediaEventDispatcher getTypingState() {
		return getChatRoomEventDispatcher();
	}

	@Override
	public AbstractEventSink getMessageCache() {
		return getMessageEventPoster();
	}

	@Override
	public ConfiguredLongStore getMessageStore() {
		return getChatListenerHub();
	}

	@Override
	public ChatBase getNetworkCache() {
		return getChatManager();
	}

	@Override
	public StatusDispatcher getAvatarCache() {
		return getSyncEventDispatcher();
	}

	@Override
	public ChatLookupRepository getSettingsStore() {
		return getChatGroupManager();
	}

	/**
	 * Backed by ChatHistoryStore, which also answers getAccountHolder.
	 */
	@Override
	public ProfileModel getContactManager() {
		return getChatHistoryStore();
	}

	@Override
	public LocalNameListener getNameMapCache() {
		return getGroupChatStore();
	}

	/**
	 * ChatEventRegistry fills this role and getDataEventBroadcaster; ServerConnector uses the same
	 * accessor to register its session listener and to notify ChatPacketHandler listeners.
	 */
	@Override
	public MessageDispatcher getNameMapStore() {
		return getChatEventRegistry();
	}

	@Override
	public AbstractEventSink getRevokeHandler() {
		return getChatEventPoster();
	}

	@Override
	public ContactBase getRevokeStore() {
		return getGroupManager();
	}

	@Override
	public ConversationBase getUserModel() {
		return getSyncChatManager();
	}

	@Override
	public RequestTracker getPresence() {
		return getChatPanelLoader();
	}

	/**
	 * ProfileSettingsSync also answers getRecordBase.
	 */
	@Override
	public CoreBase getUserSession() {
		return getProfileSettingsSync();
	}

	@Override
	public ChatWriteRepository getMessageRouter() {
		return getChatSessionManager();
	}

	@Override
	public StoreBase getStoreBase() {
		return getUnreadStateManager();
	}

	@Override
	public ActionBase getActionBase() {
		return getSearchTaskFactory();
	}

	@Override
	public StorageBase getStorageBase() {
		return getChatDataStore();
	}

	@Override
	public SettingsRecord getSettingsRecord() {
		return getUserPreferences();
	}

	@Override
	public DataEventBroadcaster getDataEventBroadcaster() {
		return getChatEventRegistry();
	}

	@Override
	public RecordBase getRecordBase() {
		return getProfileSettingsSync();
	}

	@Override
	public ModelHolder getAccountHolder() {
		return getChatHistoryStore();
	}

	@Override
	public ResourceUrlProvider getResourceUrlProvider() {
		return getFileUploadService();
	}

	@Override
	public ClientEventBroadcaster getEventBroadcaster() {
		return getChatEventDispatcher();
	}

	@Override
	public LocalSettings getLocalSettings() {
		return getSessionState();
	}

	/**
	 * Private, so the only instance is the one that Holder builds.
	 */
	private ComponentRegistry() {
	}

	/**
	 * The JVM creates the instance the first time getInstance touches Holder. This happens once,
	 * under class-initialization locking, with no explicit synchronization.
	 */
	private static class Holder {

		private static final ComponentRegistry instance = new ComponentRegistry();
	}

	public static ComponentRegistry getInstance() {
		return Holder.instance;
	}

	/**
	 * SyncChatManager exposes its instance through getChatStore rather than getInstance.
	 */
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

	/**
	 * This GroupChatManager comes from com.lanvevo.chat.manager and serves getSettingsStore; the
	 * chat2 class of the same name is a different type.
	 */
	public GroupChatManager getChatGroupManager() {
		return GroupChatManager.getInstance();
	}

	public ChatEventPoster getChatEventPoster() {
		return ChatEventPoster.getInstance();
	}

	public MessageEventDispatcher getMessageEventDispatcher() {
		return MessageEventDispatcher.getInstance();
	}

	/**
	 * The chat2 variant is written out in full because the imported GroupChatManager already takes
	 * the simple name; it serves getNameMapCache.
	 */
	public com.lanvevo.f.a.chat2.GroupChatManager getGroupChatStore() {
		return com.lanvevo.f.a.chat2.GroupChatManager.getInstance();
	}

	public ChatEventDispatcher getChatEventDispatcher() {
		return ChatEventDispatcher.getInstance();
	}

	/**
	 * FileUploadService exposes its instance through getDownloadHosts; the result backs
	 * getResourceUrlProvider.
	 */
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

	public PrivateChatListenerHub getChatListenerHub() {
		return PrivateChatListenerHub.getInstance();
	}

	public MessageEventPoster getMessageEventPoster() {
		return MessageEventPoster.getInstance();
	}

	public ChatRoomEventDispatcher getChatRoomEventDispatcher() {
		return ChatRoomEventDispatcher.getInstance();
	}

	public PrivateChatManager getPrivateChatManager() {
		return PrivateChatManager.getInstance();
	}

	/**
	 * Reaches the preferences through ChatDataManager on every call, so if ChatDataManager holds a
	 * new preferences object, the next call returns it.
	 */
	public UserPreferences getUserPreferences() {
		return ChatDataManager.getInstance()
				.getUserPreferences();
	}

	public SyncEventDispatcher getSyncEventDispatcher() {
		return SyncEventDispatcher.getInstance();
	}

	/**
	 * Returns the facade ServiceLocator despite the method name; it backs both getGroupService and
	 * getStorageBase.
	 */
	public ServiceLocator getChatDataStore() {
		return ServiceLocator.getInstance();
	}

	public SearchTaskFactory getSearchTaskFactory() {
		return SearchTaskFactory.getInstance();
	}

	public GroupManager getGroupManager() {
		return GroupManager.getInstance();
	}

	/**
	 * Backs both getMessageSender and getStoreBase.
	 */
	public UnreadStateManager getUnreadStateManager() {
		return UnreadStateManager.getInstance();
	}
}
