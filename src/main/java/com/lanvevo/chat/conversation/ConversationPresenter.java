/*
 * Presents one conversation in a ChatDetailView and keeps its title line and connection panel
 * current from several event sources. The constructor copies the room and user ids from the
 * session, creates three listeners and registers them with ChatEventRegistry, SyncEventDispatcher
 * and ObserverHub, then adds itself to PresenceManager and a state listener to
 * SecuredChatEventDispatcher. release removes every one of these registrations, so construction
 * and release must be paired. init loads the speaker, chat status, contact and flags into the
 * session's ConnectionState before the first refreshTitle and showContact. The event handlers
 * change the shared contact, online flag and ConnectionState, then redraw through refreshTitle or
 * showContact.
 */
package com.lanvevo.chat.conversation;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.call.ChatHistory;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.core.event.listener.adapter.MessageEventAdapter;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.notice.NoticeCallback;
import com.lanvevo.notice.PresenceManager;
import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.chat.view.detail.ChatDetailView;
import com.alsara.corefeatures.events2.ObserverHub;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.messages.adapters.PresenceAdapter;
import com.alsara.corefeatures.messages.listeners.SessionVisitor;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.OnlineState;

import java.util.List;

/**
 * Also receives group title changes through NoticeCallback.onUpdated once the constructor
 * registers it with PresenceManager.
 */
public final class ConversationPresenter extends BasePresenter<ChatDetailView> implements NoticeCallback {
    /**
     * Peer user id taken from the session; contact, presence and read events are matched against
     * it.
     */
    private long peerId;
    /**
     * Room id taken from the session; room-scoped events are filtered by it, and it is the id
     * passed to activateConversation and deactivateConversation.
     */
    private long conversationId;

    private ChatStateHolder.SessionInfo chatSession;
    /**
     * Set by onUpdated; when non-empty it wins over every presence-based title in refreshTitle.
     */
    private String title;
    private long lastSeenId;
    /**
     * Filled by loadContactState, with a placeholder ChatProfile for peerId when no profile is
     * found; later replaced by a looked-up profile only when its type is GENERAL.
     */
    private ChatProfile contact;
    /**
     * When true and the contact has no presence state or an UNKNOWN one, refreshTitle clears the
     * title instead of showing a last-seen id.
     */
    private boolean online;

    /**
     * These three are created in initListeners and set back to null in unregisterListeners, so
     * they exist only between construction and release.
     */
    private ConversationEventListener messageListener;
    private SyncEventListener readListener;
    private SessionVisitor userListener;
    /**
     * Created at field initialization, so it already exists when the constructor registers it;
     * release sets it to null after removing it.
     */
    private UserEventListener stateListener = new ConversationStateListener();

    public ConversationPresenter(ChatDetailView detailView, ChatStateHolder.SessionInfo session) {
        super(detailView);

        this.chatSession = session;
        this.conversationId = session.getRoomId();
        this.peerId = session.getUserId();
        this.lastSeenId = 0;

        // The listeners must exist before registerListeners adds them, so initListeners runs
        // first.
        initListeners();
        registerListeners();

        PresenceManager.getInstance().addGroupListener(this);
        SecuredChatEventDispatcher.getInstance().addListener(stateListener);
    }

    @Override
    public void onUpdated(String title, long groupId) {
        // Title updates for any other group are ignored.
        if (groupId == this.conversationId) {
            this.title = title;
            refreshTitle();
        }
    }

    @Override
    public void init() {
        super.init();

        // contact, online and the ConnectionState must be filled before refreshTitle and
        // showContact read them.
        loadContactState();
        refreshTitle();

        ChatStateHolder.ConnectionState state = chatSession.getState();
        getView().showContact(state);

        // Deletes the peer's local messages when DataFacade has no item for the peer.
        fetchMissingContact();

        // Only a ready state activates the secured conversation; release deactivates under the
        // same check, read again at release time.
        if (state.isReady()) {
            SecuredChatFacade.getInstance().activateConversation(conversationId);
        }
    }

