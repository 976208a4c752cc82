/*
 * Presenter for one conversation's header. It tracks the contact profile, alias, an online/offline
 * state and the session's muted, archived and pinned flags, and pushes them to a ChatInfoView. The
 * constructor builds three inner listeners and registers them, plus the presenter itself, with the
 * event registries and PresenceManager. release() removes them again. Incoming events are filtered
 * by chatId, update state or contact, and then call refreshView. refreshView picks exactly one
 * header display for general contacts, with separate handling for official and bot accounts.
 */
package com.lanvevo.chat.conversation2;

import com.google.common.collect.ImmutableList;
import com.lanvevo.call.ChatHistory;
import com.lanvevo.chat.conversation2.ChatStates.ChatFlags;
import com.lanvevo.chat.conversation2.ChatStates.ChatSession;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.notice.NoticeListener;
import com.lanvevo.notice.PresenceManager;
import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.chat.view.info.ChatInfoView;
import com.alsara.corefeatures.presence.LastSeen;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.events2.ObserverHub;
import com.alsara.corefeatures.messages.adapters.PresenceAdapter;
import com.alsara.corefeatures.messages.listeners.SessionVisitor;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;

public class ConversationPresenter extends BasePresenter<ChatInfoView> implements NoticeListener{

    /**
     * Session that supplies the flags object changed in loadContact and the message history read
     * in refreshView.
     */
    private ChatSession view;
    /**
     * Fixed at construction; every event handler compares against it to ignore other chats.
     */
    private long chatId;
    private long lastSeenTime;
    /**
     * Starts OFFLINE and becomes ONLINE through init, presence, conversation, private-chat or
     * unread events.
     */
    private ConnectionState state;
    private AbstractSessionHandler messageListener;
    private SessionVisitor statusListener;
    private NoticeListener titleListener;
    /**
     * Null until loadContact or an event handler assigns it, so refreshView checks for null first.
     */
    private AccountInfo contact;
    /**
     * Nickname from PresenceManager; when it is not empty, refreshView shows it instead of
     * presence or last seen.
     */
    private String alias;

    public ConversationPresenter(ChatInfoView infoView, ChatSession session) {
        super(infoView);
        this.view = session;
        this.lastSeenTime = 0;
        this.state = ConnectionState.OFFLINE;
        // Set before the listeners are registered, so events arriving right after registration are
        // filtered against the correct id.
        this.chatId = session.getConversationId();
        createListeners();
        registerListeners();
        PresenceManager.getInstance().addPresenceListener(this);

    }

    @Override
    public void init() {
        super.init();
        // Passes true so a profile load may be requested once; the callback later reloads with
        // false and does not request again.
        loadContact(true);
        ChatMessageFacade.getInstance().archiveChat(this.chatId);
        // Initial state comes from the cached contact's online mark; the second refreshView below
        // then reflects both it and the alias.
        if (this.contact != null && contact.isMarkedOnline())
            state = ConnectionState.ONLINE;
        this.alias = PresenceManager.getInstance().getNameOf(chatId);
        refreshView();

        // Runs last, after the view has been drawn from cached data.
        fetchContactIfNeeded();

    }

    @Override
    public void release() {
        super.release();
        // Undoes the registrations made in the constructor; without this the registries would keep
        // delivering events to a released presenter.
        unregisterListeners();
        PresenceManager.getInstance().removePresenceListener(this);
        ChatMessageFacade.getInstance().hideChat(this.chatId);
    }


    private void registerListeners() {
        ChatEventRegistry.getInstance().addListener(messageListener);
        ObserverHub.getInstance().addListener(statusListener);
        PresenceManager.getInstance().addPresenceListener(titleListener);
    }

    private void createListeners() {
        messageListener = new MessageEventListener();
        statusListener = new StatusListener();
        titleListener = new TitleListener();
    }

    private void unregisterListeners() {
        ChatEventRegistry.getInstance().removeListener(messageListener);
        ObserverHub.getInstance().removeListener(statusListener);
        PresenceManager.getInstance().removePresenceListener(titleListener);
        messageListener = null;
        statusListener = null;
    }



    /**
     * Reloads the contact at most once per event, breaking at the first synced item for this chat.
     * It also redraws the flags for each attachment action whose id matches, so duplicate matches
     * redraw more than once.
     */
    public void onMessageEvent(UpdateSnapshot event){
        if (event.getSyncCursor().isPresent()){
            SyncCursor update =event.getSyncCursor().get();
            if(update.getItems().isPresent()){
                for (ChatDetail detail : update.getItems().get()) {
                    if (detail.getChatId() == this.chatId) {
                        loadContact(false);
                        break;
                    }
                }
            }
        }
        if (event.getAttachments().isPresent()){
            ImmutableList<ToggleAction> actions =event.getAttachments().get();
            for (ToggleAction action : actions){
                if (action.getId() ==this.chatId){
                    getView().showContact(this.view.getFlags());
                }
            }
        }

    }

