/*
 * Static accessors that hand out the parts held by the current core component. Each public method
 * looks up the CoreComponent through the NetworkHolder singleton on every call and returns the
 * result of one of its getters. Nothing is cached here, so callers get whatever component the
 * holder holds at that moment. The public method names differ from the CoreComponent getters they
 * call, so the return type and the getter called are what identify the part returned.
 */
package com.alsara.corefeatures.services;

import com.alsara.corefeatures.base2.ChatBase;
import com.alsara.corefeatures.base2.ChatLookupRepository;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.base2.ConversationBase;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.base2.RequestTracker;
import com.alsara.corefeatures.namelistener.LocalNameListener;
import com.alsara.corefeatures.namelistener.RemoteNameListener;
import com.alsara.corefeatures.core.CoreComponent;
import com.alsara.corefeatures.core.NetworkHolder;
import com.alsara.corefeatures.events.AbstractEventSink;
import com.alsara.corefeatures.events2.ChatEventDispatcher;
import com.alsara.corefeatures.events2.MediaEventDispatcher;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.corefeatures.service.ServiceContainer;

public class Services {

    public static ChatBase getChatService() {
        return getCoreComponent().getNetworkCache();
    }

    public static RequestTracker getContactService() {
        return getCoreComponent().getPresence();
    }

    public static ConversationBase getGroupService() {
        return getCoreComponent().getUserModel();
    }

    public static ChatLookupRepository getMessageService() {
        return getCoreComponent().getSettingsStore();
    }

    /**
     * Has the same return type as getDraftService but reads getRevokeHandler, a separate accessor,
     * so the two methods cannot be swapped for each other.
     */
    public static AbstractEventSink getSessionService() {
        return getCoreComponent().getRevokeHandler();
    }
    
    public static ChatEventDispatcher getStoreService() {
        return getCoreComponent().getChatBase();
    }

    public static LocalNameListener getRepository() {
        return getCoreComponent().getNameMapCache();
    }
    
    public static ProfileModel getModelService() {
        return getCoreComponent().getContactManager();
    }

    public static CoreBase getSettingsService() {
        return getCoreComponent().getUserSession();
    }
    
    public static MessageDispatcher getSyncService() {
        return getCoreComponent().getNameMapStore();
    }

    public static ChatWriteRepository getPreferences() {
        return getCoreComponent().getMessageRouter();
    }

    public static ConfiguredLongStore getCacheService() {
        return getCoreComponent().getMessageStore();
    }

    /**
     * Returns an AbstractEventSink like getSessionService, but it comes from getMessageCache
     * rather than getRevokeHandler.
     */
    public static AbstractEventSink getDraftService() {
        return getCoreComponent().getMessageCache();
    }
    
    public static MediaEventDispatcher getNotificationService() {
        return getCoreComponent().getTypingState();
    }
    
    public static RemoteNameListener getAccountStore() {
        return getCoreComponent().getMessageLimits();
    }

    public static ServiceContainer getFileService() {
        return getCoreComponent().getGroupService();
    }

    public static ContactBase getNetworkService() {
        return getCoreComponent().getRevokeStore();
    }

    /**
     * Every public accessor routes through here. Changing where the CoreComponent comes from
     * therefore changes all of them at once, and a fresh lookup happens on each call.
     */
    private static CoreComponent getCoreComponent() {
        return NetworkHolder.getInstance().getNetwork();
    }
}