    @Override
    public void release() {
        super.release();

        // Every registration made in the constructor is undone here.
        unregisterListeners();
        PresenceManager.getInstance().removeGroupListener(this);
        SecuredChatEventDispatcher.getInstance().removeListener(stateListener);
        this.stateListener = null;

        if (chatSession.getState().isReady()) {
            SecuredChatFacade.getInstance().deactivateConversation(conversationId);
        }
    }

    public ChatProfile getContact() {
        return this.contact;
    }

    /**
     * Title priority: a non-empty group title wins. Otherwise a contact with no presence state, or an
     * UNKNOWN one, shows as online (clear) or by last-seen id, and any other presence state shows its
     * presence. If there is no title and no contact, nothing is shown.
     */
    public void refreshTitle() {
        if (!Strings.isNullOrEmpty(title)) {
            getView().showTitle(title);
        } else if (contact != null) {
            // A null presence state is handled the same as UNKNOWN.
            if (contact.getPresenceState() == null || contact.getPresenceState() == OnlineState.UNKNOWN) {
                if (online) {
                    getView().clear();
                } else {
                    // Starts from the contact's timestamp, so the shown value is never below it.
                    long lastSeen = contact.getTimestamp();

                    // With no history or an empty message list the contact timestamp is shown
                    // unchanged.
                    ChatHistory chat = chatSession.getSessionData();
                    if (chat != null) {
                        List<ChatMessage> messages = chat.getMessages();
                        if (messages.size() > 0) {
                            // Keep the latest server id among the peer's messages and read messages
                            for (final ChatMessage message : messages) {
                                // Example: contact timestamp 100; a READ message with server id 90
                                // gives 90, a message whose getTimestamp equals peerId with server
                                // id 150 gives 150, and any other message gives the current
                                // lastSeen, so the result is 150; non-matching messages never
                                // change the value.
                                long id = message.getTimestamp() == this.peerId || message.getStatus() == ChatMessage.MessageStatus.READ ?
                                        message.getServerId() : lastSeen;
                                lastSeen = lastSeen >= id ? lastSeen : id;
                            }
                        }
                    }
                    getView().showLastSeen(lastSeen);
                }
            } else {
                // Any known presence state other than UNKNOWN is shown as is, whatever online
                // says.
                getView().showPresence(contact.getPresenceState());
            }
        }
    }

    private void initListeners() {
        // StartedChatListener handles receipts and id pairs; onReadStatusUpdated reaches the
        // presenter through messageListener instead.
        this.messageListener = new ConversationEventListener();
        this.readListener = new StartedChatListener();
        this.userListener = new ContactUpdateListener();
    }

    /**
     * Each addition here has a matching removal in unregisterListeners; a new listener needs both.
     */
    private void registerListeners() {
        ChatEventRegistry.getInstance().addListener(messageListener);
        SyncEventDispatcher.getInstance().addListener(readListener);
        ObserverHub.getInstance().addListener(userListener);
    }

    private void unregisterListeners() {
        ChatEventRegistry.getInstance().removeListener(messageListener);
        SyncEventDispatcher.getInstance().removeListener(readListener);
        ObserverHub.getInstance().removeListener(userListener);

        // Dropping the references after removal leaves the presenter holding none of its
        // listeners.
        this.messageListener = null;
        this.readListener = null;
        this.userListener = null;
    }

