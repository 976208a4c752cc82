/*
 * Sends a request built from a ResourceIdPair. On success it looks up that message for the current
 * user through ChatMessageService. When the message is found and its content is a
 * GroupAnnouncementContent, ChatFacade updates the session message with the found message's
 * session id, message id and send time.
 */
package com.lanvevo.f.room.task;

import com.google.common.base.Optional;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.f.o.a.b.b.b.query.ResourceIdPair;
import com.lanvevo.f.o.a.b.f.request.ResourceNidParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/yxroom/dlno")
public class MessageForwardAction extends BaseLoggedInApi {
    private final ResourceIdPair data;

    public MessageForwardAction(MessageListener listener, ResourceIdPair data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(ResourceNidParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
      // Defers to the base class, so the response holder is whatever BaseLoggedInApi creates.
      super.createResponse();
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        if (response.isSuccess()) {
            long messageId = data.getMessageId();
            long chatId = data.getChatId();
            // The Guava Optional makes a missing message a normal case that just skips the update.
            Optional<GroupChatSession> session = ChatMessageService.getInstance().findMessageById(ChatHistoryStore.getInstance().getCurrentUserId(), chatId, messageId);
            // Only announcement content triggers the update. Any other content type, or an absent
            // message, leaves the session unchanged.
            if (session.isPresent() && session.get().getContent() instanceof GroupAnnouncementContent) {
                // Apart from chatId, every value passed comes from the stored message, not from
                // the request data.
                ChatFacade.getInstance().updateSessionMessage(chatId, session.get().getSessionId(),session.get().getMessageId(),session.get().getSendTime());
            }
        }
    }
}
