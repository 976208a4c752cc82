/*
 * Drives loading of the chat panel history, using the RequestState inherited from RequestTracker
 * and the name of the last snapshot it sent. refreshPanel reads two UnreadStateManager flags to
 * choose one of three requests: a timed request, a first request or a status request, each sent
 * only when isSendAllowed is true. handleLoadResult gets the reply: code 0 applies it through
 * processResponse, code 1 retries with a first request, and any other code marks the load as
 * failed. A reply that covers all conversations either asks for more, when it has an active
 * update, or finishes the load when its name matches the last request and a request is still in
 * flight. Finishing sets the panel flag, sends the group exit, sets the ready flag and runs the
 * startup tasks.
 */
package com.lanvevo.f.sync;

import com.lanvevo.chat.room.factory.RoomInfoFactory;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.net.api.chat.processor.UpdateProcessor;
import com.lanvevo.app.hm.HmFirstTask;
import com.lanvevo.app.hm.HmSixthTask;
import com.lanvevo.app.hm.HmTimedTask;
import com.lanvevo.core.net.protocol.chat.registry.MaxSequenceResolver;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.chat.dispatch.LoadingListener;
import com.lanvevo.event.dispatch.LoadingStateManager;
import com.alsara.corefeatures.base2.RequestTracker;
import com.alsara.corefeatures.model.message.RequestState;
import com.alsara.corefeatures.sync.model.SyncMemberRecord;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * loads the chat panel history (hm)
 */
public final class ChatPanelLoader extends RequestTracker {
    /**
     * Holds the snapshot name of the last request sent; an empty string means none, and finishLoad
     * resets it so a late reply can no longer match.
     */
    private String currentRequestId = "";
    
    private ChatPanelLoader() {
    }
    
    private static class InstanceHolder {
        private static final ChatPanelLoader INSTANCE = new ChatPanelLoader();
    }
    
    public static ChatPanelLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * handler hm info and respond 
     */
    public void handleLoadResult(UpdateSnapshot update) {
        // 0 means success and 1 means retry; any other code ends loading, and only that branch
        // also clears the loading flag.
        int loadStatus = update.getResultCode();
        switch (loadStatus) {
            case 0:
                LoadingStateManager.getInstance().setLoadingState(LoadingListener.LoadingState.SAVE_CHAT_PANEL);
                processResponse(update);
                break;
            case 1:
                // trySendRequest returns false when sending is not allowed, and then the retry is
                // reported as a failure instead of a reload.
                if (trySendRequest()) {
                    LoadingStateManager.getInstance().setLoadingState(LoadingListener.LoadingState.RELOADING_CHAT_PANEL);
                } else {
                    LoadingStateManager.getInstance().setLoadingState(LoadingListener.LoadingState.LOADING_CHAT_PANEL_FAILD);
                }
                break;
            default:
                LoadingStateManager.getInstance().setLoadingState(LoadingListener.LoadingState.LOADING_CHAT_PANEL_FAILD);
                LoadingStateManager.getInstance().setLoading(false);
                break;
        }
    }
    
    @Override
    public boolean isReady() {
        // True only while a request is in flight, and processResponse uses it to decide whether a
        // matching reply may finish the load.
        RequestState currentStatus = getStatus();
        if (RequestState.REQUEST_SENT_NOT_FINISHED == currentStatus) {
            return true;
        }
        return false;
    }
    
    /**
     * requests the panel history depending on the stored flags
     */
    public void refreshPanel() {
        UnreadStateManager settings = getPreferences();
     
        // Pending and ready gives a timed request, pending but not ready gives a first request,
        // and not pending gives a status request; the first and last paths clear the panel flag
        // before sending.
        if (settings.isPanelPending(getCurrentId())) {
                       
            if (settings.isPanelReady(getCurrentId())) {
                settings.setPanelFlag(getCurrentId(), false);
                sendLoadRequest();
            } else {
                trySendRequest();
            }
        } else {
            settings.setPanelFlag(getCurrentId(), false);
            sendPendingLoad();
        }
    }
    
    private String getCurrentRequestId() {
        return currentRequestId;
    }
    
    private UnreadStateManager getPreferences() {
        return UnreadStateManager.getInstance();
    }
    