    /**
     * Reloads the contact when the profile request started by loadContact(true) succeeds; failed
     * responses are ignored.
     */
    private class ContactLoadCallback implements MessageListener {

        @Override
        public void onMessage(BaseMessage message) {
            if (message.isSuccess()){
                    loadContact(false);
            }
        }
    }

    /**
     * Fills contact and the session flags, then refreshes the header and shows the flags. The self
     * chat is built from ChatHistoryStore with all three flags cleared. Any other chat reads the
     * dispatcher's cached status. Contact and flags change only when isBlocked returns true;
     * otherwise they keep their earlier values, but the view is still refreshed.
     */
    private void loadContact(boolean isInit) {
        ChatFlags flags = this.view.getFlags();

        if (this.chatId == ChatHistoryStore.getInstance().getCurrentUserId()){
            // The conversation with oneself is built from the locally stored profile
            ChatHistoryStore store = ChatHistoryStore.getInstance();
            this.contact = new ChatProfile(chatId);
            this.contact.setDisplayName(store.getDisplayName());
            this.contact.setPortrait(store.getDescription());
            if(this.contact.getType() == AccountProfile.AccountType.GENERAL){
                ((ChatProfile)this.contact).setAlias(store.getOptionalUsername().or(""));

            }
            flags.setMuted(false);
            flags.setArchived(false);
            flags.setPinned(false);
        }else {
            AccountProfile account = RequestDispatcher.getInstance().getStatus(this.chatId);
            if (account.isBlocked()) {
                this.contact = ((AccountInfo)account);
                // Requesting only on init keeps the ContactLoadCallback reload from starting
                // another request in a loop.
                if (isInit && !this.contact.isMarkedOfficial()) {
                    RequestDispatcher.getInstance().loadProfile(new ContactLoadCallback(), this.chatId);
                }
                // Pinned is true only for a bot whose type is APP_BOT; every other account type
                // clears it.
                if (this.contact.getType() == AccountProfile.AccountType.BOT){
                    BotType type =((BotInfo) this.contact).getBotType();
                    if (type ==BotType.APP_BOT) {
                       flags.setPinned(true);
                    }else
                        flags.setPinned(false);
                }else
                    flags.setPinned(false);
                // Muted mirrors isSelected and archived mirrors isDefault on the loaded contact.
                flags.setMuted(this.contact.isSelected());
                flags.setArchived(this.contact.isDefault());
            }
        }
        refreshView();
        getView().showContact(flags);
    }

    /**
     * Handles only SWITCH_TO_ONLINE; other states fall through the switch untouched. The archive
     * call is made only when the presenter is not in the foreground.
     */
    private void onChatStateChanged(StateSnapshot event) {
        if (event.getVersion() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            switch (event.getState()) {
                case SWITCH_TO_ONLINE:
                    if (!foreground)
                        ChatMessageFacade.getInstance().archiveChat(this.chatId);
                    break;
            }
        }
    }

    /**
     * Maps online to ONLINE and offline or background to OFFLINE; other models leave state
     * unchanged. For other chats, the contact is replaced with fresh status only when it is a
     * general account.
     */
    private void onConversationChanged(ConversationInfo event) {
        if (event.getId() ==chatId) {
            switch (event.getModel()) {
                case SWITCH_TO_ONLINE:
                    this.state =ConnectionState.ONLINE;
                    break;
                case SWITCH_TO_OFFLINE:
                case SWITCH_TO_BACKGROUND:
                    this.state =ConnectionState.OFFLINE;
                    break;
            }
            if (this.chatId != ChatHistoryStore.getInstance().getCurrentUserId()){
                AccountInfo account =(AccountInfo) RequestDispatcher.getInstance().getStatus(this.chatId);
                if (AccountProfile.AccountType.GENERAL == account.getType())
                    this.contact = account;
            }

            refreshView();

        }
    }
    /**
     * Forwards presence changes for this chat to onPresenceChanged. On last-seen updates it
     * refetches a general contact and redraws.
     */
    class StatusListener extends PresenceAdapter{

        @Override
        public void visit(Presence presence) {
            if (presence.getId() ==chatId)
                onPresenceChanged(presence.getStatus());
        }

        @Override
        public void visit(LastSeen lastSeen) {
            if (lastSeen.getId() ==chatId){
                 AccountInfo account =(AccountInfo) RequestDispatcher.getInstance().getStatus(chatId);
                 if (AccountProfile.AccountType.GENERAL == account.getType())
                    ConversationPresenter.this.contact = (ChatProfile)account;
                 refreshView();
            }
        }
    }

