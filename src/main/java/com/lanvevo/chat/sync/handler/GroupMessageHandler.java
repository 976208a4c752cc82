/*
 * Writes group-chat messages into PrimarySessionStore, scoped by getCurrentId(). Live messages
 * arrive through handleMessage or through the listener's onContactInfo. Both paths store text and
 * images as one text entry and remove a range for user cards, but for contact cards handleMessage
 * stores the card's phone while the listener stores its avatar. Message records from the listener
 * are matched to a detail via GroupChatManager. Only when a detail is found does the store's extra
 * or session entry get updated at the detail's cursor.
 */
package com.lanvevo.chat.sync.handler;

import com.google.common.base.Optional;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.data.store.session.BaseSessionStore;
import com.lanvevo.chat.data.store.session.PrimarySessionStore;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.message.codec.card.ShareCardCodec;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

public final class GroupMessageHandler extends AbstractChatMessageStore{
    /**
     * Created once with the handler; getListener returns this same object every time, and its
     * callbacks write through this handler.
     */
    private final ChatEventListener listener = new ConversationListener();
    @Override protected BaseSessionStore getStore() { return getMessageStore(); }
    @Override protected DualStore getBackend() { return getMessageStore(); }
    private GroupMessageHandler(){}
    public static GroupMessageHandler getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public ChatEventListener getListener() {
        return this.listener;
    }

    public void handleMessage(GroupChatSession message){
        // Only TEXT, IMAGE and PERSONAL_CARD are handled; any other content type is ignored
        // without writing anything.
        switch (message.getContent().getContentType()){
            case TEXT:
            case IMAGE:
                storeTextMessage(message);
                break;
            case PERSONAL_CARD:
                handleCardMessage(message);
                break;
        }
    }

    protected PrimarySessionStore getMessageStore(){ return PrimarySessionStore.getInstance(); }
    private GroupChatManager getRepository(){ return GroupChatManager.getInstance(); }

    private void storeContactCard(GroupChatSession message){
        storeContactIdentity(message);
    }

    private void storeTextPayload(GroupChatSession message){
        storeTextMessage(message);
    }

    private void dispatchCardPayload(GroupChatSession message){
        // The cast assumes PERSONAL_CARD content is a CardContent; card types other than the two
        // below fall through and are ignored.
        switch (((CardContent) message.getContent()).getCardType()){
            case CONTACT_CARD:
                storeContactCard(message);
                break;
            case USER_CARD:
                clearUserCard(message);
                break;
        }
    }

    private void clearUserCard(GroupChatSession message){
        UserCardContent userCardMessageContent = (UserCardContent) message.getContent();
        // The group chat id is passed as the session key, the same key putEntry uses on this
        // path.
        removeRange(message.getGroupChatId(),message.getSenderId(),userCardMessageContent.getUserId());
    }

    private void storeContactIdentity(GroupChatSession message){
        ContactCardContent contactCardMessageContent = (ContactCardContent) message.getContent();
        // Built from the sender, the card's user id and its avatar; storeContactPhone builds the
        // same triple with the phone instead.
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                contactCardMessageContent.getUserId(),
                contactCardMessageContent.getAvatar());
        // The group chat id is the session key for group entries, matching the other group
        // writers.
        putEntry(message.getGroupChatId(),userIdentity);
    }

    private void storeContactPhone(GroupChatSession message){
        ContactCardContent contactCardMessageContent = (ContactCardContent) message.getContent();
        UserIdentity userIdentity = new UserIdentity(message.getSenderId(),
                contactCardMessageContent.getUserId(),
                contactCardMessageContent.getPhone());
        putEntry(message.getGroupChatId(),userIdentity);
    }

    private void storeTextMessage(GroupChatSession message){
        // The mapper's result is stored as a UserIdentity under the group chat id, so text and
        // images share one entry shape.
        putEntry(message.getGroupChatId(),TextMessageMapper.toTextMessage(message));
    }

    private void handleCardMessage(GroupChatSession message) {
        // Direct path: CONTACT_CARD stores the phone variant, unlike dispatchCardPayload, which
        // stores the avatar.
        switch (((CardContent) message.getContent()).getCardType()){
            case CONTACT_CARD:
                storeContactPhone(message);
                break;
            case USER_CARD:
                clearUserCardLinked(message);
                break;
        }
    }

    private void clearUserCardLinked(GroupChatSession message){
        UserCardContent userCardMessageContent = (UserCardContent) message.getContent();
        // Same removal as clearUserCard: group chat id, sender id, then the card's user id.
        removeRange(message.getGroupChatId(),message.getSenderId(),userCardMessageContent.getUserId());
    }


    private void updateContactEntry(MessageRecord record, CallRecordDetail detail){
        // Writes at the detail's cursor with the record's own id and time; used for contact cards
        // found in records.
        getMessageStore().updateSessionEntry(getCurrentId(),record.getId(),detail.getCursor(),record.getTime());
    }

    private void updateUserCardEntry(MessageRecord record, CallRecordDetail detail){
        getMessageStore().clearExtra(getCurrentId(),record.getId(),detail.getCursor(), record.getTime());
    }

    private void storeTextRecord(MessageRecord record, CallRecordDetail detail){
        getMessageStore().setDbExtra(getCurrentId(),record.getId(),detail.getCursor(), record.getTime());
    }

    private void handleRecord(MessageRecord record, CallRecordDetail detail){
        // The type comes from the stored detail, not from the record; only TEXT and PERSONAL_CARD
        // are written, so an IMAGE detail is skipped.
        switch (MessageContent.ContentType.from(detail.getType())){
            case TEXT:
                storeTextRecord(record,detail);
                break;
            case PERSONAL_CARD:
                handleCardRecord(record,detail);
                break;
        }
    }

    private void handleCardRecord(MessageRecord record, CallRecordDetail detail){
        CardContent content;
        try {
            // The card is decoded from the detail's title; if decoding fails, the error is logged
            // and no store write happens.
            content = ShareCardCodec.decode(detail.getTitle());
            switch (content.getCardType()){
                case CONTACT_CARD:
                    updateContactEntry(record,detail);
                    break;
                case USER_CARD:
                    updateUserCardEntry(record,detail);
                    break;
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
    }

    /**
     * Holder idiom: the handler is built once, on the first getInstance call.
     */
    private static class SingletonHolder{
        private static final GroupMessageHandler INSTANCE= new GroupMessageHandler();
    }

    private final class ConversationListener extends ConversationEventAdapter {
        @Override public void onContactInfo(ContactInfoPayload payload) {
            GroupChatSession message = payload.getInfo();
            // Mirrors handleMessage's type switch but routes cards through dispatchCardPayload.
            switch (message.getContent().getContentType()){
                case TEXT:
                case IMAGE:
                    storeTextPayload(message);
                    break;
                case PERSONAL_CARD:
                    dispatchCardPayload(message);
                    break;
            }
        }

        @Override public void onMessageRecord(MessageRecord record) {
            // Looks the detail up by record id and text; an absent detail means the record is
            // dropped silently.
            Optional<CallRecordDetail> detail = getRepository().findDetail(record.getId(),record.getText());
            if(detail.isPresent()){
                handleRecord(record,detail.get());
            }
        }

    }

}