    /**
     * process response message and set up requestState to finished
     */
    private void processResponse(UpdateSnapshot response) {
        
        /*
         * resets the dispatcher listener once
         */
        clearInitFlag();
        
        // The init flag is cleared before the reply is applied, so the dispatcher listener swap
        // happens before any update processing.
        new UpdateProcessor().process(response);
        /*
         * if is HMCompleted
         */
        if (response.getUpdate().coversAllConversations()) {
            // An active update means more data remains, so the panel flag is cleared and another
            // first request is sent instead of finishing.
            if (response.hasActiveUpdate()) {
                getPreferences().setPanelFlag(getCurrentId(), false);
                trySendRequest();
            } else {
                // Only the reply to the last request sent can finish the load, and replies from
                // earlier requests are ignored.
                if (StringUtils.equalsCaseSensitiveNullSafe(response.optionalName().orNull(), getCurrentRequestId())) {
                    if (isReady()) {
                        Logger.log2("HM 数据没有请求完");
                        // The panel flag is set before finishLoad; finishLoad moves the status off
                        // in-flight and clears the id, so a repeated reply cannot run the startup
                        // tasks twice.
                        getPreferences().setPanelFlag(getCurrentId(), true);
                        
                        finishLoad();
                        GroupManager.getInstance().sendExit();
                        getPreferences().setReadyFlag(getCurrentId(), true);
                        StartupTasks.getInstance().runStartupTasks();
                    }
                }
            }
        }
    }
    
    /**
     * Synchronized, and acts only while ServerConfig.debugMode is true: it turns the mode off and
     * swaps in NoOpListener, so later calls do nothing until the mode is set again.
     */
    private synchronized void clearInitFlag() {
        if (ServerConfig.debugMode) {
            ServerConfig.debugMode = false;
            RequestDispatcher.getInstance().resetListener(NoOpListener.getInstance());
        }
    }
    
    private boolean trySendRequest() {
        
        UnreadStateManager unreadStateManager = getPreferences();
        boolean scanAllowed = unreadStateManager.isSendAllowed(getCurrentId());
        
        if (scanAllowed) {
            GroupSnapshot informer = RoomInfoFactory.createRoomInfo();
            
            // Only NOT_REQUESTED moves to in-flight; a status already FINISHED stays FINISHED, so
            // isReady remains false for that load.
            if (RequestState.NOT_REQUESTED == getStatus()) {
                setStatus(RequestState.REQUEST_SENT_NOT_FINISHED);
            }
            // Records the snapshot name so processResponse can match the reply to this request.
            setCurrentRequestId(informer.getName());
            HmFirstTask task = new HmFirstTask(informer);
            sendRequest(task);
            return true;
        }
        return false;
    }
    
    /**
     * hm
     */
    private void sendPendingLoad() {
        UnreadStateManager unreadStateManager = getPreferences();
        boolean scanAllowed = unreadStateManager.isSendAllowed(getCurrentId());
        if (scanAllowed) {
            // Builds a room status record instead of a group snapshot, and sends it as an
            // HmSixthTask.
            SyncMemberRecord informer = RoomInfoFactory.createRoomStatus();
            
            if (RequestState.NOT_REQUESTED == getStatus()) {
                setStatus(RequestState.REQUEST_SENT_NOT_FINISHED);
            }
            setCurrentRequestId(informer.getName());
            HmSixthTask task = new HmSixthTask(informer);
            sendRequest(task);
        }
    }
    
    /**
     * send hm timed
     */
    private void sendLoadRequest() {
        
        UnreadStateManager settings = getPreferences();
        boolean scanAllowed = settings.isSendAllowed(getCurrentId());
        if (scanAllowed) {
            GroupSnapshot informer = RoomInfoFactory.createRoomInfo();
            
            if (RequestState.NOT_REQUESTED == getStatus()) {
                setStatus(RequestState.REQUEST_SENT_NOT_FINISHED);
            }
            setCurrentRequestId(informer.getName());
           
            // The timed task also carries the highest sequence resolved from the same snapshot.
            MaxSequenceResolver maxSequenceResolver = new MaxSequenceResolver();
            HmTimedTask task = new HmTimedTask(informer, maxSequenceResolver.resolveMaxSequence(informer));
            sendRequest(task);
        }
    }
    
    private void setCurrentRequestId(String id) {
        currentRequestId = id;
    }
    
    private void finishLoad() {
        // Status and id are reset together so the next load starts with no id to match.
        setStatus(RequestState.FINISHED);
        setCurrentRequestId("");
    }
}
