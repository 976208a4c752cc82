/*
 * Keeps the current user's presence in one chat room in step with the session. init enters the
 * room, release leaves it, and a session listener resumes the room when the user comes back online
 * while the presenter is not in the foreground. Every room call is made only when the shared
 * SendingContext reports that the user is in the group. The listener is registered in the
 * constructor and removed in release, so events keep arriving until release is called.
 */
package com.lanvevo.g.chatroom;

import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.chat.view.list.ChatCallback;

public class OnlineStatusPresenter extends BasePresenter<ChatCallback> {
    private long conversationId;
    /**
     * The shared context whose in-group flag decides whether any room call is made.
     */
    private SendingState.SendingContext params;
    private AbstractSessionHandler listener;

    public OnlineStatusPresenter(ChatCallback view, SendingState.SendingContext state) {
        super(view);
        conversationId = state.getConversationId();
        listener = new OnlineStatusListener();
        params = state;
        ChatEventRegistry.getInstance().addListener(listener);
    }

    protected void onStatusEvent(StateSnapshot snapshot) {
        // Only react to state changes of the current user
        if (snapshot.getVersion() != ChatHistoryStore.getInstance().getCurrentUserId()) {
            return;
        }
        // Only SWITCH_TO_ONLINE is handled; every other state does nothing.
        switch (snapshot.getState()) {
            case SWITCH_TO_ONLINE:
                // Resuming happens only while foreground is false and the user is in the group.
                if (!foreground && params.isPermitted())
                    ChatFacade.getInstance().resumeRoom(conversationId);
                break;
        }
    }

    @Override
    public void init() {
        if (params.isPermitted())
            ChatFacade.getInstance().enterRoom(conversationId);
    }

    @Override
    public void release() {
        super.release();
        ChatEventRegistry.getInstance().removeListener(listener);
        listener = null;
        // Leaving is gated the same way as entering, so while the flag stays unchanged each
        // enterRoom is matched by a leaveRoom.
        if (params.isPermitted())
            ChatFacade.getInstance().leaveRoom(conversationId);
    }

    class OnlineStatusListener extends AbstractSessionHandler {
        @Override
        public void onStatusEvent(StateSnapshot snapshot) {
            // Delegates to the outer method, so the user filter and state handling stay in one
            // place.
            OnlineStatusPresenter.this.onStatusEvent(snapshot);
        }

    }
}
