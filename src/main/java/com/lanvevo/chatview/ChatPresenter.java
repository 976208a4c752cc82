/*
 * Chat page presenter. init registers a session listener with the shared ChatEventRegistry, and
 * release unregisters it. The listener forwards message receipts and conversation updates to the
 * ChatDetailCallback view. init must come before release, because release removes whatever
 * listener is currently held.
 */
package com.lanvevo.chatview;

import com.lanvevo.chat.view.ChatDetailCallback;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.presenter.BasePresenter;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;

/**
 * 聊天页
 */

public class ChatPresenter extends BasePresenter<ChatDetailCallback> {


    private ListenerImpl listener;

    @Override
    public void init() {
        super.init();
        // A fresh listener is created on each init, so the instance that release removes is the
        // one registered here.
        listener = new ListenerImpl();
        ChatEventRegistry.getInstance().addListener(listener);
    }

    @Override
    public void release() {
        super.release();
        ChatEventRegistry.getInstance().removeListener(listener);
        // The reference is dropped after removal, so a second release passes null to
        // removeListener.
        listener = null;
    }



    public ChatPresenter(ChatDetailCallback view) {
        super(view);
    }

    public void sendText(String text) {
        // Only stores the text as the conversation draft through ConversationFacade.
        ConversationFacade.getInstance().setDraft(text);
    }


    private class ListenerImpl extends AbstractSessionHandler {
        @Override
        public void onEvent(ResponseOutcome receipt) {
            // Forwards the receipt's result to the view without checking that a view is still
            // attached.
            getView().onMessageAdded(receipt.getResult());
        }

        @Override
        public void onMessage(BaseError results) {
            getView().onConversationUpdated(results);
        }
    }
}
