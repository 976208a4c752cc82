/*
 * Writes one-to-one chat messages into SecondarySessionStore, keyed by the message's chat id and
 * scoped by getCurrentId(). dispatchContent routes text and images to one text entry, contact
 * cards to an identity that carries the phone, and user cards to a range removal. handleMessage
 * stores an identity that carries the avatar, without checking the content type. The listener
 * reacts only to message records: it matches them through ChatSessionManager by text and updates
 * the store at the matched record's cursor.
 */
package com.lanvevo.chat.sync.handler;

import com.google.common.base.Optional;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.data.store.session.BaseSessionStore;
import com.lanvevo.chat.data.store.session.SecondarySessionStore;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.lanvevo.message.codec.card.ShareCardCodec;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

public final class SingleMessageHandler extends AbstractChatMessageStore{
    /**
     * Built once with the handler and returned by getListener; it handles records only, so live
     * messages reach this class only through the public methods.
     */
    private final RoomEventListener listener = new ConversationUpdateListener();
    @Override protected BaseSessionStore getStore() { return getMessageStore(); }
    /**
     * getStore and getBackend both resolve to SecondarySessionStore via getMessageStore.
     */
    @Override protected DualStore getBackend() { return getMessageStore(); }
    private SingleMessageHandler(){}
    public static SingleMessageHandler getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public RoomEventListener getListener() {
        return this.listener;
    }

    public void handleMessage(PrivateChatMessage message){
        // Casts without checking the content type: any content that is not a ContactCardContent
        // throws ClassCastException here.
        ContactCardContent personalCardMessageContent = (ContactCardContent) message.getContent();
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                personalCardMessageContent.getUserId(),
                personalCardMessageContent.getAvatar());
        // Stores the avatar variant; the contact-card path in dispatchContent stores the phone
        // under the same chat id.
        putEntry(message.getChatId(),userIdentity);
    }


    public void dispatchContent(PrivateChatMessage message) {
        // Content types other than TEXT, IMAGE and PERSONAL_CARD are ignored.
        switch (message.getContent().getContentType()){
            case TEXT:
            case IMAGE:
                storeTextMessage(message);
                break;
            case PERSONAL_CARD:
                dispatchCardContent(message);
                break;
        }
    }

    /**
     * Also callable directly; it applies TextMessageMapper whatever the content type, since no
     * check is made here.
     */
    public void storeTextMessage(PrivateChatMessage message){
        putEntry(message.getChatId(),TextMessageMapper.toTextMessage(message));
    }

    protected SecondarySessionStore getMessageStore(){ return SecondarySessionStore.getInstance(); }
    private ChatSessionManager getRepository(){ return ChatSessionManager.getInstance(); }

    private void storeContactPhone(PrivateChatMessage message){
        ContactCardContent personalCardMessageContent = (ContactCardContent) message.getContent();
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                personalCardMessageContent.getUserId(),
                personalCardMessageContent.getPhone());
        putEntry(message.getChatId(),userIdentity);
    }

    private void dispatchCardContent(PrivateChatMessage message){
        // Only CONTACT_CARD and USER_CARD cause a write; the cast requires CardContent.
        switch (((CardContent) message.getContent()).getCardType()){
            case CONTACT_CARD:
                storeContactPhone(message);
                break;
            case USER_CARD:
                removeUserCard(message);
                break;
        }
    }

    private void removeUserCard(PrivateChatMessage message){
        UserCardContent userCardMessageContent = (UserCardContent) message.getContent();
        // The removal is keyed by chat id, then sender id, then the card's user id.
        removeRange(message.getChatId(),message.getSenderId(),userCardMessageContent.getUserId());
    }

    private void handleRecordMessage(MessageRecord message){
        // The lookup key is the record's text only; an absent result drops the record.
        Optional<CallRecordWithId> detail = getRepository().findCall(message.getText());
        if(detail.isPresent()){
            dispatchRecord(message, detail.get());
        }
    }

    private void dispatchRecord(MessageRecord message, CallRecordWithId callRecordSequenced){
        // The type is read from the matched call record; IMAGE and other types write nothing.
        switch (MessageContent.ContentType.from(callRecordSequenced.getType())){
            case TEXT:
                storeTextRecord(message,callRecordSequenced);
                break;
            case PERSONAL_CARD:
                handleCardRecord(message,callRecordSequenced);
                break;
        }
    }

    private void handleCardRecord(MessageRecord message, CallRecordWithId callRecordSequenced){
        CardContent content;
        try {
            // Decodes the card from the call record's title; a parse failure is logged and nothing
            // is written.
            content = ShareCardCodec.decode(callRecordSequenced.getTitle());
            switch (content.getCardType()){
                case CONTACT_CARD:
                    updateContactEntry(message,callRecordSequenced);
                    break;
                case USER_CARD:
                    storeCardRecord(message,callRecordSequenced);
                    break;
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void storeTextRecord(MessageRecord message, CallRecordWithId callRecordSequenced){
        // Each record write uses the matched record's cursor with the incoming message's id and
        // time.
        getMessageStore().setDbExtra(getCurrentId(),message.getId(),callRecordSequenced.getCursor(),message.getTime());
    }

    private void storeCardRecord(MessageRecord message, CallRecordWithId callRecordSequenced){
        // User-card records go to clearExtra with the same arguments as text records.
        getMessageStore().clearExtra(getCurrentId(),message.getId(),callRecordSequenced.getCursor(),message.getTime());
    }

    private void updateContactEntry(MessageRecord message, CallRecordWithId callRecordSequenced){
        // Contact-card records update the session entry instead.
        getMessageStore().updateSessionEntry(getCurrentId(),message.getId(),callRecordSequenced.getCursor(),message.getTime());
    }

    private static class SingletonHolder{
        private static final SingleMessageHandler INSTANCE = new SingleMessageHandler();
    }

    private class ConversationUpdateListener extends ConversationUpdateAdapter {
        @Override public void onMessageRecord(MessageRecord message) {
            handleRecordMessage(message);
        }
    }
}
