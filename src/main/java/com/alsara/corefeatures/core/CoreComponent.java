/*
 * Defines a registry of shared core objects with one accessor each, covering caches, event
 * dispatchers, repositories, name listeners and a long-value store. NetworkHolder keeps the active
 * instance and hands it to ServiceLocator as its registry, and other code reaches these objects
 * through that holder. Accessor names do not always match their return types: getChatBase, for
 * example, returns a ChatEventDispatcher. Rely on the declared type to know what each accessor
 * gives.
 */
package com.alsara.corefeatures.core;

import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.base2.ChatBase;
import com.alsara.corefeatures.base2.ChatLookupRepository;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.base2.ConversationBase;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.base2.RequestTracker;
import com.alsara.corefeatures.namelistener.LocalNameListener;
import com.alsara.corefeatures.namelistener.RemoteNameListener;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;
import com.alsara.corefeatures.events2.ChatEventDispatcher;
import com.alsara.corefeatures.events2.MediaEventDispatcher;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.alsara.corefeatures.events2.StatusDispatcher;
import com.alsara.corefeatures.events.AbstractEventSink;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.lib.behind.client.provider.ComponentRegistry;

public interface CoreComponent extends ComponentRegistry {
    EntityCache getMessageSender();

    ServiceContainer getGroupService();

    ChatEventDispatcher getChatBase();

    RemoteNameListener getMessageLimits();

    MediaEventDispatcher getTypingState();

    /**
     * getMessageCache and getRevokeHandler both return AbstractEventSink, and the interface does
     * not say whether they are the same object.
     */
    AbstractEventSink getMessageCache();

    ConfiguredLongStore getMessageStore();

    ChatBase getNetworkCache();

    StatusDispatcher getAvatarCache();

    ChatLookupRepository getSettingsStore();

    ProfileModel getContactManager();

    LocalNameListener getNameMapCache();

    MessageDispatcher getNameMapStore();

    AbstractEventSink getRevokeHandler();

    ContactBase getRevokeStore();

    ConversationBase getUserModel();

    RequestTracker getPresence();

    CoreBase getUserSession();

    ChatWriteRepository getMessageRouter();
}