    /**
     * Updates state from the presence status. The contact refresh and redraw happen only for chats
     * other than the self chat, so a self-chat status change is not drawn here.
     */
    private void onPresenceChanged(Presence.Status status) {
        switch (status){
            case ONLINE:
                this.state =ConnectionState.ONLINE;
                break;
            case OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME:
            case OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME:
                this.state =ConnectionState.OFFLINE;
                break;
        }
        if(this.chatId !=ChatHistoryStore.getInstance().getCurrentUserId()){
            AccountInfo account=(AccountInfo)RequestDispatcher.getInstance().getStatus(this.chatId);
            if (AccountProfile.AccountType.GENERAL == account.getType())
                this.contact = account;
            refreshView();
        }

    }

    /**
     * A private-chat event for this id is treated as a sign that the contact is online.
     */
    private void onPrivateChatChanged(ChatKey event) {
        if (event.getType()== ChatType.PRIVATE_CHAT && event.getId() ==this.chatId){
            this.state = ConnectionState.ONLINE;
            refreshView();
        }
    }

    /**
     * Returns early when DataFacade holds this chat or when it is the self chat. Otherwise it asks
     * the dispatcher to delete local messages for this id.
     */
    private void fetchContactIfNeeded() {
        boolean contains =DataFacade.getInstance().hasItem(chatId);
        if (contains || this.chatId == ChatHistoryStore.getInstance().getCurrentUserId())
            return;
        else
            RequestDispatcher.getInstance().deleteLocalMessages(this.chatId);
    }

    /**
     * Marks the contact online, resets lastSeenTime to zero and redraws when the notification
     * passes all three checks.
     */
    private void onUnreadChanged(ChatNotification event) {
        if (event.getTime() != ChatHistoryStore.getInstance().getCurrentUserId() && event.getChatType() == ChatType.PRIVATE_CHAT && event.getChatId() ==this.chatId){
            this.state =ConnectionState.ONLINE;
            this.lastSeenTime = 0;
            refreshView();
        }
    }

    /**
     * Does nothing without an attached view. For a general contact, the first match wins: self
     * chat clears the header, then a non-empty alias, then a known non-null presence state, then
     * ONLINE shows loading, and otherwise last seen is shown. Official contacts show their own
     * online state and bots show UNKNOWN.
     */
    public void refreshView(){
        if (!hasView())
            return;
        if ((this.contact !=null && this.contact.getType() == AccountProfile.AccountType.GENERAL)) {
            if (this.chatId ==ChatHistoryStore.getInstance().getCurrentUserId()){
                getView().clear();;
            }else if (!StringUtils.isEmpty(this.alias)){
                getView().showTitle(this.alias);
            }else if (((ChatProfile)this.contact).getPresenceState() !=OnlineState.UNKNOWN && ((ChatProfile)this.contact).getPresenceState() != null)
                getView().showPresence(((ChatProfile)this.contact).getPresenceState());
            else if (this.state ==ConnectionState.ONLINE)
                getView().showLoading();
            else{
                // Show the later of the profile's last-seen time and the local read time
                ChatHistory history =this.view.getMessages();
                long showChatId = ((ChatProfile)this.contact).getTimestamp();
                if (history !=null){
                    long readTime = history.getLastReadTime(chatId);
                    if (showChatId < readTime)
                        showChatId = readTime;
                }
            getView().showLastSeen(showChatId);
            }

        }
        if (this.contact !=null){
            if (this.contact.getType()== AccountProfile.AccountType.OFFICIAL)
                getView().showPresence(((ContactInfo) this.contact).getOnlineState());
            else if (this.contact.getType()== AccountProfile.AccountType.BOT)
                getView().showPresence(OnlineState.UNKNOWN);
        }
    }

    @Override
    public void onChanged(String alias, long chatId) {
        // Alias changes for the self chat are ignored, so the self chat never shows a nickname
        // title.
        if (chatId == this.chatId && chatId != ChatHistoryStore.getInstance().getCurrentUserId()){
            this.alias = alias;
            refreshView();
        }

    }

    /**
     * Adapter that routes each registry event to the matching presenter handler; it holds no state
     * of its own.
     */
    class MessageEventListener extends AbstractSessionHandler{

        @Override
        public void onMessageEventReceived(UpdateSnapshot event) {
            ConversationPresenter.this.onMessageEvent(event);
        }

        @Override
        public void onChatStateEvent(StateSnapshot event) {
            onChatStateChanged(event);
        }

        @Override
        public void onConversationEvent(ConversationInfo event) {
            onConversationChanged(event);
        }

        @Override
        public void onPrivateChatEvent(ChatKey event) {
            onPrivateChatChanged(event);
        }

        @Override
        public void onUnreadEvent(ChatNotification event) {

            onUnreadChanged(event);
        }
    }
    /**
     * Writes the new alias straight to the title without refreshView and without the self-chat
     * check that onChanged applies.
     */
    class TitleListener implements NoticeListener{

        @Override
        public void onChanged(String alias, long chatId) {
            if (chatId ==ConversationPresenter.this.chatId)
                getView().showTitle(alias);
        }
    }
}