    /**
     * Reads the chat's initiator and status from SecuredChatFacade, using UNKNOWN for either when
     * absent, and the peer's profile from RequestDispatcher.
     */
    private void loadContactState() {
        ChatStateHolder.ConnectionState state = chatSession.getState();

        Optional<SecuredChat.Speaker> speaker = SecuredChatFacade.getInstance().findMessage(conversationId);
        if (speaker.isPresent()) {
            state.setInitiator(speaker.get());
        } else {
            state.setInitiator(SecuredChat.Speaker.UNKNOWN);
        }
        Optional<SecuredChat.ChatStatus> status = SecuredChatFacade.getInstance().findChatMessage(conversationId);
        if (status.isPresent()) {
            state.setStatus(status.get());
        } else {
            state.setStatus(SecuredChat.ChatStatus.UNKNOWN);
        }
        // A found profile supplies the online flag and the syncing and paused flags of the
        // ConnectionState.
        Optional<ChatProfile> contactOpt = RequestDispatcher.getInstance().findChatInfo(peerId);
        if (contactOpt.isPresent()) {
            contact = contactOpt.get();
            online = contact.isMarkedOnline();

            state.setSyncing(contact.isSyncing());
            state.setPaused(contact.isPaused());
        } else {
            // A placeholder profile for peerId gives later code a contact to dereference; syncing
            // and paused are reset to false.
            contact = new ChatProfile(peerId);

            state.setSyncing(false);
            state.setPaused(false);
        }
    }

    private void fetchMissingContact() {
        if (!DataFacade.getInstance().hasItem(peerId)) {
            // The current user's own id is excluded, so its local messages are never deleted here.
            if (peerId != ChatHistoryStore.getInstance().getCurrentUserId()) {
                RequestDispatcher.getInstance().deleteLocalMessages(peerId);
            }
        }
    }

    /**
     * Only the removal of this room sets the status REMOVED and redraws the contact panel.
     */
    private void onConversationRemoved(IdRequestPayload request) {
        if (request.getEntityId() == conversationId) {
            ChatStateHolder.ConnectionState origin = chatSession.getState();
            origin.setStatus(SecuredChat.ChatStatus.REMOVED);

            getView().showContact(origin);
        }
    }

    private void onLoginStatusChanged(ConversationInfo info) {
        if (info.getId() == peerId) {
            // SWITCH_TO_OFFLINE and SWITCH_TO_BACKGROUND both clear online; any other model value
            // leaves it unchanged, but the contact reload and title refresh still run.
            switch (info.getModel()) {
                case SWITCH_TO_OFFLINE:
                case SWITCH_TO_BACKGROUND:
                    online = false;
                    break;
                case SWITCH_TO_ONLINE:
                    online = true;
                    break;
            }

            // The contact is replaced only for another user and only when getStatus returns a
            // GENERAL account, the one case in which the cast to ChatProfile is made.
            if (peerId != ChatHistoryStore.getInstance().getCurrentUserId()) {
                AccountProfile status = RequestDispatcher.getInstance().getStatus(peerId);
                if (AccountProfile.AccountType.GENERAL == status.getType()) {
                    contact = (ChatProfile) status;
                }
            }
            refreshTitle();
        }
    }

    private void onSecuredChatStarted(ChatKey key) {
        // Matches only secured private chats for this room; the peer is then treated as online.
        if (key.getType() == ChatType.SECURED_PRIVATE_CHAT && key.getId() == conversationId) {
            online = true;
            refreshTitle();
        }
    }

    private void onSecuredChatAccepted(ChatNotification chat) {
        // Requires a secured private chat for this room and a getTime value different from the
        // current user id.
        if (chat.getTime() != ChatHistoryStore.getInstance().getCurrentUserId() && chat.getChatType() == ChatType.SECURED_PRIVATE_CHAT && chat.getChatId() == conversationId) {
            online = true;
            lastSeenId = 0;
            refreshTitle();
        }
    }

    /**
     * Walks the cursor's items in order and acts on the first ChatDetail whose id is peerId; each
     * item is cast, so an item of another type throws ClassCastException.
     */
    private void onReadStatusUpdated(UpdateSnapshot update) {
        if (update.getSyncCursor().isPresent()) {
            SyncCursor cursor = update.getSyncCursor().get();
            if (cursor.getItems().isPresent()) {
                for (Object obj : cursor.getItems().get()) {
                    final ChatDetail event = (ChatDetail) obj;

                    if (event.getId() == peerId) {
                        ChatStateHolder.ConnectionState origin = chatSession.getState();
                        // A missing paused value keeps the current flag, and the panel is redrawn
                        // either way once the peer's item is found.
                        if (event.getPaused().isPresent()) {
                            boolean paused = event.getPaused().get();
                            if (paused != origin.isPaused()) {
                                origin.setPaused(paused);
                            }
                        }
                        getView().showContact(origin);
                        // Returning after the first match means later items for the same peer are
                        // not applied.
                        return;
                    }
                }
            }
        }
    }

