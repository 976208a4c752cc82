/*
 * Writes secret-chat messages into TertiarySessionStore, scoped by getCurrentId(). Live items come
 * in through dispatch or through the listener's onItemPayload. The listener path keys every write
 * by the message's session id and stores the contact card's avatar. dispatch keys text by session
 * id but keys contact cards and user-card removals by chat id, and it stores the phone. Message
 * records are matched to a ChatLabelRecord through SecuredChatSessionManager by their text, and
 * the label's record id becomes the position for the store update.
 */
package com.lanvevo.chat.sync.handler;

import com.google.common.base.Optional;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.data.store.session.BaseSessionStore;
import com.lanvevo.chat.data.store.session.TertiarySessionStore;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.message.codec.card.ShareCardCodec;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

public final class PublicMessageHandler extends AbstractChatMessageStore{
    /**
     * Created once with the handler; getListener returns this same object, whose callbacks forward
     * to the private dispatch methods below.
     */
    private final UserEventListener listener = new ConversationRefreshListener();
    @Override protected BaseSessionStore getStore() { return TertiarySessionStore.getInstance();}
    /**
     * getBackend and getStore return the same TertiarySessionStore, so MultiValueStore and this
     * class share one store.
     */
    @Override protected DualStore getBackend() { return getStore();}
    private PublicMessageHandler(){}
    public static PublicMessageHandler getInstance(){ return SingletonHolder.INSTANCE; }

    public UserEventListener getListener() {
        return this.listener;
    }

    private SecuredChatSessionManager getRepository() { return SecuredChatSessionManager.getInstance(); }

    public void dispatch(SecretChatSession content) {
        // Only TEXT, IMAGE and PERSONAL_CARD cause writes; other content types return without
        // effect.
        switch (content.getContent().getContentType()){
            case TEXT:
            case IMAGE:
                storeTextMessage(content);
                break;
            case PERSONAL_CARD:
                dispatchCardContent(content);
                break;
        }
    }

    private void dispatchPayload(SingleItemPayload info) {
        SecretChatSession message = info.getItem();
        switch (message.getContent().getContentType()){
            case TEXT:
            case IMAGE:
                storeTextItem(message);
                break;
            case PERSONAL_CARD:
                dispatchCardItem(message);
                break;
        }
    }

    private void handleRecordMessage(MessageRecord message){
        // The lookup uses only the record's text, not its id; when nothing matches, the record is
        // ignored.
        Optional<ChatLabelRecord> detail = getRepository().findRecord(message.getText());
        if(detail.isPresent()){
            dispatchRecord(message, detail.get());
        }
    }

    private void storeContactCardItem(SecretChatSession message){
        storeContactIdentity(message);
    }

    private void dispatchCardItem(SecretChatSession message){
        // Listener path: contact cards keep the avatar and are keyed by session id.
        switch (((CardContent) message.getContent()).getCardType()){
            case CONTACT_CARD:
                storeContactCardItem(message);
                break;
            case USER_CARD:
                removeUserCard(message);
                break;
        }
    }

    private void storeTextItem(SecretChatSession message){
        storeTextMessage(message);
    }

    private void removeUserCard(SecretChatSession message){
        UserCardContent userCardMessageContent = (UserCardContent) message.getContent();
        // Keyed by session id, whereas removeUserCardFromChat passes the chat id for the same card
        // type.
        removeRange(message.getSessionId(),message.getSenderId(),userCardMessageContent.getUserId());
    }

    private void storeContactIdentity(SecretChatSession message){
        ContactCardContent personalCardMessageContent = (ContactCardContent) message.getContent();
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                personalCardMessageContent.getUserId(),
                personalCardMessageContent.getAvatar());
        // The session id is the key here; storeContactPhone writes the phone variant under the
        // chat id.
        putEntry(message.getSessionId(),userIdentity);
    }

    private void storeContactPhone(SecretChatSession message){
        ContactCardContent personalCardMessageContent = (ContactCardContent) message.getContent();
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                personalCardMessageContent.getUserId(),
                personalCardMessageContent.getPhone());
        putEntry(message.getChatId(),userIdentity);
    }

    private void dispatchCardContent(SecretChatSession message){
        // The cast assumes PERSONAL_CARD content is a CardContent; card types other than the two
        // below are ignored.
        switch (((CardContent) message.getContent()).getCardType()){
            case CONTACT_CARD:
                storeContactPhone(message);
                break;
            case USER_CARD:
                removeUserCardFromChat(message);
                break;
        }
    }

    private void storeTextMessage(SecretChatSession message){
        // Both dispatch and the listener path end here for TEXT and IMAGE, so text entries are
        // always keyed by session id.
        putEntry(message.getSessionId(),TextMessageMapper.toTextMessage(message));
    }

    private void removeUserCardFromChat(SecretChatSession message){
        UserCardContent userCardMessageContent = (UserCardContent) message.getContent();
        removeRange(message.getChatId(),message.getSenderId(),userCardMessageContent.getUserId());
    }

    private void dispatchRecord(MessageRecord message, ChatLabelRecord chatLabelRecord){
        // The type comes from the label record, and only TEXT and PERSONAL_CARD are written; an
        // IMAGE label is skipped.
        switch (MessageContent.ContentType.from(chatLabelRecord.getType())){
            case TEXT:
                storeTextRecord(message,chatLabelRecord);
                break;
            case PERSONAL_CARD:
                handleCardRecord(message,chatLabelRecord);
                break;
        }
    }

    private void handleCardRecord(MessageRecord message, ChatLabelRecord chatLabelRecord){
        CardContent content;
        try {
            // The card is decoded from the label's payload; a BankJsonException is logged and
            // leaves the store untouched.
            content = ShareCardCodec.decode(chatLabelRecord.getPayload());
            switch (content.getCardType()){
                case CONTACT_CARD:
                    updateContactEntry(message,chatLabelRecord);
                    break;
                case USER_CARD:
                    storeCardRecord(message,chatLabelRecord);
                    break;
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    private void storeTextRecord(MessageRecord message, ChatLabelRecord chatLabelRecord){
        // The position is the label's record id; the message id and time come from the incoming
        // record.
        getStore().setDbExtra(getCurrentId(),message.getId(),chatLabelRecord.getRecordId(),message.getTime());
    }

    private void storeCardRecord(MessageRecord message, ChatLabelRecord chatLabelRecord){
        // Same arguments as storeTextRecord but calls clearExtra; used for user cards.
        getStore().clearExtra(getCurrentId(),message.getId(),chatLabelRecord.getRecordId(),message.getTime());
    }


    private void updateContactEntry(MessageRecord message, ChatLabelRecord chatLabelRecord){
        // Contact-card records update the session entry at the label's record id.
        getStore().updateSessionEntry(getCurrentId(),message.getId(),chatLabelRecord.getRecordId(),message.getTime());
    }

    private static class SingletonHolder{
        private static final PublicMessageHandler INSTANCE = new PublicMessageHandler();
    }

    private class ConversationRefreshListener extends ConversationRefreshAdapter {
        @Override public void onMessageRecord(MessageRecord message) {
            // Both callbacks forward unchanged; no filtering happens in the listener itself.
            handleRecordMessage(message);
        }

        @Override public void onItemPayload(SingleItemPayload info) {
            dispatchPayload(info);
        }

    }


}