    private void onStateSnapshot(StateSnapshot state) {
        // Acts only when getVersion equals the current user id and the state is SWITCH_TO_ONLINE;
        // every other state is ignored.
        if (state.getVersion() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            switch (state.getState()) {
                case SWITCH_TO_ONLINE:
                    // A ready conversation is reactivated only while the presenter is not marked
                    // foreground.
                    if (!this.foreground) {
                        if (chatSession.getState().isReady()) {
                            SecuredChatFacade.getInstance().activateConversation(conversationId);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Forwards session events to the presenter's private handlers, which do all the filtering.
     */
    class ConversationEventListener extends AbstractSessionHandler {
        @Override
        public void onSecuredChatAccepted(ChatNotification chat) {
            ConversationPresenter.this.onSecuredChatAccepted(chat);
        }

        @Override
        public void onLoginStatusChanged(ConversationInfo info) {
            ConversationPresenter.this.onLoginStatusChanged(info);
        }

        @Override
        public void onReadStatusUpdated(UpdateSnapshot update) {
            ConversationPresenter.this.onReadStatusUpdated(update);
        }

        @Override
        public void onSecuredChatStarted(ChatKey chatKey) {
            ConversationPresenter.this.onSecuredChatStarted(chatKey);
        }

        @Override
        public void onStateSnapshot(StateSnapshot state) {
            ConversationPresenter.this.onStateSnapshot(state);
        }
    }

    /**
     * Sets the status to STARTED_BUT_NOT_CHATTED, redraws and activates the conversation: from a
     * receipt when this side is the initiator (ME), or from an id pair when the other side is
     * (DIALOGIST).
     */
    class StartedChatListener extends MessageEventAdapter {
        @Override
        public void onReceiptDetail(ReceiptDetail receipt) {
            ChatStateHolder.ConnectionState state = chatSession.getState();
            // The receipt's getAmount value is compared with conversationId to select this room.
            if (state.getInitiator() == SecuredChat.Speaker.ME && receipt.getAmount() == conversationId) {
                state.setStatus(SecuredChat.ChatStatus.STARTED_BUT_NOT_CHATTED);

                getView().showContact(state);
                SecuredChatFacade.getInstance().activateConversation(conversationId);
            }
        }

        @Override
        public void onIdNamePair(IdNamePair pair) {
            ChatStateHolder.ConnectionState state = chatSession.getState();
            if (state.getInitiator() == SecuredChat.Speaker.DIALOGIST && pair.getId() == conversationId) {
                state.setStatus(SecuredChat.ChatStatus.STARTED_BUT_NOT_CHATTED);

                getView().showContact(state);
                SecuredChatFacade.getInstance().activateConversation(conversationId);
            }
        }
    }

    /**
     * On a presence event for the peer, reloads the profile and recomputes online from it.
     */
    class ContactUpdateListener extends PresenceAdapter {

        @Override
        public void visit(Presence presence) {
            if (presence.getId() == peerId) {
                if (peerId != ChatHistoryStore.getInstance().getCurrentUserId()) {
                    AccountProfile status = RequestDispatcher.getInstance().getStatus(peerId);
                    if (AccountProfile.AccountType.GENERAL == status.getType()) {
                        contact = (ChatProfile) status;
                    }
                }
                // online is read again even when the profile was not replaced, so it follows the
                // stored contact's marked-online value.
                online = contact.isMarkedOnline();
                refreshTitle();
            }
        }
    }

    /**
     * Passes conversation removals from SecuredChatEventDispatcher on to onConversationRemoved.
     */
    private class ConversationStateListener extends ConversationRefreshAdapter {

        @Override
        public void onConversationRemoved(IdRequestPayload payload) {
            ConversationPresenter.this.onConversationRemoved(payload);
        }
    }
}
